/*
 * Shows the description pager with artist pages, reusing DescriptionActivity and swapping in
 * ArtistFragment as each page.
 */
package com.dralemex.wikipaintings.ui.activities;

import com.dralemex.wikipaintings.ui.fragments.ArtistFragment;
import com.dralemex.wikipaintings.ui.fragments.PagerBaseFragment;

public class ArtistActivity extends DescriptionActivity
{
    @Override
    public PagerBaseFragment getFragment()
    {
        return new ArtistFragment();
    }
}

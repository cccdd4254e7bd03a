package com.dralemex.wikipaintings.ui.activities;

import com.dralemex.wikipaintings.ui.fragments.DescriptionFragment;
import com.dralemex.wikipaintings.ui.fragments.PagerBaseFragment;

/**
 * Painting details: a page of the pager for each painting of the list.
 */
public class DescriptionActivity extends PagerBaseActivity
{
    @Override
    public PagerBaseFragment getFragment()
    {
        // A new fragment on every call; no instance is shared between pages.
        return new DescriptionFragment();
    }
}

package com.dralemex.wikipaintings.ui.activities;

import com.dralemex.wikipaintings.ui.fragments.PagerBaseFragment;
import com.dralemex.wikipaintings.ui.fragments.PaintingFragment;

/**
 * Full-size viewer: a page of the pager for each painting of the list.
 */
public class PaintingActivity extends PagerBaseActivity
{
    @Override
    public PagerBaseFragment getFragment()
    {
        // A new fragment on every call; no instance is shared between pages.
        return new PaintingFragment();
    }
}

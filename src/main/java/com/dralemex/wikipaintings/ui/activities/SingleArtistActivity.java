/*
 * Shows one artist's details by placing an ArtistFragment, given the intent's ARTIST_ID, in the
 * container, with the screen title taken from the intent.
 */
package com.dralemex.wikipaintings.ui.activities;

import android.os.Bundle;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.ui.fragments.ArtistFragment;

/**
 * Shows the details of the one artist named by the intent's ARTIST_ID.
 */
public class SingleArtistActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_artist);
        setTitle(getIntent().getStringExtra(Global.ACTIVITY_TITLE));

        // After recreation the fragment manager restores the earlier fragment. A new one is made
        // only on a fresh start, so the restored one is not replaced.
        if  (savedInstanceState == null)
        {
            Bundle args = new Bundle();
            args.putString(Global.ARTIST_ID, getIntent().getStringExtra(Global.ARTIST_ID));
            ArtistFragment fragment = new ArtistFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}

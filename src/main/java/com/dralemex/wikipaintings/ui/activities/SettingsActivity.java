/*
 * Binds two notification switches to their stored preferences and offers a button that deletes the
 * cached images. Each switch is set from SharedPrefManager before its listener is attached, so
 * that first setChecked does not fire a write back. Every later toggle is saved at once through
 * the matching setter, which also gets the activity.
 */
package com.dralemex.wikipaintings.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.database.FileManager;
import com.dralemex.wikipaintings.shared.SharedPrefManager;

/**
 * Notification switches and the clearing of the cached full-size images.
 */
public class SettingsActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Final so the anonymous listeners below can capture the one manager instance.
        final SharedPrefManager spm = SharedPrefManager.getInstance(this);

        Switch newArtists = (Switch)findViewById(R.id.option_notify_new_artists);
        newArtists.setChecked(spm.getNotifyNewArtists());
        newArtists.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked)
            {
                spm.setNotifyNewArtists(SettingsActivity.this, isChecked);
            }
        });

        Switch randomArtist = (Switch)findViewById(R.id.option_notify_random_artist);
        randomArtist.setChecked(spm.getNotifyRandomArtists());
        randomArtist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked)
            {
                spm.setNotifyRandomArtists(SettingsActivity.this, isChecked);
            }
        });

        findViewById(R.id.option_clear_cache).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each name that getCachedFiles returns is removed through deleteImage. With no
                // cached files the click does nothing.
                for (String fileName : FileManager.getCachedFiles(SettingsActivity.this))
                {
                    FileManager.deleteImage(SettingsActivity.this, fileName);
                }
            }
        });
    }
}

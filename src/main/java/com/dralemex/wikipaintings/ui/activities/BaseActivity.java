package com.dralemex.wikipaintings.ui.activities;

import android.support.v4.app.FragmentActivity;

import com.dralemex.wikipaintings.data.ImageArgs;
import com.dralemex.wikipaintings.data.Zeus;
import com.dralemex.wikipaintings.data.objects.Painting;
import com.dralemex.wikipaintings.database.FileManager;

/**
 * Common base of the screens: the resumed screen receives the painting download requests raised
 * through Zeus.
 */
public abstract class BaseActivity extends FragmentActivity implements Zeus.SaveImageListener
{
    @Override
    protected void onResume()
    {
        super.onResume();
        // Each screen takes the listener back on resume, so the last resumed screen handles
        // download requests.
        Zeus.getInstance().setListener(this);
    }

    @Override
    public void downloadPainting(Painting painting)
    {
        // Wraps the painting in ImageArgs and hands it to FileManager to save externally.
        FileManager.saveImageExternally(this, new ImageArgs(painting));
    }
}

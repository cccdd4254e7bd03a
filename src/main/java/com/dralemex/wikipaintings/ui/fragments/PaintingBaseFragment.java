/*
 * Shared base for painting pages: it adds a loading spinner and error message around the base
 * class's image download, and an options menu driven by PaintingOptionsManager. The spinner shows
 * from view creation until handleImageResult runs, which then displays either the image or an
 * error text. The loaded bitmap is kept so it can be recycled when the view is destroyed. When the
 * options manager reports that it started another activity or removed this item from a collection,
 * the host activity is closed.
 */
package com.dralemex.wikipaintings.ui.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.ImageArgs;
import com.dralemex.wikipaintings.data.objects.Painting;
import com.dralemex.wikipaintings.ui.PaintingOptionsManager;

public abstract class PaintingBaseFragment extends PagerBaseFragment
        implements PaintingOptionsManager.EventListener {

    private ProgressBar _progressBar;
    private TextView _message;
    private PaintingOptionsManager _optionsManager;

    private Bitmap _bitmap;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // No view means the base class has already ended setup, so the spinner and message are not
        // looked up.
        if (rootView == null) return null;

        _message = (TextView)rootView.findViewById(R.id.message);
        _progressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar);
        _progressBar.setVisibility(View.VISIBLE);


        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The base call cancels the image task first, so no new bitmap arrives after the old one
        // is recycled.
        super.onDestroyView();
        if (_bitmap != null && !_bitmap.isRecycled())
            _bitmap.recycle();
    }

    @Override
    protected void handleImageResult(ImageArgs result) {
        _progressBar.setVisibility(View.GONE);
        try {
            // An error message wins over any image; if showing the result throws, a general image
            // error text is shown instead.
            if (result.ErrorMessage != null)
                _message.setText(result.ErrorMessage);
            else {
                _imageView.setImageBitmap(result.Image);
                // Kept so onDestroyView can recycle it and free its memory.
                _bitmap = result.Image;
            }
        }
        catch (Exception ex) {
            _message.setText(R.string.msg_image_error);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A new manager is built each time the menu is created, for the current painting and list,
        // with this fragment receiving its events.
        _optionsManager = new PaintingOptionsManager(getActivity(),
                (Painting)_displayItem, getList(), this);
        _optionsManager.createOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false until the menu has been created, so the item falls through to other
        // handlers.
        return _optionsManager != null && _optionsManager.onMenuItemClick(item);
    }

    @Override
    public void OnNewActivityStarted() {
        stopCurrentActivity();
    }

    @Override
    public void OnCollectionItemRemoved() {
        stopCurrentActivity();
    }

    private void stopCurrentActivity() {
        Activity activity = getActivity();
        // The fragment may already be detached, when getActivity returns null; then there is
        // nothing to finish.
        if (activity != null) activity.finish();
    }

}

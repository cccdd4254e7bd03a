/*
 * Base for pager pages that show one item with its image. onCreateView runs fixed steps: read the
 * arguments, inflate the subclass's layout through getRootView, resolve the item through
 * assignVariables, then start an image download whose result goes to handleImageResult. Any failed
 * step finishes the host activity or returns no view, which subclasses check before doing their
 * own setup. The host activity must be a PagerBaseActivity, since getList reads the list from it.
 */
package com.dralemex.wikipaintings.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.FullImageDeliveryTask;
import com.dralemex.wikipaintings.data.ImageArgs;
import com.dralemex.wikipaintings.data.ImageDeliveryTask;
import com.dralemex.wikipaintings.data.lists.BaseList;
import com.dralemex.wikipaintings.data.objects.DisplayItem;
import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.ui.activities.PagerBaseActivity;

public abstract class PagerBaseFragment extends Fragment {

    protected ImageDeliveryTask _imageTask;
    protected ImageView _imageView;
    protected DisplayItem _displayItem;
    protected int _rowID;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            getActivity().finish();
            return null;
        }

        View rootView = getRootView(inflater, container);
        // getRootView runs before assignVariables, so layout choice cannot depend on the item,
        // while the item is known before the image is requested.
        if (!assignVariables(bundle)) return null;

        _imageView = (ImageView)rootView.findViewById(R.id.image);

        ImageArgs args = new ImageArgs(_displayItem);
        // A download left from an earlier view creation is cancelled so its result cannot land in
        // the new view.
        if (_imageTask != null) _imageTask.cancel(true);
        _imageTask = getImageDeliveryTask();
        // Runs on the thread pool so several pages can load images at once.
        _imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);

        return rootView;
    }

    protected abstract View getRootView(LayoutInflater inflater, ViewGroup container);

    /**
     * By default a FullImageDeliveryTask is used; its result is passed to handleImageResult on the
     * main thread.
     */
    protected ImageDeliveryTask getImageDeliveryTask() {
        return new FullImageDeliveryTask(getActivity()) {
            @Override
            protected void onPostExecute(ImageArgs result) {
                super.onPostExecute(result);
                handleImageResult(result);
            }
        };
    }

    protected boolean assignVariables(Bundle bundle) {
        // getInt returns 0 when ROW_ID is absent, so such a page shows the list's first item.
        _rowID = bundle.getInt(Global.ROW_ID);

        BaseList<? extends DisplayItem> displayItems = getList();
        // A missing list or a row past its end finishes the host activity; false tells
        // onCreateView to return no view.
        if (displayItems == null || _rowID >= displayItems.size()) {
            getActivity().finish();
            return false;
        }

        _displayItem = getList().get(_rowID);
        return true;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops a finished download from reaching views that no longer exist.
        if (_imageTask != null) _imageTask.cancel(true);
        super.onDestroyView();
    }

    protected abstract void handleImageResult(ImageArgs result);

    public BaseList<? extends DisplayItem> getList() {
        return ((PagerBaseActivity)getActivity()).getList();
    }

    /**
     * Returns true here for every page.
     */
    public boolean allowSwipe() {
        return true;
    }
}

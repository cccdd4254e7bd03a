/*
 * Fetches paintings for a list from the website. Each download stores a new paintings call built
 * from the list's call URL. The call's main-thread result handler then passes the result to the
 * list's download-complete step.
 */
package com.dralemex.wikipaintings.data.lists;

import android.content.Context;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.objects.Painting;
import com.dralemex.wikipaintings.shared.CallResult;
import com.dralemex.wikipaintings.website.GetPaintingsCall;

public class PaintingsList extends BaseList<Painting> {

    private static final long serialVersionUID = 1100774317807891135L;

    public PaintingsList(Context context, ListDefinition listDefinition) {
        super(context, listDefinition);
    }

    @Override
    public void downloadItems() {
        super.downloadItems();
        _call = new GetPaintingsCall(getContext(), getCallUrl()) {
            @Override
            protected void processResultsOnMainThread(CallResult result) {
                // The call's own result handling runs before the list is told that the download
                // completed.
                super.processResultsOnMainThread(result);
                PaintingsList.this.onDownloadComplete(result);
            }
        };
        _call.execute();
    }

    @Override
    public int getOptionsMenuId() {
        return R.menu.painting_menu;
    }

}

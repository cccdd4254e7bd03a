/*
 * Base for the app's display lists: an ArrayList that also tracks its ListDefinition, download
 * state, an error message and a pagination token. Subclasses start a fetch in downloadItems and
 * pass the result to onDownloadComplete, which appends the page or records the message and can
 * notify listeners through Zeus. Reading the last item through get starts the next page while the
 * previous result reported more items.
 */
package com.dralemex.wikipaintings.data.lists;

import android.content.Context;

import com.dralemex.wikipaintings.data.Zeus;
import com.dralemex.wikipaintings.data.objects.DisplayItem;
import com.dralemex.wikipaintings.shared.CallResult;
import com.dralemex.wikipaintings.website.BaseCall;

import java.util.ArrayList;
import java.util.Comparator;

public abstract class BaseList<T extends DisplayItem> extends ArrayList<T>
{
    //#################################################
    //region ## LIFECYCLE

    private final Context _context;
    private final ListDefinition _listDefinition;
    /**
     * Current website call, set by subclasses so that finalize can cancel it.
     */
    BaseCall _call;

    //NOTE: downloadItems is extended by the subclasses as each one of them has
    // different requirements

    BaseList(Context ctx, ListDefinition def) {
        _context = ctx;
        _listDefinition = def;
    }

    @Override
    protected void finalize() throws Throwable {
        // Cancels a call that is still running once the list is garbage-collected.
        super.finalize();

        if (_call != null) {
            _call.cancel();
        }
    }

    //endregion


    //#################################################
    //region ## PRIVATE VARIABLES

    private String _paginationToken;
    /**
     * True from downloadItems until onDownloadComplete; callers read it through isBusy.
     */
    private boolean _busy = false;
    /**
     * _hasMore and _paginationToken come from the last successful result and control automatic
     * next-page loading in get.
     */
    private boolean _hasMore = false;
    private String _message;

    //endregion


    //#################################################
    //region ## PRIVATE METHODS

    @Override
    public T get(int index)
    {
        // For example, with 20 items, reading index 19 starts the next page before returning the
        // item; the new items are appended when that download completes.
        if (index == size() - 1 && _hasMore && _paginationToken != null) {
            // DOWNLOAD THE NEXT BATCH OF ITEMS
            downloadItems();
        }

        return super.get(index);
    }

    String getCallUrl() {
        String url = getDefinition().getSignature();
        // An empty token is treated like no token, so the bare signature is used.
        if (_paginationToken != null && _paginationToken.length() > 0) {
            url = BaseCall.appendToken(url, _paginationToken);}
        return url;
    }

    Context getContext() {
        return _context;
    }

    //endregion


    //#################################################
    //region ## PUBLIC METHODS

    public ListDefinition getDefinition() {
        return _listDefinition;
    }

    public boolean isBusy() {
        return _busy;
    }
    void setBusy(boolean val) {
        _busy = val;
    }

    public String getMessage() {
        // Returns an empty string when no error was recorded.
        return _message == null ? "" : _message;
    }

    //endregion


    //#################################################
    //region ## PUBLIC METHODS (override)


    @Override
    public void clear()
    {
        // Clears the error message along with the items; the busy state, token and paging flag are
        // kept.
        _message = null;
        super.clear();
    }

    public void downloadItems()
    {
        // Subclasses call this first to reset the message and mark the list busy before they start
        // their own fetch.
        _message = null;
        _busy = true;
        // TO BE EXTENDED
    }

    public int getOptionsMenuId() {
        return 0; //none
    }

    @Override
    public void sort(Comparator<? super T> comp)
    {
        super.sort(comp);
        // Every sort notifies listeners under this list's signature.
        Zeus.getInstance().raiseListUpdatedEvent(getDefinition().getSignature());
    }

    //endregion


    //#################################################
    //region ## Callbacks

    void onDownloadComplete(CallResult result, boolean raiseNotification)
    {
        // A failed result leaves the items, token and _hasMore as they were and only stores the
        // message.
        _busy = false;
        if (result.getSuccess()) {
            _hasMore = result.getHasMore();
            _paginationToken = result.getPaginationToken();

            //noinspection unchecked
            ArrayList<T> _data = (ArrayList<T>) result.getData();
            // The result data must be an ArrayList of T; each page is appended to the existing
            // items rather than replacing them.
            addAll(_data);

        } else {
            _message = result.getMessage();
        }

        if (raiseNotification) {
            Zeus.getInstance().raiseListUpdatedEvent(_listDefinition.getSignature());
        }
    }

    void onDownloadComplete(CallResult result)
    {
        onDownloadComplete(result, true);
    }

    //endregion


    //#################################################
    //region ## OPTIONAL EVENTS

    //  HEADERS
    public int getPositionForSection(int sectionIndex) {
        // Defaults for lists without sticky headers: section lookups return 0 and getSections
        // returns null.
        return 0;
    }
    public int getSectionForPosition(int position) {
        return 0;
    }
    public Object[] getSections() {
        return null;
    }

    //endregion
}

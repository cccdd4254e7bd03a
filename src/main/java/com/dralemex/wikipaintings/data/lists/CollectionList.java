/*
 * Holds the user's painting collections read from CollectionDatabase, each carrying its own
 * PaintingsList. Zeus keeps one instance and calls the add, remove and rename methods to mirror
 * database changes in memory; these methods find collections by ID with a linear scan. Loading
 * fails while the database still reports old painting IDs.
 */
package com.dralemex.wikipaintings.data.lists;

import android.content.Context;
import android.os.AsyncTask;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.objects.Painting;
import com.dralemex.wikipaintings.data.objects.PaintingCollection;
import com.dralemex.wikipaintings.database.CollectionDatabase;
import com.dralemex.wikipaintings.database.DbSignature;
import com.dralemex.wikipaintings.shared.CallResult;

import java.util.ArrayList;

public class CollectionList extends BaseList<PaintingCollection>
{
    //#################################################
    //region ## LIFECYCLE

    public CollectionList(Context ctx)
    {
        // Every collection list uses the COLLECTION_LIST type and the bare collections signature,
        // which Zeus.raiseListUpdatedEvent also sends after any single-collection change.
        super(ctx, new ListDefinition(ListDefinition.COLLECTION_LIST,
                DbSignature.DB_COLLECTIONS));
        _context = ctx;
    }

    //endregion


    //#################################################
    //region ## PRIVATE VARIABLES

    private final Context _context;
    private static final long serialVersionUID = 7745269866537102882L;

    //endregion


    //#################################################
    //region ## PRIVATE METHODS (override)

    @Override
    public int getOptionsMenuId()
    {
        return R.menu.collection_menu;
    }

    @Override
    public void downloadItems()
    {
        super.downloadItems();

        AsyncTask<Void,Void, CallResult> task = new AsyncTask<Void,Void, CallResult>()
        {
            @Override
            protected CallResult doInBackground(Void... params)
            {
                CollectionDatabase _db = new CollectionDatabase(_context);

                CallResult output = new CallResult();

                // While old painting IDs remain in the database, the load fails with the updating
                // message; Zeus.notifyCollectionListUpgraded runs this download again.
                if (_db.getOldPaintingIds().length > 0) {
                    output.setSuccess(false);
                    output.setMessage(_context.getString(R.string.msg_collection_updating));
                } else {
                    ArrayList<PaintingCollection> list = _db.getCollections(true);
                    output.setSuccess(true);
                    output.setData(list);
                }
                return output;
            }

            @Override
            protected void onPostExecute(CallResult result) {
                // Uses the notifying overload, so listeners are told under the collections
                // signature.
                onDownloadComplete(result);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //endregion


    //#################################################
    //region ## PUBLIC METHODS

    public PaintingsList getPaintings(int collectionID)
    {
        PaintingCollection _collection = getCollection(collectionID);
        // Null when no collection has this ID, e.g. while the list is still loading; addPainting
        // and removePainting then leave the list alone.
        return _collection != null ? _collection.getPaintings() : null;
    }

    public void addPainting(Painting painting, int collectionID) {
        PaintingsList _paintings = getPaintings(collectionID);
        if (_paintings == null) return;
        boolean _hasPainting = false;
        // Matches by painting Id rather than object identity, so adding the same painting twice
        // stores it once.
        for (Painting p : _paintings) {
            if (p.Id.equals(painting.Id)) {
                _hasPainting = true;
                break;
            }
        }
        if (!_hasPainting) {
            _paintings.add(painting);
        }
    }

    public void removePainting(Painting painting, int collectionID)
    {
        PaintingsList _paintings = getPaintings(collectionID);
        if (_paintings == null) return;
        // Only the first painting with a matching Id is removed.
        for (int i=0; i<_paintings.size(); i++) {
            if (_paintings.get(i).Id.equals(painting.Id)) {
                _paintings.remove(i);
                break;
            }
        }
        // An emptied collection is dropped from memory; this also happens when the list was
        // already empty and nothing matched.
        if (_paintings.size() == 0) {
            removeCollection(collectionID);
        }
    }

    public void removeCollection(int collectionID)
    {
        for (int i=0; i<size(); i++) {
            // Removes only the first collection with this ID, and does nothing if none matches.
            if (get(i).ID == collectionID) {
                remove(i);
                break;
            }
        }
    }

    public void renameCollection(int collectionID, String newName) {
        PaintingCollection _collection = getCollection(collectionID);
        if (_collection != null) {
            // Changes only the in-memory title; Zeus updates the database separately.
            _collection.Title = newName;
        }
    }

    //endregion


    //#################################################
    //region ## PRIVATE METHODS

    private PaintingCollection getCollection(int collectionID) {
        // Linear scan that returns the first collection with this ID, or null if none matches.
        for (PaintingCollection collection : this) {
            if (collection.ID == collectionID) {
                return collection;
            }
        }
        return null;
    }

    //endregion
}

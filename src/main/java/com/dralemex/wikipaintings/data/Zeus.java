/*
 * Acts as one shared hub for the app's lists and image caches. getList hands out lists, reusing
 * one cached collection list and one cached non-collection list, and starts the download of each
 * list it builds. The collection methods change the cached collection list in memory, write the
 * same change through CollectionDatabase, then call raiseListUpdatedEvent so registered
 * ListEventListeners refresh. Lists also call back into this instance to announce their own
 * updates. A single SaveImageListener receives requests to download a painting.
 */
package com.dralemex.wikipaintings.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.dralemex.wikipaintings.data.lists.ArtistsList;
import com.dralemex.wikipaintings.data.lists.BaseList;
import com.dralemex.wikipaintings.data.lists.CategoriesList;
import com.dralemex.wikipaintings.data.lists.CollectionList;
import com.dralemex.wikipaintings.data.lists.ListDefinition;
import com.dralemex.wikipaintings.data.lists.LocalArtistsList;
import com.dralemex.wikipaintings.data.lists.PaintingsList;
import com.dralemex.wikipaintings.data.objects.DisplayItem;
import com.dralemex.wikipaintings.data.objects.Painting;
import com.dralemex.wikipaintings.data.objects.PaintingCollection;
import com.dralemex.wikipaintings.database.CollectionDatabase;
import com.dralemex.wikipaintings.database.DbSignature;
import com.dralemex.wikipaintings.database.FileManager;

import java.util.ArrayList;

/***
 * Used to control the download of information from the website
 * ***/

public class Zeus
{

    /**
     * Created lazily by getInstance on first use; all the state below lives on this one instance.
     */
    private static Zeus _instance;

    private Zeus() {}

    public static Zeus getInstance() {
        if (_instance == null) {
            _instance = new Zeus();
        }
        return _instance;
    }



    //region ## GLOBAL VARIABLES

    private final ArrayList<ListEventListener> _listListeners = new ArrayList<>();
    /**
     * Only one non-collection list is kept; asking for a definition with a different signature
     * replaces it.
     */
    private BaseList<? extends DisplayItem> _cachedList;
    /**
     * Kept apart from _cachedList so browsing other lists does not drop it; null until collections
     * are first requested.
     */
    private CollectionList _cachedCollectionList;
    private FullImageCache _fullImageCache;
    private SaveImageListener _saveImageListener;

    /**
     * Bitmap cache for thumbnails, sized in kilobytes; package code reaches it through
     * getThumbnailCache.
     */
    private final ImageCache _thumbnailsCache = new ImageCache();

    //endregion


    //#################################################
    //region ## PUBLIC METHODS

    public BaseList<? extends DisplayItem> getList(Context ctx, ListDefinition def)
    {
        BaseList<? extends DisplayItem> output;
        // Collection signatures are matched by prefix, so a single collection's signature also
        // lands in this branch.
        if (def.getSignature().startsWith(DbSignature.DB_COLLECTIONS)) {
            // COLLECTIONS
            if (_cachedCollectionList == null) {
                // On the very first collections request, the collection list itself is created,
                // started and returned, even when def carries a collection ID.
                _cachedCollectionList = new CollectionList(ctx);
                _cachedCollectionList.downloadItems();
                output = _cachedCollectionList;
            } else if (def.getCollectionID() > 0) {
                // PAINTINGS OF A SPECIFIC COLLECTION
                output = _cachedCollectionList.getPaintings(def.getCollectionID());
            } else {
                // RETURN COLLECTION LIST
                output = _cachedCollectionList;
            }
        } else {
            // The cached list is reused only when its signature matches exactly; otherwise a new
            // list is chosen by signature prefix first and by list type second.
            if (_cachedList == null || !_cachedList.getDefinition().getSignature().equals(def.getSignature())) {

                if (def.getSignature().startsWith(DbSignature.DB_ARTISTS)) {
                    // LOCAL ARTISTS LIST
                    _cachedList = new LocalArtistsList(ctx, def);
                }
                else if (def.getSignature().startsWith(DbSignature.DB_CATEGORIES)) {
                    // CATEGORIES LIST
                    _cachedList = new CategoriesList(ctx, def);
                } else {

                    // Signatures that match neither database prefix are split by list type;
                    // anything that is not ARTISTS_LIST becomes a PaintingsList.
                    if (def.getListType() == ListDefinition.ARTISTS_LIST) {
                        // ARTISTS
                        _cachedList = new ArtistsList(ctx, def);
                    } else {
                        // PAINTINGS
                        _cachedList = new PaintingsList(ctx, def);
                    }

                }
                // Only a newly built list starts a download here; a reused list is returned as it
                // is, with its current items and busy state.
                _cachedList.downloadItems();
            }
            output = _cachedList;
        }
        return output;
    }

    /**
     * Built on the first call with the application context, because the cache keeps that context
     * to delete evicted files.
     */
    public FullImageCache getFullImageCache(Context ctx) {
        if (_fullImageCache == null) {
            _fullImageCache = new FullImageCache(ctx.getApplicationContext());
        }
        return _fullImageCache;
    }

    ImageCache getThumbnailCache() {
        return _thumbnailsCache;
    }

    /**
     * Memory is updated first, so readers of the cached list see the painting at once; the
     * database write is asynchronous and may finish after listeners have been told.
     */
    public void addPaintingToCollection(Context ctx, Painting painting, int collectionID)
    {
        if (_cachedCollectionList != null) {
            _cachedCollectionList.addPainting(painting, collectionID);
        }
        CollectionDatabase _db = new CollectionDatabase(ctx);

        // ASYNC METHOD
        _db.addPaintingAsync(painting, collectionID);

        // LETS THE LISTENERS KNOW
        raiseListUpdatedEvent(DbSignature.getCollectionsById(collectionID));
    }

    /**
     * Creating the collection is a direct database call because its ID is needed for the painting
     * insert, the in-memory list and the notification.
     */
    public void addPaintingToCollection(Context ctx, Painting painting, String newCollectionName)
    {
        CollectionDatabase _db = new CollectionDatabase(ctx);

        PaintingCollection _newCollection = _db.addCollection(newCollectionName);

        // ASYNC METHOD
        _db.addPaintingAsync(painting, _newCollection.ID);

        // Skipped when the collection list has not been loaded, since there is then no in-memory
        // list to extend.
        if (_cachedCollectionList != null) {

            // ListDefinition(int) gives this list the single-collection signature and the new
            // collection's ID.
            PaintingsList _paintings = new PaintingsList(ctx, new ListDefinition(_newCollection.ID));
            _paintings.add(painting);

            _newCollection.setPaintings(_paintings);
            _cachedCollectionList.add(_newCollection);
        }

        // LETS THE LISTENERS KNOW
        raiseListUpdatedEvent(DbSignature.getCollectionsById(_newCollection.ID));
    }

    /**
     * CollectionList.removePainting also drops the collection from memory once its last painting
     * is gone.
     */
    public void removePaintingFromCollection(Context ctx, Painting painting, int collectionID)
    {
        if (_cachedCollectionList != null) {
            _cachedCollectionList.removePainting(painting, collectionID);
        }
        CollectionDatabase _db = new CollectionDatabase(ctx);

        // ASYNC METHOD
        _db.removePaintingAsync(painting, collectionID);

        // LETS THE LISTENERS KNOW
        raiseListUpdatedEvent(DbSignature.getCollectionsById(collectionID));
    }

    /**
     * Listeners hear the removed collection's signature first and then the bare collections
     * signature, through raiseListUpdatedEvent.
     */
    public void removeCollection(Context ctx, int collectionID)
    {
        if (_cachedCollectionList != null) {
            _cachedCollectionList.removeCollection(collectionID);
        }
        CollectionDatabase _db = new CollectionDatabase(ctx);

        // ASYNC METHOD
        _db.removeCollectionAsync(collectionID);

        // LETS THE LISTENERS KNOW
        raiseListUpdatedEvent(DbSignature.getCollectionsById(collectionID));
    }

    public void renameCollection(Context ctx, int collectionID, String newName)
    {
        if (_cachedCollectionList != null) {
            _cachedCollectionList.renameCollection(collectionID, newName);
        }
        CollectionDatabase _db = new CollectionDatabase(ctx);

        // Unlike the add and remove methods, the rename is called directly rather than through an
        // Async method.
        _db.renameCollection(collectionID, newName);

        // LETS THE LISTENERS KNOW
        raiseListUpdatedEvent(DbSignature.getCollectionsById(collectionID));
    }

    /**
     * Re-runs the download on the existing list object, so anything already holding it receives
     * the new items; does nothing if collections were never requested.
     */
    public void notifyCollectionListUpgraded()
    {
        if (_cachedCollectionList != null) {
            _cachedCollectionList.downloadItems();
        }
    }

    //endregion

    public void setListener(SaveImageListener listener) {
        // Only one save listener is kept; a new one replaces the old, and null makes
        // raiseDownloadPaintingEvent do nothing.
        _saveImageListener = listener;
    }
    public void addListener(ListEventListener listener)
    {
        // Listeners are not deduplicated, so adding the same one twice delivers each event to it
        // twice.
        _listListeners.add(listener);
    }
    public void removeListener(ListEventListener listener)
    {
        if (_listListeners.contains(listener)) {
            // ArrayList.remove takes out only the first occurrence of the listener.
            _listListeners.remove(listener);
        }
    }
    public void raiseDownloadPaintingEvent(Painting painting) {
        if (_saveImageListener != null) {
            _saveImageListener.downloadPainting(painting);
        }
    }
    public void raiseListUpdatedEvent(String signature) {
        for (ListEventListener l : _listListeners) {
            if (l != null) {
                l.onListUpdated(signature);
            }
        }
        // A single-collection signature also notifies under the bare collections signature, so
        // collection overviews refresh too; the equality check ends the recursion after one extra
        // round.
        if (signature.startsWith(DbSignature.DB_COLLECTIONS) &&
                !signature.equals(DbSignature.DB_COLLECTIONS)) {
            raiseListUpdatedEvent(DbSignature.DB_COLLECTIONS);
        }
    }

    public interface ListEventListener {
        void onListUpdated(String listSignature);
    }
    public interface SaveImageListener {
        void downloadPainting(Painting painting);
    }


    //region ####################################################

    class ImageCache extends LruCache<String, Bitmap>
    {

        ImageCache()
        {
            // Capacity is one eighth of the maximum heap, in kilobytes; for example, a 256 MB heap
            // gives 262144 / 8 = 32768 KB.
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(final String key, Bitmap bitmap) {
            // Counted in kilobytes to match the capacity; a 400x300 ARGB_8888 bitmap is 480000
            // bytes, which counts as 468.
            return bitmap.getByteCount() / 1024;
        }
    }



    /**
     * Tracks cached full-size image files by name, with empty strings as values, so that only a
     * bounded number of them stay on disk.
     */
    class FullImageCache extends LruCache<String, String>
    {
        private final Context _context;

        /***
         *
         * @param context - IMPORTANT: Should be the application context to prevent leaking of activities
         */
        FullImageCache(Context context)
        {
            // Capacity 10 together with sizeOf returning 1 means at most ten file names are kept.
            super(10);
            _context = context;

            // lets cache all current images so that we can remove unnecessary ones afterwards
            for (String f : FileManager.getCachedFiles(context)) {
                put(f, "");
            }
        }

        @Override
        protected int sizeOf(String fileName, String dummyEntry) {
            return 1;
        }

        @Override
        protected void entryRemoved(boolean evicted, String fileName, String oldFileName, String newFileName) {
            // Only eviction deletes the file; an explicit remove, or putting a name that already
            // exists, also calls this but with evicted false, and the file stays.
            if (evicted) {
                FileManager.deleteImage(_context, fileName);
            }
        }
    }

    //endregion
}

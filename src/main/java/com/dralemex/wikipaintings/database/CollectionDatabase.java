/*
 * Stores user painting collections in SQLite. COLLECTION rows hold titles, PAINTING2 rows hold
 * painting details, and COLLECTION_PAINTING rows link the two, while each stored painting's image
 * files are written and deleted through FileManager. Adding a painting saves its files and record
 * only the first time, then links it. Removing a link cascades: the painting and its files go once
 * no collection links it, and the collection goes once it links no painting. A separate migration
 * path reads batches of ids from the older PAINTING table, repoints their links to new painting
 * records and deletes the old rows.
 */
package com.dralemex.wikipaintings.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.dralemex.wikipaintings.data.ImageArgs;
import com.dralemex.wikipaintings.data.lists.ListDefinition;
import com.dralemex.wikipaintings.data.lists.PaintingsList;
import com.dralemex.wikipaintings.data.objects.Painting;
import com.dralemex.wikipaintings.data.objects.PaintingCollection;

import java.util.ArrayList;

public class CollectionDatabase {
    /**
     * Shared handle from WikipaintingsDatabase; every query and write in this class goes through
     * it.
     */
    private final SQLiteDatabase _instance;
    /**
     * Passed to FileManager for image files, and to PaintingsList when collections are loaded with
     * their paintings.
     */
    private final Context _context;

    public CollectionDatabase(Context ctx) {
        _instance = WikipaintingsDatabase.getInstance(ctx);
        _context = ctx;
    }

    /**
     * Queries ending in "= " get an id appended directly: ints as they are, painting ids after
     * WikipaintingsDatabase.formatString.
     */
    private static final String FIND_PAINTING = "SELECT " +
            " Id " +
            " FROM" +
            "  PAINTING2 " +
            " WHERE " +
            "  Id = ";

    private static final String FIND_COLLECTION_LINKS = "SELECT 1 " +
            " FROM" +
            "  COLLECTION_PAINTING " +
            " WHERE " +
            "  CollectionID = ";

    private static final String FIND_PAINTING_LINKS = "SELECT 1 " +
            " FROM" +
            "  COLLECTION_PAINTING " +
            " WHERE " +
            "  PaintingID2 = ";

    /**
     * Takes bound arguments in the order collection id, then painting id, as built in
     * addPaintingAsync.
     */
    private static final String FIND_PAINTING_IN_COLLECTION = "SELECT 1 " +
            " FROM" +
            "  COLLECTION_PAINTING " +
            " WHERE " +
            "  CollectionID = ?" +
            " 	AND PaintingID2 = ?";

    private static final String REMOVE_COLLECTION = "DELETE FROM COLLECTION   " +
            "   WHERE Id = ";

    private static final String REMOVE_PAINTING2 = "DELETE FROM PAINTING2   " +
            "   WHERE Id = ";

    private static final String REMOVE_PAINTING_FROM_COLLECTION = "DELETE FROM COLLECTION_PAINTING " +
            "	WHERE " +
            "  	 CollectionID 	= ? " +
            "   		 AND PaintingID2 = ?" +
            "	";

    /**
     * The inner joins drop collections with no linked painting, so a collection just made by
     * addCollection is not listed until a painting is linked to it. Equal titles are ordered by
     * id.
     */
    private static final String GET_COLLECTIONS = "SELECT  " +
            "	C.Id " +
            "	,	C.Title " +
            "	,	COUNT(P.Id) " +
            "		AS PaintingCount " +
            "	,	MIN(P.ImageUrl)" +
            "		AS ImageUrl" +
            "	FROM " +
            "		COLLECTION " +
            "			C " +
            "	" +
            "	INNER JOIN COLLECTION_PAINTING CP " +
            "	ON C.ID = CP.CollectionID" +
            "	INNER JOIN PAINTING2 " +
            "			P " +
            "	ON P.ID = CP.PaintingID2" +
            "	GROUP BY " +
            "	C.Id, C.Title" +
            "	" +
            "	ORDER BY " +
            "	C.Title, C.Id;" +
            "	" +
            "	";

    private static final String RENAME_COLLECTION = "UPDATE " +
            " COLLECTION " +
            "  SET " +
            " Title = ? " +
            " WHERE " +
            " Id = ?";

    /**
     * Repoints links from an old PaintingID to a new PaintingID2; the arguments are the new id,
     * then the old id.
     */
    private static final String UPDATE_ALL_PAINTING_LINKS = "UPDATE COLLECTION_PAINTING SET PaintingID2 = ? WHERE PaintingID = ?";

    /**
     * The selected columns follow Fields.PaintingFieldsShort, and getCollectionPaintings reads
     * them by position, so both orders must change together. The collection id is appended after
     * the final "= ".
     */
    private static final String GET_COLLECTION_PAINTINGS =
            "SELECT " +
                    " " + Fields.concat(Fields.PaintingFieldsShort) +
                    " FROM" +
                    "		PAINTING2 " +
                    "			P" +
                    "	INNER JOIN COLLECTION_PAINTING" +
                    "	C" +
                    "	ON" +
                    "	P.Id = C.PaintingID2" +
                    "	WHERE" +
                    "		CollectionID = ";


    //region Getters

    public ArrayList<PaintingCollection> getCollections(boolean withPaintings) {
        // Returns an empty list when no collection has a linked painting, because the query's
        // inner joins leave no rows.
        Cursor cursor = _instance.rawQuery(GET_COLLECTIONS, null);
        ArrayList<PaintingCollection> output = new ArrayList<PaintingCollection>();

        if (cursor.moveToFirst()) { /* if there are rows in the resultset */
            do {
                PaintingCollection pc = new PaintingCollection();
                pc.ID = cursor.getInt(0);
                pc.Title = cursor.getString(1);
                output.add(pc);
                // When withPaintings is set, one extra query runs per collection to fill its
                // PaintingsList.
                if (withPaintings) {
                    ArrayList<Painting> list = getCollectionPaintings(pc.ID);
                    // The list is keyed by a ListDefinition built from the collection id.
                    PaintingsList target = new PaintingsList(_context, new ListDefinition(pc.ID));
                    for (Painting p : list) {
                        target.add(p);
                    }
                    pc.setPaintings(target);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return output;
    }

    private ArrayList<Painting> getCollectionPaintings(int collID) {
        // An unknown or empty collection yields an empty list.
        Cursor cursor = _instance.rawQuery(GET_COLLECTION_PAINTINGS + collID, null);
        ArrayList<Painting> output = new ArrayList<Painting>();

        if (cursor.moveToFirst()) { /* if there are rows in the resultset */
            do {
                Painting painting = new Painting();
                // counter walks the columns in select order: Id, Title, ArtistId, ArtistName,
                // CompletionYear, ImageUrl.
                int counter = 0;

                painting.Id = cursor.getString(counter++);
                painting.Title = cursor.getString(counter++);
                painting.ArtistId = cursor.getString(counter++);
                painting.ArtistName = cursor.getString(counter++);
                painting.CompletionYear = cursor.getString(counter++);
                painting.ImageUrl = cursor.getString(counter++);
                output.add(painting);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return output;
    }
    //endregion

    //region Data retrieval / storage

    private boolean isPaintingInDatabase(String id) {
        return existsInDatabase(FIND_PAINTING + WikipaintingsDatabase.formatString(id), null);
    }

    /**
     * Any query returning at least one row counts as a match; the cursor is closed before the
     * result is returned.
     */
    private boolean existsInDatabase(String query, String[] args) {
        Cursor cursor = _instance.rawQuery(query, args);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Runs on the thread pool, so the caller returns before the write finishes and sees no result
     * or error.
     */
    public void addPaintingAsync(final Painting painting, final int collId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Files and record are written only for a painting not yet stored, so a painting
                // shared by several collections keeps one copy.
                if (!isPaintingInDatabase(painting.Id)) {
                    FileManager.saveImagesInternally(_context, new ImageArgs(painting));
                    savePaintingRecord(painting);
                }

                // The collection id is passed as text because rawQuery binds only strings.
                String[] par = new String[]{collId + "", painting.Id};
                // Skipping an existing link keeps each painting at most once per collection.
                if (!existsInDatabase(FIND_PAINTING_IN_COLLECTION, par)) {
                    ContentValues vals = new ContentValues();
                    vals.put(Fields.CollectionId, collId);
                    vals.put(Fields.PaintingId2, painting.Id);
                    _instance.insert("COLLECTION_PAINTING", null, vals);
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void savePaintingRecord(Painting painting) {
        ContentValues vals = new ContentValues();
        vals.put(Fields.Id, painting.Id);
        vals.put(Fields.Title, painting.Title);
        vals.put(Fields.ArtistId, painting.ArtistId);
        vals.put(Fields.ArtistName, painting.ArtistName);
        vals.put(Fields.CompletionYear, painting.CompletionYear);
        vals.put(Fields.ImageUrl, painting.ImageUrl);

        // CONFLICT_IGNORE leaves a conflicting row as it is instead of failing, so saving an
        // already stored painting does not throw.
        _instance.insertWithOnConflict("PAINTING2", null, vals, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The unlink must come first; otherwise both link checks below would still find the row being
     * removed and nothing would be cleaned up.
     */
    private void removePainting(Painting painting, int collId) {
        _instance.execSQL(REMOVE_PAINTING_FROM_COLLECTION, new Object[]{collId, painting.Id});

        //region Delete the local files (if not in any other collection)
        if (!existsInDatabase(FIND_PAINTING_LINKS + WikipaintingsDatabase.formatString(painting.Id), null)) {
            _instance.execSQL(REMOVE_PAINTING2 + WikipaintingsDatabase.formatString(painting.Id) + "");

            ImageArgs args = new ImageArgs(painting);
            FileManager.deleteImage(_context, args, FileManager.THUMBNAIL_SUFFIX);
            FileManager.deleteImage(_context, args, FileManager.IMAGE_SUFFIX);
        }

        //endregion
        //region Delete the collection (if no longer containing any painting)
        if (!existsInDatabase(FIND_COLLECTION_LINKS + collId, null)) {
            _instance.execSQL(REMOVE_COLLECTION + collId);
        }
        //endregion
    }

    public void removePaintingAsync(final Painting painting, final int collID) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                removePainting(painting, collID);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public PaintingCollection addCollection(String title) {
        ContentValues vals = new ContentValues();
        vals.put(Fields.Title, title);
        long id = _instance.insert("COLLECTION", null, vals);

        PaintingCollection output = new PaintingCollection();
        // insert returns the new row id, or -1 if the insert failed; the value is narrowed to int
        // like the other collection ids.
        output.ID = (int)id;
        output.Title = title;

        return output;
    }

    /**
     * Removing each painting deletes any files it alone used and, after the last one, the
     * collection itself. The final delete also covers an empty collection, where the loop does
     * nothing.
     */
    public void removeCollectionAsync(final int collID) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ArrayList<Painting> paintings = getCollectionPaintings(collID);
                for (Painting p: paintings) {
                    removePainting(p, collID);
                }

                _instance.execSQL(REMOVE_COLLECTION + collID);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void renameCollection(int collID, String newName) {
        // Bound arguments: the new title, then the collection id.
        _instance.execSQL(RENAME_COLLECTION, new Object[] { newName, collID });
    }

    /**
     * Reads at most 30 ids, the LIMIT in GET_OLD_PAINTING_IDS; the array is sized from the cursor
     * count so every row fits.
     */
    public int[] getOldPaintingIds() {
        Cursor cursor = _instance.rawQuery(GET_OLD_PAINTING_IDS, null);
        int[] output = new int[cursor.getCount()];
        int index = 0;

        if (cursor.moveToFirst()) { /* if there are rows in the resultset */
            do {
                output[index++] = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return output;
    }

    /**
     * Order matters: the new record is saved before links are repointed to it, and then image
     * files stored under the old id are renamed to the new one.
     */
    public void updateOldPainting(int oldId, Painting painting) {
        savePaintingRecord(painting);
        _instance.execSQL(UPDATE_ALL_PAINTING_LINKS, new Object[] { painting.Id, oldId });
        FileManager.renameImage(_context, oldId, painting.Id);
    }

    /**
     * An empty array returns without running a statement. For ids {3, 7, 9}, the loop builds
     * "3,7,9" and the statement becomes DELETE FROM PAINTING WHERE ID IN (3,7,9);.
     */
    public void deleteOldPaintings(final int[] ids) {
        if (ids.length == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        int counter = 0;
        for(int i: ids) {
            sb.append(counter++ > 0 ? "," : "").append(i);
        }

        _instance.execSQL(REMOVE_OLD_PAINTING + sb.toString() + ");");
    }

    //endregion

    private static final String GET_OLD_PAINTING_IDS = "SELECT" +
            "	ID FROM" +
            "	PAINTING LIMIT 30";

    private static final String REMOVE_OLD_PAINTING = "DELETE FROM PAINTING WHERE ID IN (";
}

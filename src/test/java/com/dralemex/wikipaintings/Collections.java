/*
 * Test helper that inserts a titled COLLECTION row and, for each given painting id, a PAINTING2
 * row plus a COLLECTION_PAINTING link. Each painting gets the same artist and year and an image
 * URL under the Harness server root. It returns the new collection's id.
 */
package com.dralemex.wikipaintings;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dralemex.wikipaintings.database.WikipaintingsDatabase;

/** Test helper: stores a collection of the stand-in's paintings straight into the database. */
final class Collections {
    static int make(Context ctx, String title, String... paintingIds) {
        SQLiteDatabase db = WikipaintingsDatabase.getInstance(ctx);
        ContentValues collection = new ContentValues();
        collection.put("Title", title);
        // insert returns the new row id as a long, or -1 on failure; the int cast is used as the
        // collection id in each link.
        int id = (int) db.insert("COLLECTION", null, collection);
        for (String paintingId : paintingIds) {
            ContentValues painting = new ContentValues();
            painting.put("Id", paintingId);
            painting.put("Title", paintingId);
            painting.put("ArtistId", "vincent-van-gogh");
            painting.put("ArtistName", "Vincent van Gogh");
            painting.put("CompletionYear", "1888");
            painting.put("ImageUrl", Harness.root() + "/images/" + paintingId + ".jpg!PortraitSmall.jpg");
            // CONFLICT_IGNORE keeps an existing painting row, so the same id can be linked to
            // several collections.
            db.insertWithOnConflict("PAINTING2", null, painting, SQLiteDatabase.CONFLICT_IGNORE);
            ContentValues link = new ContentValues();
            link.put("CollectionId", id);
            link.put("PaintingId2", paintingId);
            db.insert("COLLECTION_PAINTING", null, link);
        }
        return id;
    }

    private Collections() { }
}

/*
 * Opens one shared writable SQLite database for the app and builds or migrates its schema by
 * running numbered patch objects in version order. A fresh install goes through onCreate, which
 * replays every patch from the start, so new and upgraded databases take the same path.
 */
package com.dralemex.wikipaintings.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

public class WikipaintingsDatabase extends SQLiteOpenHelper {

    /**
     * Writable database cached by the first getInstance call and handed to every later caller.
     */
    private static SQLiteDatabase _instance = null;
    private final Context _context;

    private static final String DB_NAME = "Wikipaintings";
    private static final int DB_VERSION = 10;

    private WikipaintingsDatabase(Context ctx){
        super(ctx, DB_NAME, null, DB_VERSION);
        _context = ctx;
    }

    public static SQLiteDatabase getInstance(Context ctx){
        if (_instance == null){
            WikipaintingsDatabase wpdb = new WikipaintingsDatabase(ctx);
            _instance = wpdb.getWritableDatabase();
        }
        return _instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Treating creation as an upgrade from version 0 runs patches 1 through DB_VERSION.
        onUpgrade(db, 0, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Concrete upgrade patches are kept as separate classes in the package.
        // Class names are UpgradePatchX, where X is the version number

        UpgradePatchBase[] _upgradeList = { null, new UpgradePatch1(),
                null, null, new UpgradePatch4(), new UpgradePatch5(),
                new UpgradePatch6(), new UpgradePatch7(), new UpgradePatch8(),
                new UpgradePatch9(), new UpgradePatch10(_context)};
        // The array index is the version, so it needs DB_VERSION + 1 entries; upgrading from 7 to
        // 10 applies patches 8, 9 and 10.
        oldVersion++;  // First version to apply is the one after the current
        while (oldVersion <= newVersion){
            // Null slots (versions 0, 2 and 3) have nothing to apply and are skipped.
            if (_upgradeList[oldVersion] != null){
                _upgradeList[oldVersion].execute(db);
            }
            oldVersion++;
        }
    }

    /**
     * Wraps the value in single quotes, so abc becomes 'abc'.
     */
    public static String formatString(@NonNull String val){
        return "'" + val + "'";
    }

}

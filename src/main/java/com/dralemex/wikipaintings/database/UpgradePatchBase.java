/*
 * Base for schema patches; its execute does nothing unless a subclass overrides it.
 */
package com.dralemex.wikipaintings.database;

import android.database.sqlite.SQLiteDatabase;

class UpgradePatchBase
{
    public void execute(SQLiteDatabase db) { }
}

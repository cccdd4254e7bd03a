/*
 * Drops the ARTIST_LAST_UPDATE table; SQLite raises an error if the table doesn't exist.
 */
package com.dralemex.wikipaintings.database;

import android.database.sqlite.SQLiteDatabase;

public class UpgradePatch8 extends UpgradePatchBase
{
	@Override
	public void execute(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE ARTIST_LAST_UPDATE;");
	}

	public UpgradePatch8() 
	{ 
		// purposely blank
	}
}

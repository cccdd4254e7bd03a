/*
 * Adds eleven TEXT columns to PAINTING with one ALTER TABLE per column, since SQLite's ADD takes a
 * single column; existing rows get NULL in each new column.
 */
package com.dralemex.wikipaintings.database;

import android.database.sqlite.SQLiteDatabase;

public class UpgradePatch4 extends UpgradePatchBase
{
	@Override
	public void execute(SQLiteDatabase db)
	{
		// the new columns
		String[] cols = new String[] { "Location", "Period", "Series", "Genre", "Material", 
				 					   "Style", "Technique", "Auction", "YearOfTrade", "LastPrice", 
				 					   "GalleryName" };

		// add them one by one
		for (String c : cols)
		{
			db.execSQL("ALTER TABLE PAINTING ADD " + c + " TEXT;");
		}			
	}
	
	public UpgradePatch4() 
	{ 
		// purposely blank
	}
}

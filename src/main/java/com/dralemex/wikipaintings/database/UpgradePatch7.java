/*
 * Adds the COLLECTION and COLLECTION_PAINTING tables. When PAINTING holds any row, every painting
 * is put into a new collection with ID 1 titled Favourites; with an empty PAINTING table no
 * collection is created.
 */
package com.dralemex.wikipaintings.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UpgradePatch7 extends UpgradePatchBase
{
	private final String CREATE_COLLECTION_TABLE = 
			"CREATE TABLE COLLECTION (" +
			"\t\t\t\t\t\t  ID INTEGER PRIMARY KEY" +
			"\t\t\t ,Title TEXT" +
			"\t\t\t);\t\t\t\t\t\t\t\t\t";
	private final String CREATE_COLLECTION_PAINTING_TABLE = "CREATE TABLE COLLECTION_PAINTING (" +
			"\t\t\t\t  CollectionID \tINTEGER" +
			"\t\t\t\t ,PaintingID \tINTEGER" +
			"\t);\t\t\t\t\t\t\t\t\t";
	/**
	 * LIMIT 1 keeps the count at 0 or 1, which is enough to test for any row without counting them
	 * all.
	 */
	private final String CHECK_FOR_FAVOURITES = "SELECT 1 FROM PAINTING LIMIT 1;";
	private final String CREATE_FAVOURITES_COLLECTION = "INSERT INTO COLLECTION (ID, Title) VALUES (1, 'Favourites');\t\t\t";
	private final String POPULATE_FAVOURITES_COLLECTION = "INSERT INTO COLLECTION_PAINTING (" +
			"\t \t\t\t CollectionID, " +
			"\t\t\t\t\t\t PaintingID) " +
			"\t\t\tSELECT " +
			"\t 1, " +
			"\t\t\t\t\t\t \t\t ID " +
			"\t\t\t\t\t\t \t\t FROM PAINTING;" +
			"\t\t\t";
	
	@Override
	public void execute(SQLiteDatabase db)
	{
		db.execSQL(CREATE_COLLECTION_TABLE);
		db.execSQL(CREATE_COLLECTION_PAINTING_TABLE);
		
		/*
		 * Check whether there are any favourite paintings,
		 * if so, create a new default collection containing them
		 */
		Cursor _cursor = db.rawQuery(CHECK_FOR_FAVOURITES, null);
		int _favouriteCount = _cursor.getCount();
		_cursor.close();
		
		/*
		 * Only creates the collection and saves the favourites
		 * if user has any
		 */
		if (_favouriteCount > 0)
		{
			db.execSQL(CREATE_FAVOURITES_COLLECTION);
			// Adds one row per painting linked to collection 1, e.g. three paintings give three
			// rows.
			db.execSQL(POPULATE_FAVOURITES_COLLECTION);
		}
	}	

	public UpgradePatch7() 
	{ 
		// purposely blank
	}
}

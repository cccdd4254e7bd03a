/*
 * Creates the ARTIST table with a unique ArtistId index and a LastNameFirst index, a one-row
 * ARTIST_LAST_UPDATE table seeded with 1000, and an ArtistId column on PAINTING. Because of the
 * unique index, inserting a second artist with the same id fails.
 */
package com.dralemex.wikipaintings.database;

import android.database.sqlite.SQLiteDatabase;

public class UpgradePatch5 extends UpgradePatchBase
{
	@Override
	public void execute(SQLiteDatabase db)
	{
		String createTableCommand = "CREATE TABLE ARTIST (" +
				
			"\t\t\t ArtistId\t\t\tINTEGER" +
			"\t\t\t,ArtistName\t\t\tTEXT" +
			"\t\t\t,LastNameFirst\t\tTEXT" +
			"\t\t\t,NameUrl\t\t\tTEXT" +
			"\t\t\t,Dates \t\t\t\tTEXT" +
			"\t\t\t,ImageUrl\t\t\tTEXT" +
			"\t\t\t,WikipediaUrl\t\tTEXT);";
		
		db.execSQL(createTableCommand);

		// update table
		db.execSQL("CREATE TABLE ARTIST_LAST_UPDATE (Val INTEGER);");
		db.execSQL("INSERT INTO ARTIST_LAST_UPDATE (Val) VALUES (1000);");
		db.execSQL("ALTER TABLE PAINTING ADD ArtistId INTEGER;");
		
		// add indices
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS IX_ARTIST_ID ON ARTIST (ArtistId);");
		db.execSQL("CREATE INDEX IF NOT EXISTS IX_ARTIST_LASTNAME ON ARTIST (LastNameFirst);");
	}
	
	public UpgradePatch5() 
	{ 
		// purposely blank
	}
}

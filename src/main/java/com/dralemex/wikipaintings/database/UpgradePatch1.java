/*
 * Creates the first PAINTING table with ID, Title, ArtistName, CompletionYear and ImageUrl
 * columns; the tabs inside the SQL are only whitespace to SQLite.
 */
package com.dralemex.wikipaintings.database;

import android.database.sqlite.SQLiteDatabase;

public class UpgradePatch1 extends UpgradePatchBase
{
	@Override
	public void execute(SQLiteDatabase db)
	{
		String createTableCommand = "CREATE TABLE PAINTING (" +
		
			"\t\t\t ID \t\t\tINTEGER" +
			"\t\t\t,Title \t\t \tTEXT" +
			"\t\t\t,ArtistName \tTEXT" +
			"\t\t\t,CompletionYear TEXT" +
			"\t\t\t,ImageUrl \t \tTEXT);";
		db.execSQL(createTableCommand);
		
	}
	
	public UpgradePatch1() 
	{ 
		// purposely blank
	}
}

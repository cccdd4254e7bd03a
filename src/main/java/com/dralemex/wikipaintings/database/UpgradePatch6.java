/*
 * Adds DateOfBirth and DateOfDeath INTEGER columns to ARTIST; rows already present get NULL.
 */
package com.dralemex.wikipaintings.database;

import android.database.sqlite.SQLiteDatabase;

public class UpgradePatch6 extends UpgradePatchBase
{
	@Override
	public void execute(SQLiteDatabase db)
	{
		// add birth & death years
		db.execSQL("ALTER TABLE ARTIST ADD DateOfBirth INTEGER;");
		db.execSQL("ALTER TABLE ARTIST ADD DateOfDeath INTEGER;");			
	}

	public UpgradePatch6() 
	{ 
		// purposely blank
	}

}

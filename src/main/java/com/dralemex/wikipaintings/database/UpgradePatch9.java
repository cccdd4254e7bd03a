package com.dralemex.wikipaintings.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * A version step with no schema change.
 */
public class UpgradePatch9 extends UpgradePatchBase
{
	@Override
	public void execute(SQLiteDatabase db)
	{
		// this patch only increases the version; no upgrade procedure is required
	}

	public UpgradePatch9() 
	{ 
		// purposely blank
	}
}

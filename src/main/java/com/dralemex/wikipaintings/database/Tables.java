/*
 * Holds SQLite table names as constants: UpgradePatch10 creates PAINTING2, ARTIST, CATEGORY,
 * ARTIST_CATEGORY and RELATED_ARTIST, and UpgradePatch7 creates both COLLECTION tables.
 */
package com.dralemex.wikipaintings.database;

public class Tables
{
	public static final String PAINTING2 = "PAINTING2";
	public static final String COLLECTION = "COLLECTION";
	public static final String COLLECTION_PAINTING = "COLLECTION_PAINTING";
	public static final String ARTIST = "ARTIST";
	public static final String CATEGORY = "CATEGORY";
	public static final String ARTIST_CATEGORY = "ARTIST_CATEGORY";
	public static final String RELATED_ARTIST = "RELATED_ARTIST";
}

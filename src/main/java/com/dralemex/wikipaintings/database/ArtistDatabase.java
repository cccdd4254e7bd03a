/*
 * Reads and writes artists and categories in SQLite through one SQLiteDatabase handle. Queries are
 * built by appending ids or clauses to prefix constants, and rows are mapped to Artist and
 * Category objects by column position in getArtistFromCursor and getCategoriesFromQuery. Writes
 * run inside transactions: saveArtists updates or inserts artists and rewrites their category and
 * related-artist junction rows, adding derived century and surname categories, and the delete
 * methods remove rows together with their junctions. getRandomArtist stamps RandomDate on the
 * artist it picks, and getRandomArtists reads back the artists with the latest stamps.
 */
package com.dralemex.wikipaintings.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.dralemex.wikipaintings.data.objects.Artist;
import com.dralemex.wikipaintings.data.objects.Category;
import com.dralemex.wikipaintings.data.objects.CategoryType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ArtistDatabase
{
	/**
	 * Every query and write in this class runs on this handle.
	 */
	private final SQLiteDatabase _instance;

	/**
	 * Takes the shared handle from WikipaintingsDatabase instead of opening a new one.
	 */
	public ArtistDatabase(Context ctx)
	{
		_instance = WikipaintingsDatabase.getInstance(ctx);
	}

	/**
	 * Works on whatever database is passed in.
	 */
	public ArtistDatabase(SQLiteDatabase db)
	{
		_instance = db;
	}

	/**
	 * Prefix for short artist rows, aliased A so the joined queries below can qualify ArtistId;
	 * getArtistFromCursor reads eight columns from it by position.
	 */
	private static final String GET_ARTISTS_SHORT = "SELECT " + Fields.concat(Fields.ArtistFieldsShort, "A") + "  FROM ARTIST A ";
	/**
	 * The caller appends a formatted id; the full field list supplies the eleven columns read when
	 * isShort is false.
	 */
	private static final String GET_SINGLE_ARTIST = "SELECT " + Fields.concat(Fields.ArtistFields) + "  FROM ARTIST WHERE ArtistId = ";

	/**
	 * Orders by the date getRandomArtist last stamped, so this returns the up to ten most recently
	 * picked artists.
	 */
	private static final String GET_RANDOM_ARTISTS = GET_ARTISTS_SHORT + " ORDER BY RandomDate DESC  LIMIT 10";
	private static final String GET_RECENT_ARTISTS = GET_ARTISTS_SHORT + " WHERE AddedDate >= date('now', '-30 days')";
	private static final String GET_ARTISTS_BY_ID = GET_ARTISTS_SHORT + " WHERE ArtistId IN (";
	private static final String GET_ARTISTS_BY_CATEGORY = GET_ARTISTS_SHORT +
			"  JOIN ARTIST_CATEGORY AC" +
			"   ON A.ArtistId = AC.ArtistId WHERE CategoryId = ";
	/**
	 * Joins on RelatedArtistId and filters on R.ArtistId, so it returns the artists listed as
	 * related to the given artist, not those that list it.
	 */
	private static final String GET_RELATED_ARTISTS = GET_ARTISTS_SHORT +
			"    JOIN RELATED_ARTIST R" +
			"    ON A.ArtistId = R.RelatedArtistId WHERE R.ArtistId = ";

	/**
	 * Adds a constant 0 as the fourth column because getCategoriesFromQuery always reads an artist
	 * count at index 3.
	 */
	private static final String GET_CATEGORIES_BY_ARTIST = "SELECT " + Fields.concat(Fields.CategoriesFields, "C") +
			"   , 0 ArtistCount" +
			"  FROM CATEGORY C" +
			"   JOIN ARTIST_CATEGORY AC" +
			"   ON C.CategoryId = AC.CategoryId WHERE ArtistId = ";
	/**
	 * GroupId is bound as a parameter; getCategoriesByGroup appends the ORDER BY clause after the
	 * GROUP BY.
	 */
	private static final String GET_CATEGORIES_BY_GROUP = "SELECT " + "\t" + Fields.concat(Fields.CategoriesFields, "C") +
			", COUNT(*) ArtistCount" +
			"  FROM " +
			"\tCATEGORY C" +
			"   JOIN " +
			"\tARTIST_CATEGORY AC" +
			"       ON C.CategoryId = AC.CategoryId WHERE " +
			"\tGroupId = ?" +
			"  GROUP BY  " + Fields.concat(Fields.CategoriesFields, "C");

	/**
	 * The aliases are the column names Android search suggestions read from a cursor.
	 */
	private static final String SEARCH_ARTISTS = "SELECT ArtistId AS _id " +
			" \t  , ArtistName AS suggest_text_1" +
			" \t  ,\tArtistName AS suggest_intent_query " +
			" FROM ARTIST WHERE ArtistName LIKE ?";
	private static final String UPDATE_ARTIST_RANDOM_DATE = "UPDATE ARTIST " +
			"  SET RandomDate = date('now') " +
			" WHERE ArtistId = ";

	/**
	 * These prefixes end with an open IN list; callers append formatted ids and ");".
	 */
	private static final String DELETE_ARTISTS = "DELETE FROM ARTIST \t   WHERE ArtistId IN (";
	private static final String DELETE_ARTIST_CATEGORY_BY_ARTIST_ID = "DELETE FROM ARTIST_CATEGORY \t   WHERE ArtistId IN (";
	private static final String DELETE_ARTIST_CATEGORY_BY_CATEGORY_ID = "DELETE FROM ARTIST_CATEGORY \t   WHERE CategoryId IN (";
	private static final String DELETE_RELATED_ARTISTS = "DELETE FROM RELATED_ARTIST\t   WHERE ArtistId IN (";
	private static final String DELETE_CATEGORIES = "DELETE FROM CATEGORY \t   WHERE CategoryId IN (";

	public ArrayList<Artist> getRecentArtists()
	{
		return getArtistsFromQuery(GET_RECENT_ARTISTS);
	}

	public ArrayList<Artist> getRandomArtists()
	{
		return getArtistsFromQuery(GET_RANDOM_ARTISTS);
	}

	/**
	 * The args bind the LIKE pattern, so any wildcards come from the caller, who also owns the
	 * returned cursor and must close it.
	 */
	public Cursor searchArtists(String[] args)
	{
		return _instance.rawQuery(SEARCH_ARTISTS, args);
	}

	/**
	 * ids must already be a formatted, comma-separated list, since it goes straight inside IN
	 * (...).
	 */
	public ArrayList<Artist> getArtistsByIds(@NonNull String ids)
	{
		return getArtistsFromQuery(GET_ARTISTS_BY_ID + ids + ");");
	}

	public ArrayList<Artist> getArtistsByCategory(String category)
	{
		return getArtistsFromQuery(GET_ARTISTS_BY_CATEGORY + WikipaintingsDatabase.formatString(category));
	}

	/**
	 * Returns null when no row matches; otherwise the artist carries full fields plus its
	 * categories (each with count 0) and its related artists in short form.
	 */
	public Artist getSingleArtist(String id)
	{
		Artist artist = null;

		Cursor cursor = _instance.rawQuery(GET_SINGLE_ARTIST + WikipaintingsDatabase.formatString(id), null);

		if (cursor.moveToFirst())
		{
			artist = getArtistFromCursor(cursor, false);

			artist.Categories =
					getCategoriesFromQuery(GET_CATEGORIES_BY_ARTIST + WikipaintingsDatabase.formatString(artist.ArtistId), null);

			artist.RelatedArtists =
					getArtistsFromQuery(GET_RELATED_ARTISTS + WikipaintingsDatabase.formatString(artist.ArtistId));
		}

		cursor.close();

		return artist;
	}

	// picks a random artist and sets its RandomDate to today
	public Artist getRandomArtist()
	{
		Artist artist = null;

		Cursor cursor = _instance.rawQuery(GET_ARTISTS_SHORT, null);

		// move cursor to a random row
		if (cursor.moveToFirst())
		{
			// Math.random is below 1, so the index is always within 0..count-1; with 5 rows and
			// 0.7 it is floor(3.5) = 3, reached after three moveToNext calls.
			int randomValue = (int) Math.floor(cursor.getCount() * Math.random());

			for (int item = 0; item < randomValue; item++)
			{
				if (!cursor.moveToNext())
				{
					break;
				}
			}

			artist = getArtistFromCursor(cursor, true);
		}

		cursor.close();

		if (artist != null)
		{
			// update the artist's random date
			_instance.execSQL(UPDATE_ARTIST_RANDOM_DATE + WikipaintingsDatabase.formatString(artist.ArtistId));
		}

		return artist;
	}

	/**
	 * group is sent as a string argument for the GroupId placeholder.
	 */
	public ArrayList<Category> getCategoriesByGroup(int group)
	{
		String sorting = " ORDER BY C.";

		// sort by Category Id for group 99
		if (group == 99)
		{
			sorting += "CategoryId";
		}
		else
		{
			sorting += "Title";
		}

		// For group 99 the statement ends in "GROUP BY ... ORDER BY C.CategoryId"; for any other
		// group it sorts by Title.
		return getCategoriesFromQuery(GET_CATEGORIES_BY_GROUP + sorting, new String[]{"" + group});
	}

	/**
	 * Returns only the artists that had no existing row and were inserted; existing rows are
	 * updated in place.
	 */
	public ArrayList<Artist> saveArtists(ArrayList<Artist> data) throws SQLException
	{
		ArrayList<Artist> newArtists = new ArrayList<>();
		// SQLite's own date text in UTC, as date('now') gives it, so GET_RECENT_ARTISTS compares dates
		SimpleDateFormat sqlDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		sqlDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		String now = sqlDate.format(new Date());

		_instance.beginTransaction();

		for (Artist artist : data)
		{
			// insert or update the artist
			ContentValues vals = new ContentValues();

			vals.put("ArtistName", artist.ArtistName);
			vals.put("LastNameFirst", artist.LastNameFirst);
			vals.put("ImageUrl", artist.ImageUrl);
			vals.put("DateOfBirth", artist.DateOfBirth);
			vals.put("DateOfDeath", artist.DateOfDeath);
			vals.put("ActiveYearsStart", artist.ActiveYearsStart);
			vals.put("ActiveYearsEnd", artist.ActiveYearsEnd);
			vals.put("OriginalName", artist.OriginalName);
			vals.put("WikipediaUrl", artist.WikipediaUrl);
			vals.put("Biography", artist.Biography);

			// An update is tried first; zero affected rows means the artist is not stored yet.
			int rows = _instance.update("ARTIST", vals, "ArtistId = " + WikipaintingsDatabase.formatString(artist.ArtistId), null);

			if (rows == 0)
			{
				newArtists.add(artist);

				// ArtistId and AddedDate are set only on insert, so later saves keep the original
				// AddedDate that the recent-artists query checks.
				vals.put("ArtistId", artist.ArtistId);
				vals.put("AddedDate", now);

				_instance.insertWithOnConflict("ARTIST", null, vals, SQLiteDatabase.CONFLICT_IGNORE);
			}

			// save artist-category junctions
			_instance.execSQL(DELETE_ARTIST_CATEGORY_BY_ARTIST_ID + WikipaintingsDatabase.formatString(artist.ArtistId) + ");");

			// Appends two derived categories to the passed artist's own Categories list, so the
			// caller sees them after the call.
			artist.Categories.add(new Category(calculateCenturyCategory(artist)));
			artist.Categories.add(new Category(calculateSurnameCategory(artist)));

			for (Category c : artist.Categories)
			{
				ContentValues cv = new ContentValues();

				cv.put("ArtistId", artist.ArtistId);
				cv.put("CategoryId", c.CategoryId);

				_instance.insertWithOnConflict("ARTIST_CATEGORY", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
			}

			// save related artist junctions
			_instance.execSQL(DELETE_RELATED_ARTISTS + WikipaintingsDatabase.formatString(artist.ArtistId) + ");");

			for (Artist ra : artist.RelatedArtists)
			{
				ContentValues cv = new ContentValues();

				cv.put("ArtistId", artist.ArtistId);
				cv.put("RelatedArtistId", ra.ArtistId);

				_instance.insertWithOnConflict("RELATED_ARTIST", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
			}
		}

		// Marking success before endTransaction commits every artist in data together.
		_instance.setTransactionSuccessful();
		_instance.endTransaction();

		return newArtists;
	}

	/**
	 * The date value divided by one million gives the century number; for example 0 becomes "101",
	 * then "01", giving "century_01".
	 */
	public static String calculateCenturyCategory(Artist artist)
	{
		int val = artist.getDateValue();

		val /= 1000000; // just get the century
		val = Math.max(0, val); // must not be negative

		String century = "" + (val + 101); // e.g. 18 -> "119"
		century = century.substring(1, 3); // keep the two digits after the leading 1

		return "century_" + century;
	}

	/**
	 * An empty or missing LastNameFirst, or a first letter outside a to z after lowercasing,
	 * yields plain "surname_"; "Monet, Claude" yields "surname_m".
	 */
	public static String calculateSurnameCategory(Artist artist)
	{
		if (artist.LastNameFirst == null || artist.LastNameFirst.length() == 0)
		{
			return "surname_";
		}

		char ch = artist.LastNameFirst.toLowerCase().charAt(0);

		return "surname_" + ((ch >= 'a' && ch <= 'z') ? ch : "");
	}

	public void saveCategories(ArrayList<Category> data) throws SQLException
	{
		_instance.beginTransaction();

		for (Category category : data)
		{
			ContentValues vals = new ContentValues();
			vals.put("CategoryId", category.CategoryId);
			vals.put("Title", category.Title);
			vals.put("GroupId", category.CategoryType.getInt());

			// CONFLICT_REPLACE overwrites an existing category with the same id, so titles and
			// groups follow the latest data.
			_instance.insertWithOnConflict("CATEGORY", null, vals, SQLiteDatabase.CONFLICT_REPLACE);
		}

		_instance.setTransactionSuccessful();
		_instance.endTransaction();
	}

	/**
	 * Returns at once on an empty array because formatStrings reads the first element.
	 */
	public void deleteArtists(String[] ids)
	{
		if (ids.length == 0)
		{
			return;
		}

		String whereClause = formatStrings(ids);

		_instance.beginTransaction();

		// The artist rows, their category junctions and the related-artist rows they own are
		// removed in one transaction.
		_instance.execSQL(DELETE_ARTISTS + whereClause + ");");
		_instance.execSQL(DELETE_ARTIST_CATEGORY_BY_ARTIST_ID + whereClause + ");");
		_instance.execSQL(DELETE_RELATED_ARTISTS + whereClause + ");");

		_instance.setTransactionSuccessful();
		_instance.endTransaction();
	}

	public void deleteCategories(String[] ids)
	{
		if (ids.length == 0)
		{
			return;
		}

		String whereClause = formatStrings(ids);

		_instance.beginTransaction();

		// Removes the categories and every artist link to them together.
		_instance.execSQL(DELETE_CATEGORIES + whereClause + ");");
		_instance.execSQL(DELETE_ARTIST_CATEGORY_BY_CATEGORY_ID + whereClause + ");");

		_instance.setTransactionSuccessful();
		_instance.endTransaction();
	}

	public void testQuery(String query) throws SQLException
	{
		_instance.execSQL(query);
	}

	/**
	 * Returns the first column of the first result row as a string.
	 */
	public String testResultQuery(String query) throws SQLException
	{
		Cursor cursor = _instance.rawQuery(query, null);

		cursor.moveToFirst();

		String output = cursor.getString(0);

		cursor.close();

		return output;
	}

	public ArrayList<Artist> testArtists()
	{
		ArrayList<Artist> output = new ArrayList<>();

		// Picks up to 60 artists with the oldest RandomDate first and loads each in full through
		// getSingleArtist.
		Cursor cursor = _instance.rawQuery("select ArtistId from ARTIST ORDER BY RandomDate LIMIT 60;", null);

		// Placing the cursor before the first row lets the while loop's first moveToNext land on
		// row 0.
		cursor.moveToPosition(-1);

		while (cursor.moveToNext())
		{
			Artist artist = getSingleArtist(cursor.getString(0));

			output.add(artist);
		}

		cursor.close();

		return output;
	}

	/**
	 * Reads columns by position: id, title, group number mapped through CategoryType.getType, then
	 * artist count, so every category query must keep that order.
	 */
	private ArrayList<Category> getCategoriesFromQuery(String query, String[] args)
	{
		ArrayList<Category> list = new ArrayList<>();

		Cursor cursor = _instance.rawQuery(query, args);

		if (cursor.moveToFirst())
		{
			do
			{
				Category cat = new Category();

				cat.CategoryId = cursor.getString(0);
				cat.Title = cursor.getString(1);
				cat.CategoryType = CategoryType.getType(cursor.getInt(2));
				cat.ArtistCount = cursor.getInt(3);

				list.add(cat);
			}
			while (cursor.moveToNext());
		}

		cursor.close();

		return list;
	}

	/**
	 * Each row is mapped in short form; an empty result gives an empty list, never null.
	 */
	private ArrayList<Artist> getArtistsFromQuery(String query)
	{
		ArrayList<Artist> list = new ArrayList<>();

		Cursor cursor = _instance.rawQuery(query, null);

		if (cursor.moveToFirst())
		{
			do
			{
				list.add(getArtistFromCursor(cursor, true));
			}
			while (cursor.moveToNext());
		}

		cursor.close();

		return list;
	}

	/**
	 * Short mode reads columns 0 to 7 only; full mode also reads 8 to 10, so the field lists in
	 * the queries must match these positions.
	 */
	static Artist getArtistFromCursor(Cursor c, boolean isShort)
	{
		Artist artist = new Artist();

		artist.ArtistId = c.getString(0);
		artist.ArtistName = c.getString(1);
		artist.LastNameFirst = c.getString(2);
		artist.ImageUrl = c.getString(3);
		artist.DateOfBirth = c.getString(4);
		artist.DateOfDeath = c.getString(5);
		artist.ActiveYearsStart = c.getInt(6);
		artist.ActiveYearsEnd = c.getInt(7);

		if (!isShort)
		{
			artist.OriginalName = c.getString(8);

			// An original name equal to the display name is dropped, so only a differing one is
			// kept.
			if (artist.OriginalName != null && artist.OriginalName.equals(artist.ArtistName))
			{
				artist.OriginalName = null;
			}

			artist.WikipediaUrl = c.getString(9);
			artist.Biography = c.getString(10);

			// Either bound may be missing: start 1900 with end 0 gives "1900 - ", and start 0 with
			// end 1950 gives " - 1950".
			if (artist.ActiveYearsStart > 0 || artist.ActiveYearsEnd > 0)
			{
				artist.ActiveYears =
						((artist.ActiveYearsStart > 0) ? "" + artist.ActiveYearsStart : "")
								+ " - "
								+ ((artist.ActiveYearsEnd > 0) ? "" + artist.ActiveYearsEnd : "");
			}
		}

		return artist;
	}

	/**
	 * Joins each formatted value with commas for use inside an IN list, for example ["a","b"]
	 * becomes formatString("a") + "," + formatString("b"); at least one element is required.
	 */
	private String formatStrings(@NonNull String[] vals)
	{
		String s;

		if (vals.length == 1)
		{
			s = WikipaintingsDatabase.formatString(vals[0]);
		}
		else
		{
			StringBuilder sb = new StringBuilder();
			sb.append(WikipaintingsDatabase.formatString(vals[0]));

			for (int i = 1; i < vals.length; i++)
			{
				sb.append(",").append(WikipaintingsDatabase.formatString(vals[i]));
			}

			s = sb.toString();
		}

		return s;
	}
}

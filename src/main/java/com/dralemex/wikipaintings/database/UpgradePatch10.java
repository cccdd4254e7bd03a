/*
 * Rebuilds the artist data in one execute call. It clears the saved artist update date, then drops
 * and recreates ARTIST. It fills ARTIST and the new CATEGORY and ARTIST_CATEGORY tables line by
 * line from raw resource files. Next it adds empty RELATED_ARTIST and PAINTING2 tables and a
 * PaintingID2 column on COLLECTION_PAINTING. Last it builds 48 century and surname categories and
 * saves them through ArtistDatabase on the same database. Each unique index is created after its
 * table is loaded, so the raw data must hold no duplicate ids or index creation fails.
 */
package com.dralemex.wikipaintings.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.objects.Category;
import com.dralemex.wikipaintings.data.objects.CategoryType;
import com.dralemex.wikipaintings.shared.SharedPrefManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

class UpgradePatch10 extends UpgradePatchBase
{
    private final String CREATE_ARTIST_TABLE = "CREATE TABLE ARTIST (ArtistId TEXT, ArtistName TEXT, LastNameFirst TEXT, OriginalName TEXT, Biography TEXT, ImageUrl TEXT, WikipediaUrl TEXT, DateOfBirth TEXT, DateOfDeath TEXT, ActiveYearsStart INTEGER, ActiveYearsEnd INTEGER, AddedDate DATETIME, RandomDate DATETIME);";
    /**
     * The two parts wrap one raw line, so each line of R.raw.artists must hold the six SQL values
     * for ArtistId through DateOfDeath. The second part sets AddedDate to today and RandomDate to
     * an earlier date: -abs(random()) % 100 lies in -99..0 and minus 1 gives -100..-1, so an
     * offset such as '-37 days' puts RandomDate 1 to 100 days before today.
     */
    private final String INSERT_ARTIST_1 = "INSERT INTO ARTIST (ArtistId, ArtistName, LastNameFirst, ImageUrl, DateOfBirth, DateOfDeath, AddedDate, RandomDate) VALUES (",
                                 INSERT_ARTIST_2 = ",date('now'), date('now',(-abs(random()) % 100 - 1)||' days'));";
    private final String CREATE_TABLE_CATEGORY = "CREATE TABLE CATEGORY (CategoryId\tTEXT,Title\tTEXT,GroupId\tINTEGER);";
    private final String INSERT_CATEGORY = "INSERT INTO CATEGORY (CategoryId, Title, GroupId) VALUES (";
    private final String CREATE_TABLE_ARTIST_CATEGORY = "CREATE TABLE ARTIST_CATEGORY (ArtistId\tTEXT,CategoryId TEXT);";
    private final String INSERT_LINK = "INSERT INTO ARTIST_CATEGORY (ArtistId,CategoryId) VALUES (";
    private final String CREATE_TABLE_RELATED_ARTIST = "CREATE TABLE RELATED_ARTIST (ArtistId TEXT,RelatedArtistId TEXT);";
    private final String CREATE_PAINTING2_TABLE = "CREATE TABLE PAINTING2 (Id TEXT,Title TEXT,ArtistId TEXT,ArtistName TEXT,CompletionYear TEXT,ImageUrl TEXT);";
    /**
     * Used to read the raw resources and shared preferences; set by the constructor.
     */
    private final Context _context;
    
    @Override
    public void execute(SQLiteDatabase db)
    {
        
        // Resets the stored last artist update date to 0 before ARTIST is rebuilt.
        SharedPrefManager.getInstance(_context).setLastArtistUpdateDate(0L);
        
        db.execSQL("DROP TABLE ARTIST;");
        
        // create new artist table
        db.execSQL(CREATE_ARTIST_TABLE);
        
        // update the artist table
        readFromRawFile(db, R.raw.artists, INSERT_ARTIST_1, INSERT_ARTIST_2);
        
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS IX_ARTIST_ID ON ARTIST (ArtistId);");
        
        // create new [dictionaries] tables
        db.execSQL(CREATE_TABLE_CATEGORY);
        readFromRawFile(db, R.raw.dictionaries, INSERT_CATEGORY, ");");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS IX_CATEGORY_ID ON CATEGORY (CategoryId);");
        
        db.execSQL(CREATE_TABLE_ARTIST_CATEGORY);
        readFromRawFile(db, R.raw.artist_dictionaries, INSERT_LINK, ");");
        
        // create new related artist table
        db.execSQL(CREATE_TABLE_RELATED_ARTIST);

        // create new paintings table
        db.execSQL(CREATE_PAINTING2_TABLE);
        // Existing rows get NULL in PaintingID2, and the old PaintingID column is kept.
        db.execSQL("ALTER TABLE COLLECTION_PAINTING ADD PaintingID2 TEXT;");
                
        // save new categories        
        ArrayList<Category> categories = new ArrayList<Category>();
        // Gives 21 century categories, century_1 to century_21, titled from "1st Century" to "21st
        // Century".
        for (int i = 1; i <= 21; i++)
        {
            Category cat = new Category();
            cat.CategoryId = "century_" + i;
            cat.Title = i + getSuffix(i) + " Century";
            cat.CategoryType = CategoryType.Century;
            categories.add(cat);
        }
        // Loops over the char codes 'a' to 'z', giving ids surname_a to surname_z with upper-case
        // titles A to Z.
        for (int i = 'a'; i <= 'z'; i++)
        {
            Category cat = new Category();
            cat.CategoryId = "surname_" + (char)i;
            cat.Title = ("" + (char)i).toUpperCase();
            cat.CategoryType = CategoryType.Surname;
            categories.add(cat);
        }
        // add (Other) category
        Category catOther = new Category();
        // An id with an empty letter part, titled [Other], which brings the total to 48
        // categories.
        catOther.CategoryId = "surname_";
        catOther.Title = "[Other]";
        catOther.CategoryType = CategoryType.Surname;
        categories.add(catOther);
        
        ArtistDatabase adb = new ArtistDatabase(db);
        adb.saveCategories(categories);
    }
    
    /**
     * Runs one SQL statement per line, wrapped in stubStart and stubEnd, so each line must already
     * be valid SQL values with any quotes escaped. On an IOException the remaining lines are
     * skipped, the lines already run stay inserted and the error is swallowed.
     */
    private void readFromRawFile(SQLiteDatabase db, int resource, String stubStart, String stubEnd)
    {
        try
        {
            InputStream inputStream = _context.getResources().openRawResource(resource);
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = bufReader.readLine()) != null)
            {
                db.execSQL(stubStart + line + stubEnd);
            }
            inputStream.close();
            bufReader.close();
        }
        catch (IOException e) { /* ignore */ }
    }
    
    /**
     * Suffix for the numbers 1 to 21 used above: 2 gives 2nd, 12 gives 12th and 21 gives 21st.
     */
    private static String getSuffix(int i)
    {
        switch (i)
        {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";
            case 21: return "st";
            default: return "th";
        }
    }
    
    UpgradePatch10(Context ctx)
    {
        super();
        _context = ctx;
    }
}

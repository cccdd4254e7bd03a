/*
 * Builds colon-separated key strings that name a database-backed list: a source prefix for
 * artists, categories or collections, followed by a selector. For example,
 * getArtistsByCategory("x") gives "DB_ARTISTS:CATEGORY:x", and getCategoriesByType appends the
 * type's integer value.
 */
package com.dralemex.wikipaintings.database;

import com.dralemex.wikipaintings.data.objects.Artist;
import com.dralemex.wikipaintings.data.objects.CategoryType;

import java.util.ArrayList;

public class DbSignature {
    public static final String SEPARATOR = ":";
    public static final String DB_ARTISTS = "DB_ARTISTS";
    public static final String DB_CATEGORIES = "DB_CATEGORIES";
    public static final String DB_COLLECTIONS = "DB_COLLECTIONS";

    public static final String IDS = "IDS";

    public static final String RECENT = "RECENT";

    public static final String RANDOM = "RANDOM";

    public static final String CATEGORY = "CATEGORY";

    public static String getRecentArtists() {
        return DB_ARTISTS + SEPARATOR + RECENT;
    }

    public static String getRandomArtists() {
        return DB_ARTISTS + SEPARATOR + RANDOM;
    }

    public static String getCategoriesByType(CategoryType type) {
        return DB_CATEGORIES + SEPARATOR + type.getInt();
    }

    public static String getArtistsByCategory(String id) {
        return DB_ARTISTS + SEPARATOR + CATEGORY + SEPARATOR + id;
    }

    /**
     * Each id is wrapped in single quotes and joined by commas, so ids a and b give
     * "DB_ARTISTS:IDS:'a','b'"; an empty list gives "DB_ARTISTS:IDS:".
     */
    public static String getArtistsByIds(ArrayList<Artist> artists) {
        StringBuilder sb = new StringBuilder();
        int counter = 0;

        for (Artist a: artists) {
            sb.append(counter++ == 0 ? "" : ",").append("'").append(a.ArtistId).append("'");
        }

        return DB_ARTISTS + SEPARATOR + IDS + SEPARATOR + sb.toString();
    }

    public static String getCollectionsById(int id) {
        return DB_COLLECTIONS + SEPARATOR + id;
    }

}

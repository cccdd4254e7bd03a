/*
 * Builds the app's site and API URLs from Global.SiteUrl, with pages under the en path and API
 * endpoints under en/api/2. Uri.Builder encodes each appended path segment and query value. The
 * class also maps an image URL to its painting page and normalizes image URLs into an https form.
 */
package com.dralemex.wikipaintings.website;

import android.net.Uri;

import com.dralemex.wikipaintings.data.ImageSize;
import com.dralemex.wikipaintings.shared.Global;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WikiArtUrl {

    // Base URLs:
    private static Uri.Builder getBaseRoot() { return Uri.parse(Global.SiteUrl).buildUpon().appendPath("en"); }
    /**
     * Each call parses SiteUrl into a fresh builder, so callers can append to it without affecting
     * one another.
     */
    private static Uri.Builder getApiRoot() { return getBaseRoot().appendPath("api").appendPath("2"); }

    public static String getMostPopularUrl() {
        return getApiRoot().appendPath("MostViewedPaintings").build().toString();
    }

    // The fromDate indicates from when to get differences.
    public static String getUpdatedArtistsUrl(long fromDate) {
        // Example: fromDate 0 gives SiteUrl followed by /en/api/2/UpdatedArtists?fromDate=0.
        return getApiRoot()
                .appendPath("UpdatedArtists")
                .appendQueryParameter("fromDate", "" + fromDate)
                .build().toString();
    }

    public static String getDeletedArtistsUrl(long fromDate) {
        return getApiRoot()
                .appendPath("DeletedArtists")
                .appendQueryParameter("fromDate", "" + fromDate)
                .build().toString();
    }

    public static String getPaintingsByArtistUrl(String artistId) {
        return getApiRoot()
                .appendPath("PaintingsByArtist")
                .appendQueryParameter("id", artistId)
                .build().toString();
    }

    public static String getSearchUrl(String query) {
        return getApiRoot()
                .appendPath("PaintingSearch")
                .appendQueryParameter("term", query.trim())
                .build().toString();
    }

    public static String getUpdatedDictionariesUrl(long fromDate) {
        return getApiRoot()
                .appendPath("UpdatedDictionaries")
                .appendQueryParameter("fromDate", "" + fromDate)
                .build().toString();
    }

    public static String getDeletedDictionariesUrl(long fromDate) {
        return getApiRoot()
                .appendPath("DeletedDictionaries")
                .appendQueryParameter("fromDate", "" + fromDate)
                .build().toString();
    }

    public static String getPaintingDetailsUrl(String id) {
        return getApiRoot()
                .appendPath("Painting")
                .appendQueryParameter("id", id)
                .build().toString();
    }

    public static String getMapOldIdsUrl() {
        return getApiRoot()
                .appendPath("MapOldId")
                .build().toString();
    }

    public static String getPaintingWebsiteUrl(String sourceUrl) {
        String[] split = sourceUrl.split("/");
        // Fewer than three segments cannot hold both an artist and a file name, so null is
        // returned.
        if (split.length < 3) return null;

        String _painting = split[split.length - 1];
        // After stripImageSize, the .jpg ending and any parenthesized digits are removed, so a
        // name reaching this step as "mona-lisa(1).jpg" ends as "mona-lisa".
        _painting = ImageSize.stripImageSize(_painting)
                .replaceAll(".jpg", "")
                .replaceAll("\\(\\d+\\)", "");
        // The segment just before the file name becomes the artist path.
        String _artist = split[split.length - 2];

        return getBaseRoot()
                .appendPath(_artist)
                .appendPath(_painting)
                .build().toString();
    }

    public static URL getCleanImageUrl(String input) {
        Pattern _p = Pattern.compile("(https?://.+\\.wikiart\\.org)(.+)");
        Matcher _m = _p.matcher(input);
        URL _out = null;
        try {
            // Input that does not match the pattern is returned as a URL unchanged; input that
            // cannot form a URL gives null.
            if (!_m.matches())
                return new URL(input);
            // Only the scheme of the matched host changes, to https.
            String _host = _m.group(1).replace("http://", "https://");
            String[] path = _m.group(2).split("/");

            StringBuilder _sb = new StringBuilder(_host); // We ignore the initial empty path element
            int _pathLength = path.length;
            // Each part is decoded first, so a part that is already encoded is not encoded twice.
            for (int i = 1; i < _pathLength; i++)
                _sb.append("/").append(Uri.encode(Uri.decode(path[i])));

            _out = new URL(_sb.toString());
        } catch (MalformedURLException ignored) { }

        return _out;
    }
}

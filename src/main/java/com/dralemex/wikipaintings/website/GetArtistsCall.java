/*
 * Turns a paginated artists reply into an ArrayList of Artist, which replaces the JSON array in
 * the result. The base step first unwraps the data array, and each element is then read field by
 * field. Keys read with getString or getJSONArray are required, so one missing key fails the whole
 * call. Keys read through extractString and extractInt fall back to empty text or 0.
 */
package com.dralemex.wikipaintings.website;

import android.content.Context;

import com.dralemex.wikipaintings.data.objects.Artist;
import com.dralemex.wikipaintings.data.objects.Category;
import com.dralemex.wikipaintings.shared.CallResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetArtistsCall extends BaseCall {

    public GetArtistsCall(Context ctx, String url) { super(ctx, url); }

    @Override
    public void processResultsInBackground(CallResult result) throws JSONException {
        super.processResultsInBackground(result);

        ArrayList<Artist> data = new ArrayList<>();
        JSONArray array = (JSONArray) result.getData();

        for (int i = 0; i < array.length(); i++) {
            JSONObject _json = (JSONObject) array.get(i);
            Artist _artist = new Artist();
            _artist.ArtistId = _json.getString("id");
            _artist.ArtistName = _json.getString("artistName").trim();
            // Trimmed and upper-cased, so the stored value differs from the raw reply.
            _artist.LastNameFirst = _json.getString("lastNameFirst").trim().toUpperCase();
            _artist.OriginalName = extractString(_json, "originalArtistName");
            _artist.Biography = extractString(_json, "biography");
            _artist.ImageUrl = _json.getString("image");
            _artist.WikipediaUrl = _json.getString("wikipediaUrl");
            _artist.DateOfBirth = extractString(_json, "birthDayAsString");
            _artist.DateOfDeath = extractString(_json, "deathDayAsString");
            _artist.ActiveYearsStart = extractInt(_json, "activeYearsStart");
            _artist.ActiveYearsEnd = extractInt(_json, "activeYearsCompletion");
            _artist.RelatedArtists = new ArrayList<>();
            // Related artists arrive as id strings and become Artist objects with only ArtistId
            // set. A non-string element throws ClassCastException, which the caller's catch turns
            // into a failed result.
            JSONArray _list = _json.getJSONArray("relatedArtists");
            if (_list != null) {
                for (int j = 0; j < _list.length(); j++) {
                    Artist _rel = new Artist();
                    _rel.ArtistId = (String) _list.get(j);
                    _artist.RelatedArtists.add(_rel);
                }
            }
            _artist.Categories = new ArrayList<>();
            JSONArray _categories = _json.getJSONArray("dictionaries");
            if (_categories != null) {
                for (int j = 0; j < _categories.length(); j++) {
                    String _cat = (String) _categories.get(j);
                    // Each dictionary id becomes a Category through its string constructor.
                    _artist.Categories.add(new Category(_cat));
                }
            }
            data.add(_artist);
        }

        result.setData(data);
    }
}

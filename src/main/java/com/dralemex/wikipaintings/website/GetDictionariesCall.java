/*
 * Converts a paginated dictionaries reply into an ArrayList of Category. Each entry gets an id and
 * a title read leniently and a type mapped from the integer group field.
 */
package com.dralemex.wikipaintings.website;

import android.content.Context;

import com.dralemex.wikipaintings.data.objects.Category;
import com.dralemex.wikipaintings.data.objects.CategoryType;
import com.dralemex.wikipaintings.shared.CallResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDictionariesCall extends BaseCall {

    public GetDictionariesCall(Context ctx, String url) { super(ctx, url); }

    @Override
    public void processResultsInBackground(CallResult result) throws JSONException {
        super.processResultsInBackground(result);
        JSONArray array = (JSONArray) result.getData();
        ArrayList<Category> entries = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject _json = (JSONObject) array.get(i);
            Category _cat = new Category();
            _cat.CategoryId = extractString(_json, "id");
            _cat.Title = extractString(_json, "title");
            // group is required: a missing or non-numeric value throws and fails the whole call,
            // whereas a missing id or title only defaults to empty.
            _cat.CategoryType = CategoryType.getType(_json.getInt("group"));
            entries.add(_cat);
        }

        result.setData(entries);
    }
}

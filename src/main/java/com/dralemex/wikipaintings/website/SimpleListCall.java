/*
 * Converts a paginated reply whose data is a list of strings into a String array of the same
 * length and order. A non-string element throws ClassCastException and fails the call.
 */
package com.dralemex.wikipaintings.website;

import android.content.Context;

import com.dralemex.wikipaintings.shared.CallResult;

import org.json.JSONArray;
import org.json.JSONException;

public class SimpleListCall extends BaseCall {

    public SimpleListCall(Context ctx, String url) { super(ctx, url); }

    @Override
    void processResultsInBackground(CallResult result) throws JSONException {
        super.processResultsInBackground(result);

        JSONArray array = (JSONArray) result.getData();
        int _len = array.length();
        String _arr[] = new String[_len];

        for (int i = 0; i < _len; i++)
            _arr[i] = (String) array.get(i);

        result.setData(_arr);
    }
}

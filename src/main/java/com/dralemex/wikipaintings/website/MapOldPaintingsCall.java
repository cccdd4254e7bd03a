/*
 * Sends a list of old numeric painting ids as a JSON POST and reads back an array of PaintingMap
 * pairs, each an oldId with its lite Painting. isArray is set, so the base step leaves the bare
 * reply array as it is.
 */
package com.dralemex.wikipaintings.website;

import android.content.Context;

import com.dralemex.wikipaintings.data.objects.Painting;
import com.dralemex.wikipaintings.data.objects.PaintingMap;
import com.dralemex.wikipaintings.shared.CallResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapOldPaintingsCall extends BaseCall {

    private final int[] _oldIds;

    public MapOldPaintingsCall(Context ctx, int[] ids) {
        super(ctx, WikiArtUrl.getMapOldIdsUrl(), true, true);
        // The caller's array is kept rather than copied, so the payload reflects its contents at
        // the time of the call.
        _oldIds = ids;
    }

    @Override
    void processResultsInBackground(CallResult result) throws JSONException {
        super.processResultsInBackground(result);

        JSONArray array = (JSONArray) result.getData();
        ArrayList<PaintingMap> data = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject _json = (JSONObject) array.get(i);
            PaintingMap _pm = new PaintingMap();
            _pm.OldId = _json.getInt("oldId");
            _pm.NewPainting = new Painting();
            GetPaintingsCall.populatePaintingFromJson(_json.getJSONObject("painting"), _pm.NewPainting, true, null);
            data.add(_pm);
        }

        result.setData(data);
    }

    @Override
    protected String getPostPayload() {
        int _counter = 0;
        StringBuilder _sb = new StringBuilder();
        _sb.append("{\"oldIds\":[");
        for (int _id : _oldIds) {
            // Example: ids {12, 34} give {"oldIds":[12,34]}, and an empty array gives
            // {"oldIds":[]}.
            _sb.append(_counter++ > 0 ? "," : "").append(_id);
        }
        _sb.append("]}");
        return _sb.toString();
    }
}

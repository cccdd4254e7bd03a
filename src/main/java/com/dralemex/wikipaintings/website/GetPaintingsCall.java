/*
 * Parses a paginated paintings reply into an ArrayList of lite Painting objects.
 * populatePaintingFromJson is shared. List calls use its lite mode, which fills identity, year,
 * image and size. The full mode used by PaintingDescriptionTask adds location, period, series,
 * genres, styles, media, galleries and description.
 */
package com.dralemex.wikipaintings.website;

import android.content.Context;

import com.dralemex.wikipaintings.data.ImageSize;
import com.dralemex.wikipaintings.data.objects.Painting;
import com.dralemex.wikipaintings.shared.CallResult;
import com.dralemex.wikipaintings.shared.Chronos;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPaintingsCall extends BaseCall {

    public GetPaintingsCall(Context ctx, String url) { super(ctx, url); }

    @Override
    public void processResultsInBackground(CallResult result) throws JSONException {
        super.processResultsInBackground(result);

        JSONArray array = (JSONArray) result.getData();
        ArrayList<Painting> data = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject _json = (JSONObject) array.get(i);
            Painting _painting = new Painting();
            populatePaintingFromJson(_json, _painting, true, null);
            data.add(_painting);
        }

        result.setData(data);
    }

    /**
     * Fields are written into the painting passed in, so a full call completes an object that an
     * earlier lite call created.
     */
    static void populatePaintingFromJson(JSONObject json, Painting painting, boolean lite, String noDescrMsg) {
        painting.Id = extractString(json, "id");
        painting.ArtistId = extractString(json, "artistId");
        painting.Title = extractString(json, "title");
        painting.ArtistName = extractString(json, "artistName");
        painting.CompletionYear = extractString(json, "completitionYear");
        painting.OrderYear = Chronos.extractDate(painting.CompletionYear);
        // The image URL is rewritten to the PortraitSmall size before it is stored.
        painting.ImageUrl = ImageSize.setImageSize(extractString(json, "image"), ImageSize.PortraitSmall);
        try {
            // Both sizes share one try. If width is missing neither changes, but if only height is
            // missing, width has already been set.
            painting.Width = json.getInt("width");
            painting.Height = json.getInt("height");
        } catch (JSONException X) {}

        if (!lite) {
            painting.Location = extractString(json, "location");
            painting.Period = getJsonTitle(json, "period");
            painting.Series = getJsonTitle(json, "serie");
            painting.Genre = concatStringArray(json, "genres");
            painting.Style = concatStringArray(json, "styles");
            painting.Description = extractString(json, "description");
            painting.Media = concatStringArray(json, "media");
            painting.Galleries = concatStringArray(json, "galleries");
            // extractString never returns null, so this compares safely. An empty description
            // becomes noDescrMsg, which may itself be null.
            if (painting.Description.equals(""))
                painting.Description = noDescrMsg;
        }
    }

    private static String getJsonTitle(JSONObject json, String name) {
        String _out = null;
        try{
            JSONObject _comp = json.getJSONObject(name);
            if (_comp == null) return _out;
            _out = _comp.getString("title");
        }
        catch (JSONException X) {} catch (Exception ignored) { }
        // Returns the nested object's title, or null when the key is missing, is not an object, or
        // has no title.
        return _out;
    }
}

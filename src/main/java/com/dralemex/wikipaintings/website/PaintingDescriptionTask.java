/*
 * Fetches the full details of one painting in the background and copies them into the Painting it
 * was given. doInBackground sends a GET to the details URL for the painting id, joins the reply
 * and parses it as a JSON object. onPostExecute runs on the main thread and fills the painting in
 * full mode, using the localized no-description text. On failure the painting is left as it was.
 */
package com.dralemex.wikipaintings.website;

import android.content.Context;
import android.os.AsyncTask;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.objects.Painting;
import com.dralemex.wikipaintings.shared.CallResult;
import com.dralemex.wikipaintings.shared.NetworkChecker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PaintingDescriptionTask extends AsyncTask<Void, Void, CallResult> {

    private final Context _context;
    private final String _paintingId;
    private final Painting _painting;

    protected PaintingDescriptionTask(Context ctx, Painting painting) {
        _context = ctx;
        _painting = painting;
        // The id is captured here, so the request uses the id the painting had at construction.
        _paintingId = painting.Id;
    }

    @Override
    protected CallResult doInBackground(Void... params) {
        CallResult _out = new CallResult();

        if (NetworkChecker.isConnected(_context)) {
            try {
                String _query = WikiArtUrl.getPaintingDetailsUrl(_paintingId);
                URL _url = new URL(_query);
                HttpURLConnection _connection = (HttpURLConnection)_url.openConnection();
                BufferedReader _bufferedReader = new BufferedReader(new InputStreamReader(_connection.getInputStream()));
                StringBuilder _stringBuilder = new StringBuilder();

                try {
                    String _line;
                    while((_line = _bufferedReader.readLine()) != null) {
                        _stringBuilder.append(_line);
                    }
                } finally {
                    _bufferedReader.close();
                }
                JSONObject _json = new JSONObject(_stringBuilder.toString());

                _out.setSuccess(true);
                _out.setData(_json);
            } catch (Exception X) {
                _out.setSuccess(false);
                // Unlike BaseCall, the raw exception message is stored whether or not test mode is
                // on.
                _out.setMessage(X.getMessage());
            }
        } else {
            _out.setSuccess(false);
            _out.setMessage(_context.getResources().getString(R.string.msg_no_internet));
        }

        return _out;
    }

    @Override
    protected void onPostExecute(CallResult result) {
        if (result.getSuccess()) {
            JSONObject json = (JSONObject) result.getData();
            String noDescrMsg = _context.getResources().getString(R.string.msg_no_descr);
            // Writing here rather than in doInBackground keeps changes to the shared Painting on
            // the main thread.
            GetPaintingsCall.populatePaintingFromJson(json, _painting, false, noDescrMsg);
        }
    }
}

/*
 * Runs one HTTP request for the app's web calls and turns the reply into a CallResult. makeCall
 * opens the URL, sends getPostPayload as a JSON body when the call is a POST, reads the whole
 * reply and parses it as a JSONArray or a JSONObject depending on _isArray.
 * processResultsInBackground then reshapes the data, with the base version unwrapping a paginated
 * object, and processResultsOnMainThread receives the finished result. Subclasses choose the mode
 * through the constructor and override these hooks. A missing connection or any exception in the
 * first two steps gives a failed result with a message instead of throwing.
 */
package com.dralemex.wikipaintings.website;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.shared.CallResult;
import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.shared.NetworkChecker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Base class for the app's web calls. execute() runs the call in a background thread, executeDirect() on the caller's thread.
public abstract class BaseCall {

    private final Context _context;
    private final String _urlString;
    private final boolean _isPost, _isArray;
    /**
     * Holds the task from the latest execute so that cancel can reach it; it stays null for calls
     * run only through executeDirect.
     */
    private AsyncTask<Void, Void, CallResult> _task;

    BaseCall(Context ctx, String url){
        // Defaults to a GET whose reply is a paginated object rather than a bare array.
        this(ctx, url, false, false);
    }

    BaseCall(Context ctx, String url, boolean isPost, boolean isArray){
        _context = ctx;
        _urlString = url;
        _isPost = isPost;
        _isArray = isArray;
    }

    public void cancel(){
        // Before execute there is no task, so this does nothing. Once the task is cancelled,
        // AsyncTask skips onPostExecute, so processResultsOnMainThread is not called.
        if (_task != null)
            _task.cancel(true);
    }
    private Context getContext(){ return _context; }

    public static String appendToken(String url, String token){
        String _token = "paginationToken=" + token;
        // Example with token T: "list" becomes "list?paginationToken=T", "list?" becomes
        // "list?paginationToken=T", and "list?x=1" becomes "list?x=1&paginationToken=T". The token
        // is appended as given, without encoding.
        return url.contains("?") ? url.endsWith("?") ? url + _token : url + "&" + _token : url + "?" + _token;
    }

    static String extractString(JSONObject json, String name) {
        String _out = "";
        try { _out = json.getString(name); }
        catch (Exception X) {}
        // A missing key or an unconvertible value keeps the empty default, and a literal "null"
        // text is also mapped to empty, so the result is never null.
        return (_out.equals("null") ? "" : _out);
    }
    static int extractInt(JSONObject json, String name) {
        int _out = 0;
        try { _out = json.getInt(name); }
        catch (Exception X) {}
        return _out;
    }
    static String concatStringArray(JSONObject json, String name) {
        StringBuilder _sb = new StringBuilder();
        try {
            int _counter = 0;
            JSONArray _list = json.getJSONArray(name);
            if (_list == null) return _sb.toString();
            for (int i = 0; i < _list.length(); i++ ) {
                _sb.append(_counter++ > 0 ? ", " : "");
                _sb.append(_list.get(i));
            }
        }
        catch (Exception X) {}
        // Example: ["Oil","Canvas"] gives "Oil, Canvas". A missing key or a non-array value gives
        // an empty string because the exception is swallowed.
        return _sb.toString();
    }

    private void makeCall(CallResult result) throws JSONException, IOException {
        URL _url = new URL(_urlString);
        HttpURLConnection _urlConnection = (HttpURLConnection)_url.openConnection();

        Log.d("url_call", _urlString);

        if (_isPost) {
            _urlConnection.setRequestProperty("Content-Type", "application/json");
            _urlConnection.setRequestMethod("POST");
            _urlConnection.setDoOutput(true);

            OutputStream _os = _urlConnection.getOutputStream();
            BufferedWriter _writer = new BufferedWriter(new OutputStreamWriter(_os));
            _writer.write(getPostPayload());
            _writer.flush();
            _os.close();
            _writer.close();
        }

        InputStream _inputStream = _urlConnection.getInputStream();
        BufferedReader _bufferedReader = new BufferedReader(new InputStreamReader(_inputStream));
        StringBuilder _stringBuilder = new StringBuilder();

        try {
            String _line;
            while((_line = _bufferedReader.readLine()) != null)
                _stringBuilder.append(_line);
        } finally {
            _bufferedReader.close();
            _inputStream.close();
        }

        // A reply that is not valid JSON of the expected kind throws JSONException here, before
        // success is set.
        Object _data = _isArray ? new JSONArray(_stringBuilder.toString()) : new JSONObject(_stringBuilder.toString());

        // Reached only after the body has been read and parsed, so success is true only when
        // parsed data is present.
        result.setSuccess(true);
        result.setData(_data);
    }

    // Unwraps a paginated response object into its data array:
    void processResultsInBackground(CallResult result) throws JSONException {
        // Calls built with isArray already hold a bare array and pass through unchanged. Otherwise
        // the object must have hasMore, paginationToken and data, or a JSONException fails the
        // call.
        if (!_isArray){
            JSONObject resObject = (JSONObject) result.getData();
            result.setHasMore(resObject.getBoolean("hasMore"));
            result.setPaginationToken(resObject.getString("paginationToken"));
            JSONArray data = resObject.getJSONArray("data");
            result.setData(data);
            Log.d("web_call_details", "length:" + data.length() + ", hasMore:" + result.getHasMore());
        }
    }
    protected void processResultsOnMainThread(CallResult result) { }
    /**
     * makeCall writes this only when isPost is set, so POST subclasses supply the body here.
     */
    protected String getPostPayload() { return null; }

    public final void execute() {
        _task = new AsyncTask<Void, Void, CallResult>() {
            @Override
            protected CallResult doInBackground(Void... params) {
                CallResult _out = new CallResult();

                if (NetworkChecker.isConnected(getContext())) {
                    try {
                        makeCall(_out);
                        processResultsInBackground(_out);
                    } catch  (Exception X) {
                        _out.setSuccess(false);
                        // TestMode exposes the raw exception message; otherwise a generic
                        // localized text is used.
                        _out.setMessage(Global.TestMode ? X.getMessage() : getContext().getString(R.string.msg_generic_error));
                    }
                } else {
                    _out.setSuccess(false);
                    _out.setMessage(getContext().getString(R.string.msg_no_internet));
                }

                return _out;
            }

            @Override
            protected void onPostExecute(CallResult result) {
                processResultsOnMainThread(result);
            }
        };

        // The thread-pool executor lets several calls run at once instead of queueing on
        // AsyncTask's serial default.
        _task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final CallResult executeDirect() {
        CallResult _out = new CallResult();
        if (NetworkChecker.isConnected(getContext())) {
            try {
                makeCall(_out);
                processResultsInBackground(_out);
            } catch  (Exception X) {
                _out.setSuccess(false);
                if (Global.TestMode)
                    _out.setMessage(X.getMessage());
                else _out.setMessage(getContext().getString(R.string.msg_generic_error));
            }
        } else {
            _out.setSuccess(false);
            _out.setMessage(getContext().getString(R.string.msg_no_internet));
        }

        // Runs on whatever thread called executeDirect, despite the hook's name.
        processResultsOnMainThread(_out);
        return _out;
    }
}

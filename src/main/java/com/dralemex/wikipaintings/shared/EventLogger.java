package com.dralemex.wikipaintings.shared;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

// Logs events to a file on the SD card
// Use the SharedPrefManager to turn logging on or off

public class EventLogger {

    /**
     * Cached once per process; the file is created on first use.
     */
    private static File _log = null;

    public static void log(Context ctx, String value){

        // Nothing gets logged unless logging is turned on (per the settings)
        SharedPrefManager spm = SharedPrefManager.getInstance(ctx);
        boolean loggingEnabled = spm.getLoggingEnabled();

        // Exit if logging isn't enabled
        if (!loggingEnabled) return;

        // If there is no log file handle then get one...
        if (_log == null) {
            // Writes to shared external storage, which needs storage permission or the write
            // fails.
            File root = Environment.getExternalStorageDirectory();
            _log = new File(root, "ArtDroid_log.txt");

            // Create file if doesn't exist
            if (!_log.exists()){
                try {
                    _log.createNewFile();
                }catch (IOException ex){
                    Log.e("EventLogger", ex.getMessage());
                }
            }
        }

        try {
            Date _now = new Date();

            StringBuilder _line = new StringBuilder("");
            String _separator = "\t";
            _line.append(DateFormat.format("dd/MM HH:mm", _now.getTime())).append(_separator);
            _line.append(value).append(_separator);

            // BufferedWriter for performance, true to set append to file flag
            BufferedWriter _buf = new BufferedWriter(new FileWriter(_log, true));
            try {
                _buf.append(_line);
                _buf.newLine();
            } finally {
                _buf.close();
            }
        }
        catch (IOException ex){
            Log.e("EventLogger", ex.getMessage());
        }
    }
}

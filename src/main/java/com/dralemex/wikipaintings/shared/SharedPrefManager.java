/*
 * Single access point for the app's persisted settings, kept in one private SharedPreferences
 * file. Getters supply defaults for unset keys, so notifications and the drawer start enabled and
 * logging starts off. Changing either notification setting also schedules or cancels the daily
 * alarm. The artist-of-the-day date is stored as an encoded day number and compared by
 * subtraction.
 */
package com.dralemex.wikipaintings.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralemex.wikipaintings.notifications.Hermes;

import java.util.Calendar;

// Wrapper class for settings
// If data needs to be stored then use SharedPreferences
// Ensure that setters are split between public methods for binding
// and private for internal writes (tidier debugging)

public class SharedPrefManager {

    private static final String SETTINGS_NAME = "WikipaintingsSettings";

    private static final String SHOW_DRAWER = "SHOW_DRAWER";
    private static final String NOTIFY_NEW_ARTIST = "NOTIFY_NEW_ARTIST";
    private static final String NOTIFY_RANDOM_ARTIST = "NOTIFY_RANDOM_ARTIST";
    /**
     * Holds the value from getTodayAsInt rather than a timestamp, unlike the two update dates.
     */
    private static final String LAST_AOTD_DATE = "LAST_AOTD_DATE";
    private static final String RUN_ONE_OFF_CODE = "RUN_ONE_OFF_CODE";
    private static final String LOGGING_ENABLED = "LOGGING_ENABLED";
    private static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    private static final String LAST_CAT_UPDATE_DATE = "LAST_CAT_UPDATE_DATE";

    /**
     * Created by the first getInstance call and reused for every later context.
     */
    private static SharedPrefManager _instance = null;
    private final SharedPreferences _settings;

    private SharedPrefManager(Context ctx) {
        _settings = ctx.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    private static int getTodayAsInt(){
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so year 1500, month value 2 and day 5 encode as 15000205.
        // A later day always encodes larger because the day stays below 100.
        return (cal.get(Calendar.YEAR) * 10000) +
                (cal.get(Calendar.MONTH) * 100) +
                cal.get(Calendar.DAY_OF_MONTH);
    }

    public static SharedPrefManager getInstance(Context ctx){
        if (_instance == null){
            _instance = new SharedPrefManager(ctx);
        }
        return _instance;
    }

    public boolean getShowDrawer(){
        return _settings.getBoolean(SHOW_DRAWER, true);
    }

    public boolean getNotifyNewArtists(){
        return _settings.getBoolean(NOTIFY_NEW_ARTIST, true);
    }

    public boolean getNotifyRandomArtists(){
        return _settings.getBoolean(NOTIFY_RANDOM_ARTIST, true);
    }

    public boolean getRunOneOffCode(){
        return _settings.getBoolean(RUN_ONE_OFF_CODE, true);
    }

    /**
     * 0 means never set, and callers measure from it as the epoch.
     */
    public long getLastArtistUpdateDate() { return _settings.getLong(LAST_UPDATE_DATE, 0); }

    public long getLastCategoriesUpdateDate() { return _settings.getLong(LAST_CAT_UPDATE_DATE, 0); }

    public double getLastArtistOfTheDayLapse(){
        // Only the sign matters. The next day in the same month gives 1, but going from month
        // value 1 day 31 to month value 2 day 1 gives 201 − 131 = 70, and a never-set date gives
        // today's full value.
        return getTodayAsInt() - _settings.getInt(LAST_AOTD_DATE, 0);
    }

    public boolean getLoggingEnabled() { return _settings.getBoolean(LOGGING_ENABLED, false); }

    public void setShowDrawer(boolean val){
        setBoolean(SHOW_DRAWER, val);
    }

    public void setLoggingEnabled(boolean val) { setBoolean(LOGGING_ENABLED, val); }

    public void setNotifyNewArtists(Context ctx, boolean val){
        setBoolean(NOTIFY_NEW_ARTIST, val);
        // Runs after the write because toggleAlarm reads the setting back. apply updates the
        // in-memory value at once, so the new value is seen.
        Hermes.toggleAlarm(ctx);
    }

    public void setNotifyRandomArtists(Context ctx, boolean val){
        setBoolean(NOTIFY_RANDOM_ARTIST, val);
        Hermes.toggleAlarm(ctx);
    }

    public void setRunOneOffCode(boolean val){
        setBoolean(RUN_ONE_OFF_CODE, val);
    }

    public void setLastArtistUpdateDate(long val){
        setLong(LAST_UPDATE_DATE, val);
    }

    public void setLastCategoriesUpdateDate(long val){
        setLong(LAST_CAT_UPDATE_DATE, val);
    }

    public void setLastArtistOfTheDayDate() {
        // Stamps today, so later lapse checks return 0 until the day changes.
        setLastArtistOfTheDayDate(getTodayAsInt());
    }

    public void setLastArtistOfTheDayDate(int val){
        SharedPreferences.Editor _editor = _settings.edit();
        _editor.putInt(LAST_AOTD_DATE, val);
        // apply writes to disk in the background.
        _editor.apply();
    }

    private void setLong(String field, long val){
        SharedPreferences.Editor _editor = _settings.edit();
        _editor.putLong(field, val);
        _editor.apply();
    }

    private void setBoolean(String field, boolean val){
        SharedPreferences.Editor _editor = _settings.edit();
        _editor.putBoolean(field, val);
        _editor.apply();
    }
}

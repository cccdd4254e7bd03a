package com.dralemex.wikipaintings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.dralemex.wikipaintings.data.Zeus;
import com.dralemex.wikipaintings.database.ArtistDatabase;
import com.dralemex.wikipaintings.database.DatabaseRefreshJob;
import com.dralemex.wikipaintings.database.WikipaintingsDatabase;
import com.dralemex.wikipaintings.shared.EventLogger;
import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.shared.SharedPrefManager;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Test helper: the stand-in server, the app's singletons reset between tests, and waiting. */
public final class Harness {
    /**
     * Null until the server is started, then shared by every test in the JVM.
     */
    private static String root;

    /** Starts the stand-in once per JVM and points the app's site root at it. */
    public static synchronized String startServer() throws Exception {
        if (root == null) {
            // readLine blocks until the script prints its first line, which is taken as the site
            // root. The shutdown hook ends the process when the JVM exits.
            Process process = new ProcessBuilder("python3", "stubs/wikiart_server.py", "0")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            root = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        }
        // Set on every call, not only the first.
        Global.SiteUrl = root;
        return root;
    }

    /** Per test: the app's singletons reset and the stand-in started; returns the application. */
    public static Application freshApp() throws Exception {
        // Singletons are reset before the application is handed out, so nothing from an earlier
        // test reaches this one.
        resetSingletons();
        startServer();
        return RuntimeEnvironment.getApplication();
    }

    static String root() {
        return root;
    }

    /** Clears the static state that the app's singletons keep from an earlier test. */
    public static void resetSingletons() throws Exception {
        // The old database is closed before its instance is dropped, so no open handle is left
        // behind.
        SQLiteDatabase db = (SQLiteDatabase) field(WikipaintingsDatabase.class, "_instance").get(null);
        if (db != null) db.close();
        for (Class<?> c : new Class<?>[] {Zeus.class, SharedPrefManager.class, WikipaintingsDatabase.class,
                DatabaseRefreshJob.class}) {
            field(c, "_instance").set(null, null);
        }
        field(EventLogger.class, "_log").set(null, null);
    }

    /** Creates the database and marks both updates as just done, so the start-up refresh does nothing. */
    public static void skipRefresh(Context ctx) {
        // Creating ArtistDatabase creates the database. Both dates set to now keep the refresh
        // from running within the next day.
        new ArtistDatabase(ctx);
        SharedPrefManager spm = SharedPrefManager.getInstance(ctx);
        spm.setLastArtistUpdateDate(System.currentTimeMillis());
        spm.setLastCategoriesUpdateDate(System.currentTimeMillis());
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Idles the main looper on each pass so posted work runs, then checks the condition. The
        // 20 ms sleep gives background threads time to make progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is checked after the condition, so a condition that becomes true at the
            // last pass still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private Harness() { }
}

/*
 * Robolectric tests for the settings switches, the daily alarm and the service it starts, the
 * database refresh job, the bundled database contents and the conversion of an old database's
 * favourites. Before each test, setUp resets the app's singletons through Harness and keeps
 * shadows of the alarm and notification managers, so tests can count scheduled alarms and posted
 * notifications. Tests seed or inspect tables directly through the shared WikipaintingsDatabase
 * instance, often with the query helper. They then drive the app through activities, the alarm's
 * PendingIntent or DatabaseRefreshJob. Tests that only look at screens or bundled data call
 * Harness.skipRefresh first, so start-up brings no update.
 */
package com.dralemex.wikipaintings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;

import com.dralemex.wikipaintings.data.lists.ListDefinition;
import com.dralemex.wikipaintings.data.objects.CategoryType;
import com.dralemex.wikipaintings.database.ArtistDatabase;
import com.dralemex.wikipaintings.database.DatabaseRefreshJob;
import com.dralemex.wikipaintings.database.DbSignature;
import com.dralemex.wikipaintings.database.FileManager;
import com.dralemex.wikipaintings.database.UpgradePatch1;
import com.dralemex.wikipaintings.database.UpgradePatch4;
import com.dralemex.wikipaintings.database.UpgradePatch5;
import com.dralemex.wikipaintings.database.UpgradePatch6;
import com.dralemex.wikipaintings.database.UpgradePatch7;
import com.dralemex.wikipaintings.database.UpgradePatch8;
import com.dralemex.wikipaintings.database.UpgradePatch9;
import com.dralemex.wikipaintings.database.WikipaintingsDatabase;
import com.dralemex.wikipaintings.notifications.BackgroundService;
import com.dralemex.wikipaintings.notifications.Hermes;
import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.shared.SharedPrefManager;
import com.dralemex.wikipaintings.ui.activities.MainActivity;
import com.dralemex.wikipaintings.ui.activities.SettingsActivity;
import com.dralemex.wikipaintings.ui.activities.SingleArtistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;

/** J13 settings, J14 daily background work, J15 database creation and legacy favourites. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * One day in milliseconds (86,400,000), used to place the last update dates two days and half
     * a day in the past.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Resets the singletons before the application is handed out, so each test gets its own
        // database instance and preferences rather than those of an earlier test.
        app = Harness.freshApp();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Returns the first column of every row joined with commas, for example two rows "a" and "b"
     * give "a,b". No rows give an empty string, which the tests compare against to prove a row is
     * absent. The cursor is closed by the try-with-resources block.
     */
    private String query(String sql, String... args) {
        try (Cursor c = WikipaintingsDatabase.getInstance(app).rawQuery(sql, args)) {
            StringBuilder sb = new StringBuilder();
            while (c.moveToNext()) sb.append(sb.length() > 0 ? "," : "").append(c.getString(0));
            return sb.toString();
        }
    }

    @Test
    public void settingsSwitchesDriveTheAlarmAndTheDrawerAndClearCacheDeletesCachedImages() throws Exception {
        // Both update dates are marked as just done, so only the switch clicks below change the
        // scheduled alarms.
        Harness.skipRefresh(app);
        MainActivity main = StartTest.start(null);
        main.findViewById(R.id.settings_button).performClick();
        // SettingsActivity is built from the intent that MainActivity actually started, so it
        // receives the same extras a real launch would.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Switch newArtists = settings.findViewById(R.id.option_notify_new_artists);
        Switch artistOfTheDay = settings.findViewById(R.id.option_notify_random_artist);
        assertTrue(newArtists.isChecked() && artistOfTheDay.isChecked());

        // Turning off new-artist notifications still leaves one alarm, because artist of the day
        // is on; only with both off does the count drop to zero.
        newArtists.performClick();
        assertFalse(SharedPrefManager.getInstance(app).getNotifyNewArtists());
        assertEquals(1, alarms.getScheduledAlarms().size());
        artistOfTheDay.performClick();
        assertEquals(0, alarms.getScheduledAlarms().size());
        // A new MainActivity rebuilds the drawer from the current preferences: 9 entries with
        // artist of the day off, 10 once it is back on.
        ListView drawer = StartTest.start(null).findViewById(R.id.drawer);
        assertEquals(9, drawer.getAdapter().getCount());

        artistOfTheDay.performClick();
        assertEquals(1, alarms.getScheduledAlarms().size());
        drawer = StartTest.start(null).findViewById(R.id.drawer);
        assertEquals(10, drawer.getAdapter().getCount());

        // Two empty private files, one per suffix, show that clearing the cache removes only files
        // with the cache suffix and keeps other saved images.
        app.openFileOutput("a" + FileManager.IMAGE_CACHE_SUFFIX, Context.MODE_PRIVATE).close();
        app.openFileOutput("b" + FileManager.IMAGE_SUFFIX, Context.MODE_PRIVATE).close();
        settings.findViewById(R.id.option_clear_cache).performClick();
        assertFalse(app.getFileStreamPath("a" + FileManager.IMAGE_CACHE_SUFFIX).exists());
        assertTrue(app.getFileStreamPath("b" + FileManager.IMAGE_SUFFIX).exists());
    }

    /** Fires the daily alarm and runs the service that the receiver starts. */
    private void fireDailyAlarm() throws Exception {
        // Sending the first alarm's PendingIntent and idling the main looper runs the receiver,
        // which only records the service start. The test then builds and starts BackgroundService
        // itself from that recorded intent.
        alarms.getScheduledAlarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void dailyAlarmRaisesArtistOfTheDayOnceAndPullsNewArtists() throws Exception {
        // With logging on, the service writes the log file that is checked below and polled at the
        // end.
        SharedPrefManager.getInstance(app).setLoggingEnabled(true);
        // Constructing ArtistDatabase creates the database; the instance is kept to read an artist
        // back at the end.
        ArtistDatabase db = new ArtistDatabase(app);
        // rows the stand-in reports deleted
        SQLiteDatabase sql = WikipaintingsDatabase.getInstance(app);
        // One ContentValues is reused for three tables: first an ARTIST_CATEGORY link, then
        // CategoryId swapped for ArtistName to make an ARTIST row, then cleared for a CATEGORY
        // row. This leaves one row in each table that the refresh must remove.
        ContentValues gone = new ContentValues();
        gone.put("ArtistId", "duplicate-artist-entry");
        gone.put("CategoryId", "retired-category");
        sql.insert("ARTIST_CATEGORY", null, gone);
        gone.remove("CategoryId");
        gone.put("ArtistName", "Duplicate");
        sql.insert("ARTIST", null, gone);
        gone.clear();
        gone.put("CategoryId", "retired-category");
        sql.insert("CATEGORY", null, gone);
        // Schedules the daily alarm from the current preferences; fireDailyAlarm reads the first
        // scheduled alarm, so this has to come first.
        Hermes.toggleAlarm(app);

        fireDailyAlarm();
        // The service's work finishes later than startCommand, so the looper is idled repeatedly
        // until both notifications are posted.
        Harness.waitFor("both notifications", () -> notifications.size() == 2);
        // Notifications are looked up by id: 1 is the new-artists one, 2 the artist of the day.
        Notification newArtists = notifications.getNotification(1);
        assertEquals("Paul Cezanne", shadowOf(newArtists).getContentText().toString());
        Intent open = shadowOf(newArtists.contentIntent).getSavedIntent();
        assertEquals(SingleArtistActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("paul-cezanne", open.getStringExtra(Global.ARTIST_ID));
        Notification ofTheDay = notifications.getNotification(2);
        Intent artist = shadowOf(ofTheDay.contentIntent).getSavedIntent();
        assertEquals(SingleArtistActivity.class.getName(), artist.getComponent().getClassName());
        // The text shown in the artist-of-the-day notification is the same title passed to the
        // artist screen it opens.
        assertEquals(shadowOf(ofTheDay).getContentText().toString(), artist.getStringExtra(Global.ACTIVITY_TITLE));

        // the new artist with its links, century and surname included; deleted rows are gone
        assertEquals("century_20,french,landscape,post-impressionism,still-life,style-post-impressionism,surname_c",
                query("SELECT CategoryId FROM ARTIST_CATEGORY WHERE ArtistId = ? ORDER BY CategoryId", "paul-cezanne"));
        // Linking the new artist to still-life also stored that category's title.
        assertEquals("Still Life", query("SELECT Title FROM CATEGORY WHERE CategoryId = ?", "still-life"));
        assertEquals("", query("SELECT ArtistId FROM ARTIST WHERE ArtistId = ?", "duplicate-artist-entry"));
        assertEquals("", query("SELECT CategoryId FROM ARTIST_CATEGORY WHERE ArtistId = ? OR CategoryId = ?",
                "duplicate-artist-entry", "retired-category"));
        assertEquals("", query("SELECT CategoryId FROM CATEGORY WHERE CategoryId = ?", "retired-category"));

        // Step markers 1 and 4.2 in the log show that both the wakeful start and the new-artists
        // call ran.
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "ArtDroid_log.txt").toPath()));
        assertTrue(log, log.contains("1. Starting startWakefulService") && log.contains("4.2 New artists call complete"));

        // the same day brings no second artist of the day, and no refresh within seven days
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        sql.delete("ARTIST", "ArtistId = ?", new String[] {"paul-cezanne"});
        fireDailyAlarm();
        // The second run posts nothing, so its end is detected from the log: the file must grow
        // past its earlier length and end with the exit step.
        Harness.waitFor("the service", () -> new File(Environment.getExternalStorageDirectory(), "ArtDroid_log.txt")
                .length() > log.length() && readLog().endsWith("5. Exiting intent service\t\n"));
        assertEquals(0, notifications.size());
        // The deleted artist was not added again, so the second run pulled no new artists.
        assertNull(db.getSingleArtist("paul-cezanne"));
    }

    /**
     * Returns an empty string when the file cannot be read, so a polling condition keeps waiting
     * instead of throwing.
     */
    private static String readLog() {
        try {
            return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "ArtDroid_log.txt").toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void severalNewArtistsOpenAListOfThem() {
        ArtistDatabase db = new ArtistDatabase(app);
        // With two bundled artists removed, the refresh finds three new ones: these two plus
        // paul-cezanne.
        WikipaintingsDatabase.getInstance(app).delete("ARTIST", "ArtistId IN (?, ?)", new String[] {"rembrandt", "claude-monet"});
        // The notification is read right after this call with no waiting, so the test relies on
        // execute finishing its work before it returns.
        DatabaseRefreshJob.getInstance().execute(app);
        // With more than one new artist, the notification shows a count and opens MainActivity on
        // a list instead of a single artist screen.
        Notification n = notifications.getNotification(1);
        assertEquals("3 " + app.getString(R.string.msg_artists_added), shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        ListDefinition list = (ListDefinition) open.getSerializableExtra(Global.LIST_DEFINITION);
        // The third colon-separated part of the list's signature is passed to getArtistsByIds,
        // which must find all three new artists.
        assertEquals(3, db.getArtistsByIds(list.getSignature().split(":")[2]).size());
        // as "Recently added" compares it, the date each was added reads as today's
        assertEquals("paul-cezanne", query("SELECT ArtistId FROM ARTIST WHERE ArtistId = ?"
                + " AND julianday('now') - julianday(AddedDate) < 1", "paul-cezanne"));
    }

    @Test
    public void refreshRunsEachPartOnlyAfterADay() {
        // The database is created without skipRefresh, so the update dates can be set by hand
        // below.
        new ArtistDatabase(app);
        SharedPrefManager spm = SharedPrefManager.getInstance(app);
        // Two days ago is past the one-day limit and half a day is not, so only the artist update
        // is due.
        long twoDaysAgo = System.currentTimeMillis() - 2 * DAY, halfADayAgo = System.currentTimeMillis() - DAY / 2;
        spm.setLastArtistUpdateDate(twoDaysAgo);
        spm.setLastCategoriesUpdateDate(halfADayAgo);
        DatabaseRefreshJob.getInstance().execute(app);
        // The artist update ran and stored a newer date; the categories date is exactly as set, so
        // that part did not run.
        assertTrue(spm.getLastArtistUpdateDate() > twoDaysAgo);
        assertEquals(halfADayAgo, spm.getLastCategoriesUpdateDate());
    }

    @Test
    public void freshDatabaseHoldsTheBundledArtistsAndCategories() {
        // No update runs at start-up, so every list below comes from the bundled data alone.
        Harness.skipRefresh(app);
        MainActivity centuries = StartTest.start(NavigationTest.listIntent(new ListDefinition(CategoryType.Century), "Century"));
        assertEquals("[17th Century, 19th Century, 20th Century]", NavigationTest.shownTitles(centuries, 3).toString());
        MainActivity surnames = StartTest.start(NavigationTest.listIntent(new ListDefinition(CategoryType.Surname), "Surname"));
        assertEquals("[M, P, R, V]", NavigationTest.shownTitles(surnames, 4).toString());
        // Type 1 is the list type these tests use for artist lists; the empty title is not
        // checked.
        MainActivity recent = StartTest.start(NavigationTest.listIntent(new ListDefinition(1, DbSignature.getRecentArtists()), ""));
        assertEquals("[Claude Monet, Pablo Picasso, Rembrandt, Vincent van Gogh, Johannes Vermeer]",
                NavigationTest.shownTitles(recent, 5).toString());
        MainActivity ofTheDay = StartTest.start(NavigationTest.listIntent(new ListDefinition(1, DbSignature.getRandomArtists()), ""));
        // Only the number of rows is compared for this list, not which artists or in what order.
        assertEquals(5, NavigationTest.shownTitles(ofTheDay, 5).size());
    }

    /**
     * Reads the private _isBusy flag of the refresh singleton by reflection; a missing field
     * becomes a test failure.
     */
    private static boolean refreshBusy() {
        try {
            java.lang.reflect.Field busy = DatabaseRefreshJob.class.getDeclaredField("_isBusy");
            busy.setAccessible(true);
            return busy.getBoolean(DatabaseRefreshJob.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void legacyFavouritesAreMappedToCurrentPaintings() {
        // a version 9 database with two old favourites
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("Wikipaintings"), null);
        // The PAINTING rows are inserted after patch 6 and before patch 7, so patches 7 to 9 run
        // over a table that already holds them. setVersion(9) stamps the file with that schema
        // version, and close lets the app's database singleton open it afresh.
        new UpgradePatch1().execute(old);
        new UpgradePatch4().execute(old);
        new UpgradePatch5().execute(old);
        new UpgradePatch6().execute(old);
        for (int id : new int[] {101, 102}) {
            ContentValues row = new ContentValues();
            row.put("ID", id);
            row.put("Title", "old " + id);
            old.insert("PAINTING", null, row);
        }
        new UpgradePatch7().execute(old);
        new UpgradePatch8().execute(old);
        new UpgradePatch9().execute(old);
        old.setVersion(9);
        old.close();

        // Marks both updates as done, so the only pending work is converting the old favourites.
        Harness.skipRefresh(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored; a null active network makes the app
        // see no connection.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ListDefinition collections = new ListDefinition(4, "DB_COLLECTIONS");
        MainActivity offline = StartTest.start(NavigationTest.listIntent(collections, "Collections"));
        // Offline, the collections screen shows the updating message instead of a list.
        assertEquals(app.getString(R.string.msg_collection_updating), StartTest.message(offline));

        // Waits for the offline attempt to finish before going back online, so it cannot overlap
        // the next one.
        Harness.waitFor("the offline refresh", () -> !refreshBusy());
        shadowOf(cm).setActiveNetworkInfo(online);
        MainActivity updated = StartTest.start(NavigationTest.listIntent(collections, "Collections"));
        // Once online, the two old favourites appear as the single collection Favourites.
        assertEquals("[Favourites]", NavigationTest.shownTitles(updated, 1).toString());
        // Both favourites are stored in PAINTING2 under current painting ids and linked to
        // collection 1, while the old PAINTING table is left empty.
        assertEquals("impression-sunrise,the-starry-night", query("SELECT Id FROM PAINTING2 ORDER BY Id"));
        assertEquals("impression-sunrise,the-starry-night",
                query("SELECT PaintingID2 FROM COLLECTION_PAINTING WHERE CollectionID = 1 ORDER BY PaintingID2"));
        assertEquals("", query("SELECT ID FROM PAINTING"));
    }
}

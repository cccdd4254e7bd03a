/*
 * Robolectric tests for MainActivity's first screen: the most-popular grid, the drawer on first
 * launch, the daily alarm and background refresh, empty-list messages, paging once the last tile
 * shows, and where tile thumbnails come from. The start, loadedGrid and message helpers are
 * package-visible and PaintingTest uses them too. Every test starts from Harness.freshApp. All but
 * the first also call Harness.skipRefresh, so only the first test observes the refresh.
 */
package com.dralemex.wikipaintings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import com.dralemex.wikipaintings.data.objects.DisplayItem;
import com.dralemex.wikipaintings.database.ArtistDatabase;
import com.dralemex.wikipaintings.shared.SharedPrefManager;
import com.dralemex.wikipaintings.ui.activities.MainActivity;
import com.dralemex.wikipaintings.website.WikiArtUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;

/** J1 start, J11 paging, J16 thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Harness.freshApp();
    }

    /**
     * Builds MainActivity with the given intent (null means a plain launch) and takes it through
     * Robolectric's setup lifecycle up to visible.
     */
    static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Waits until the grid has at least one tile view.
     */
    static GridView loadedGrid(MainActivity activity) {
        GridView grid = activity.findViewById(R.id.list_view);
        Harness.waitFor("grid tiles", () -> grid.getChildCount() > 0);
        return grid;
    }

    /**
     * Waits until the message view shows non-empty text.
     */
    static String message(MainActivity activity) {
        TextView message = activity.findViewById(R.id.message);
        Harness.waitFor("a message", () -> message.length() > 0);
        return message.getText().toString();
    }

    @Test
    public void startShowsMostPopularOpensDrawerOnceSchedulesAlarmAndRefreshes() {
        MainActivity first = start(null);
        GridView grid = loadedGrid(first);
        assertEquals("The Starry Night", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Vincent van Gogh, 1889", ((TextView) grid.getChildAt(0).findViewById(R.id.subtitle)).getText().toString());
        // A first launch opens the drawer and schedules exactly one alarm, repeating every day.
        assertTrue(((DrawerLayout) first.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(0).getIntervalMs());

        // the background refresh pulls the stand-in's artists into the database
        Harness.waitFor("the refresh", () -> SharedPrefManager.getInstance(app).getLastCategoriesUpdateDate() > 0);
        assertEquals("Paul Cezanne", new ArtistDatabase(app).getSingleArtist("paul-cezanne").ArtistName);

        // A second start in the same application finds the drawer closed, so it opens only on the
        // first launch.
        MainActivity second = start(null);
        assertFalse(((DrawerLayout) second.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void withoutNetworkTheListSaysSo() {
        Harness.skipRefresh(app);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.msg_no_internet), message(start(null)));
    }

    @Test
    public void searchWithoutHitsSaysNoResults() {
        Harness.skipRefresh(app);
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "no such painting");
        assertEquals(app.getString(R.string.msg_no_results), message(start(search)));
    }

    @Test
    public void showingTheLastTileLoadsTheNextPage() {
        Harness.skipRefresh(app);
        MainActivity activity = start(null);
        GridView grid = loadedGrid(activity);
        Harness.waitFor("page two", () -> grid.getAdapter().getCount() == 10);
        // Selecting item 9 shows the last of the 10 loaded tiles. The 13 titles that follow must
        // all differ, so no page was appended twice, and the last is The Card Players.
        grid.setSelection(9);
        Harness.waitFor("page three", () -> grid.getAdapter().getCount() == 13);

        HashSet<String> titles = new HashSet<>();
        for (int i = 0; i < 13; i++) titles.add(((DisplayItem) grid.getAdapter().getItem(i)).getTitle());
        assertEquals(13, titles.size());
        assertEquals("The Card Players", ((DisplayItem) grid.getAdapter().getItem(12)).getTitle());
    }

    @Test
    public void thumbnailsComeFromMemoryDiskOrNetworkAndPlaceholdersAreNotFetched() throws Exception {
        Harness.skipRefresh(app);
        // A 7x5 PNG saved as the-night-watch.thumbnail before launch lets tile 2's size show that
        // its image came from disk rather than the network.
        Bitmap onDisk = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = app.openFileOutput("the-night-watch.thumbnail", Context.MODE_PRIVATE)) {
            onDisk.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap blocked = BitmapFactory.decodeResource(app.getResources(), R.drawable.blocked_painting);

        GridView grid = loadedGrid(start(null));
        assertTileBitmap(grid, 0, 60, 40);  // the stand-in's image
        assertTileBitmap(grid, 2, 7, 5);    // the .thumbnail file
        assertTileBitmap(grid, 4, blocked.getWidth(), blocked.getHeight());  // FRAME placeholder

        // offline, a second screen still gets the images it had from the memory cache, and the
        // placeholder needs no network at all
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GridView offline = loadedGrid(start(null));
        assertTileBitmap(offline, 0, 60, 40);
        assertTileBitmap(offline, 4, blocked.getWidth(), blocked.getHeight());
        assertTileBitmap(offline, 2, 7, 5);
        // Once loaded, no open descriptor of this process points at the thumbnail file.
        assertEquals(0, openDescriptors(app.getFileStreamPath("the-night-watch.thumbnail")));

        // a space or an escape in an image's path is encoded once
        assertEquals("https://uploads.wikiart.org/images/a%20b/c%20d.jpg!Large.jpg",
                WikiArtUrl.getCleanImageUrl("http://uploads.wikiart.org/images/a b/c%20d.jpg!Large.jpg").toString());
    }

    /** How many of this process's open file descriptors point at the file. */
    private static int openDescriptors(File file) throws IOException {
        // Needs a Linux /proc. Counts entries whose link target equals the file's canonical path;
        // a descriptor closed between listing and reading throws IOException and is skipped.
        int count = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath())) count++;
            } catch (IOException closedMeanwhile) { }
        }
        return count;
    }

    /**
     * Waits until the tile's image is a BitmapDrawable of exactly the given width and height.
     */
    private static void assertTileBitmap(GridView grid, int index, int width, int height) {
        ImageView image = grid.getChildAt(index).findViewById(R.id.image);
        Harness.waitFor("tile " + index + "'s image", () -> {
            Drawable d = image.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width
                    && ((BitmapDrawable) d).getBitmap().getHeight() == height;
        });
    }
}

/*
 * Robolectric tests that drive the painting viewer, its options popup, the details screen and
 * collections through real activities, then check started intents, toasts, dialogs, stored files
 * and database rows. Each test gets a fresh application in setUp and opens MainActivity through
 * StartTest's helpers. It then reaches PaintingActivity via openViewer, which clicks a grid tile
 * and replays the intent that click started. Private helpers build multi-touch MotionEvents for
 * taps and pinches, pick popup items and read toasts. Results that arrive from background loading
 * are awaited with Harness.waitFor, and the main looper is idled after menu choices and dialog
 * clicks so posted work finishes before any assertion.
 */
package com.dralemex.wikipaintings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dralemex.wikipaintings.data.ImageArgs;
import com.dralemex.wikipaintings.data.Zeus;
import com.dralemex.wikipaintings.data.lists.ListDefinition;
import com.dralemex.wikipaintings.data.objects.Painting;
import com.dralemex.wikipaintings.data.objects.PaintingCollection;
import com.dralemex.wikipaintings.database.CollectionDatabase;
import com.dralemex.wikipaintings.database.FileManager;
import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.ui.TouchImageView;
import com.dralemex.wikipaintings.ui.ZoomableViewPager;
import com.dralemex.wikipaintings.ui.activities.DescriptionActivity;
import com.dralemex.wikipaintings.ui.activities.MainActivity;
import com.dralemex.wikipaintings.ui.activities.PaintingActivity;
import com.dralemex.wikipaintings.ui.activities.SingleArtistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** J6 painting viewer, J7 painting options, J8 collections. */
@RunWith(RobolectricTestRunner.class)
public class PaintingTest {
    /**
     * Replaced by Harness.freshApp before every test; tests read files, strings and system
     * services from it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Harness.freshApp();
        Harness.skipRefresh(app);
    }

    /**
     * Clicks the tile at row and checks that the click started PaintingActivity with that row
     * under Global.ROW_ID; the -1 default makes a missing extra fail. It then builds and sets up
     * the viewer from that same intent, because Robolectric records started activities but does
     * not launch them.
     */
    private PaintingActivity openViewer(MainActivity from, int row) {
        GridView grid = StartTest.loadedGrid(from);
        grid.getChildAt(row).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PaintingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(row, intent.getIntExtra(Global.ROW_ID, -1));
        return Robolectric.buildActivity(PaintingActivity.class, intent).setup().get();
    }

    /**
     * Waits until the page's image holds a BitmapDrawable exactly 60 pixels wide, so a drawable
     * the view showed earlier can't satisfy the wait.
     */
    private static TouchImageView loadedImage(View page) {
        TouchImageView image = page.findViewById(R.id.image);
        Harness.waitFor("the full image", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 60);
        return image;
    }

    /** Opens the popup of the page's options button and returns its menu. */
    private static PopupMenu optionsPopup(View page) {
        page.findViewById(R.id.options).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu popup, int id) {
        // Calls the popup's recorded click listener directly with the item found by id, as a tap
        // would. It then idles the main looper so work posted by the handler runs before the
        // caller asserts.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // Waits for any toast text, so callers reset ShadowToast first; otherwise a toast from an
        // earlier step would pass at once.
        Harness.waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static MotionEvent touch(int action, float... xy) {
        // Each (x, y) pair in xy becomes one finger with pointer ids 0, 1, …, and an odd trailing
        // value is dropped; for example touch(ACTION_MOVE, 50, 150, 450, 150) gives two pointers,
        // at (50,150) and at (450,150).
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the trailing arguments are meta state 0, button
        // state 0, x and y precision 1, device 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers on a horizontal line around x=250, moving from the given half-span to the other. */
    private static void pinch(View view, float from, float to) {
        // Finger 0 goes down, then finger 1 joins, then ten moves spread the half-span linearly
        // from from to to, then both fingers lift. With from=100 and to=200, step 5 has d=150, so
        // the fingers sit at 100 and 400. A to larger than from widens the span and zooms in; a
        // smaller to zooms out.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 250 - from, 150));
        // ACTION_POINTER_DOWN alone would name pointer index 0; shifting 1 into the index bits
        // marks the second finger as the one going down.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                250 - from, 150, 250 + from, 150));
        for (int step = 1; step <= 10; step++) {
            float d = from + (to - from) * step / 10;
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 250 - d, 150, 250 + d, 150));
        }
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                250 - to, 150, 250 + to, 150));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 250 - to, 150));
    }

    private static boolean pagerTakesSwipe(ZoomableViewPager pager) {
        // A down at x=150 followed by a move to x=20 is a drag 130 px left and 2 px down, clearly
        // horizontal. The result is whether the pager intercepts it for paging instead of leaving
        // it to the image.
        pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 150));
        return pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 152));
    }

    @Test
    public void viewerShowsTheFullImageTogglesThePanelAndGrowsWithTheList() {
        MainActivity main = StartTest.start(null);
        PaintingActivity viewer = openViewer(main, 0);
        View page = ArtistTest.shownPage(viewer, 0);
        TouchImageView image = loadedImage(page);
        assertTrue(app.getFileStreamPath("the-starry-night.imgCache").exists());
        assertEquals("The Starry Night", ((TextView) page.findViewById(R.id.title)).getText().toString());

        // a tap shows the title panel, a second one hides it
        View panel = page.findViewById(R.id.painting_details);
        // Each pass taps once and advances the main looper by 500 ms so delayed tap handling runs;
        // the first tap must make the panel VISIBLE and the second must make it GONE.
        for (int visibility : new int[] {View.VISIBLE, View.GONE}) {
            image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
            image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(visibility, panel.getVisibility());
        }

        assertEquals(7, optionsPopup(page).getMenu().size());

        // swiping to the last loaded painting loads the next page, and the pager grows
        ZoomableViewPager pager = viewer.findViewById(R.id.pager);
        // The first two list pages hold 10 paintings. Selecting item 9, the last one loaded, must
        // fetch another page that brings the adapter to 13, the same counts StartTest checks on
        // the grid.
        Harness.waitFor("two pages", () -> pager.getAdapter().getCount() == 10);
        pager.setCurrentItem(9);
        Harness.waitFor("the third page", () -> pager.getAdapter().getCount() == 13);

        // a second viewer reads the cached file, with no network
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The intent is built by hand rather than from a tile click. With no active network, this
        // viewer can load its image only from the-starry-night.imgCache written above.
        Intent again = new Intent(app, PaintingActivity.class).putExtra(Global.ROW_ID, 0)
                .putExtra(Global.LIST_DEFINITION, new ListDefinition(2, com.dralemex.wikipaintings.website.WikiArtUrl.getMostPopularUrl()));
        loadedImage(ArtistTest.shownPage(Robolectric.buildActivity(PaintingActivity.class, again).setup().get(), 0));
    }

    @Test
    public void zoomBlocksSwiping() {
        PaintingActivity viewer = openViewer(StartTest.start(null), 0);
        TouchImageView image = loadedImage(ArtistTest.shownPage(viewer, 0));
        ZoomableViewPager pager = viewer.findViewById(R.id.pager);
        // At zoom 1 the pager takes the swipe. After the widening pinch the zoom is above 1 and
        // the pager must leave the drag to the image. The narrowing pinch must bring the zoom back
        // to exactly 1f, since the tolerance is 0, and then swiping works again.
        assertTrue(pagerTakesSwipe(pager));

        pinch(image, 100, 200);
        assertTrue(image.getCurrentZoom() > 1f);
        assertFalse(pagerTakesSwipe(pager));

        pinch(image, 200, 90);
        assertEquals(1f, image.getCurrentZoom(), 0f);
        assertTrue(pagerTakesSwipe(pager));
    }

    @Test
    public void onlyTheNewestTenCachedImagesAreKept() throws Exception {
        // Ten empty old cache files exist before the viewer caches the-starry-night.imgCache.
        // Afterwards only ten are listed and the new one is among them, so one old file was
        // dropped.
        for (int i = 0; i < 10; i++) {
            app.openFileOutput("old" + i + FileManager.IMAGE_CACHE_SUFFIX, Context.MODE_PRIVATE).close();
        }
        loadedImage(ArtistTest.shownPage(openViewer(StartTest.start(null), 0), 0));
        ArrayList<String> cached = FileManager.getCachedFiles(app);
        assertEquals(10, cached.size());
        assertTrue(cached.contains("the-starry-night.imgCache"));

        // an image that can't be had leaves no cached file
        assertFalse(FileManager.downloadImageInternally(app, Harness.root() + "/missing.png", "lost.imgCache"));
        assertFalse(app.getFileStreamPath("lost.imgCache").exists());
    }

    @Test
    public void detailsArtistWebsiteAndShareOptions() {
        MainActivity main = StartTest.start(null);
        PaintingActivity viewer = openViewer(main, 0);
        View page = ArtistTest.shownPage(viewer, 0);

        // Choosing details starts DescriptionActivity and finishes the viewer; the details
        // activity is then built from the captured intent.
        choose(optionsPopup(page), R.id.painting_details);
        Intent details = shadowOf(viewer).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(viewer.isFinishing());
        DescriptionActivity description = Robolectric.buildActivity(DescriptionActivity.class, details).setup().get();
        View descrPage = ArtistTest.shownPage(description, 0);
        // The wait keys on the "Location: " label, then all detail fields are checked together,
        // with the shown text as the failure message.
        Harness.waitFor("the details", () -> ArtistTest.joined(descrPage.findViewById(R.id.text_area)).contains("Location: "));
        String shown = ArtistTest.joined(descrPage.findViewById(R.id.text_area));
        assertTrue(shown, shown.contains("Location: Saint-Remy-de-Provence") && shown.contains("Period: Saint-Remy period")
                && shown.contains("Galleries: Museum of Modern Art, New York") && shown.contains("A night view"));

        // a painting without a description says so
        ((ViewPager) description.findViewById(R.id.pager)).setCurrentItem(1);
        View second = ArtistTest.shownPage(description, 1);
        Harness.waitFor("no description", () -> ArtistTest.joined(second).contains(app.getString(R.string.msg_no_descr)));

        // the details page offers the painting options in its menu
        Menu menu = new PopupMenu(description, second).getMenu();
        description.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(menu.findItem(R.id.option_add_to_coll).isVisible());
        shadowOf(description).clickMenuItem(R.id.option_go_to_website);
        Intent site = shadowOf(description).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Harness.root() + "/en/johannes-vermeer/girl-with-a-pearl-earring", site.getDataString());
        shadowOf(description).clickMenuItem(R.id.option_share);
        // The started intent is a chooser whose EXTRA_INTENT holds the ACTION_SEND intent, and the
        // shared text is the same URL the website option opened.
        Intent share = shadowOf(description).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(site.getDataString(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Girl with a Pearl Earring", share.getStringExtra(Intent.EXTRA_SUBJECT));
        shadowOf(description).clickMenuItem(R.id.artist_details);
        Intent artist = shadowOf(description).getNextStartedActivity();
        assertEquals(SingleArtistActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("johannes-vermeer", artist.getStringExtra(Global.ARTIST_ID));

        // a details screen left before its details arrive keeps them for the next one
        ArrayList<Runnable> held = new ArrayList<>();
        // While overridden, AsyncTasks started during setup are queued in held instead of run;
        // resetting to null right after keeps this to the one activity. Row 3 therefore has no
        // details when the activity is destroyed. Running the held tasks and idling afterwards
        // must still fill them in on that Painting object.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<DescriptionActivity> left = Robolectric.buildActivity(DescriptionActivity.class,
                new Intent(details).putExtra(Global.ROW_ID, 3)).setup();
        ShadowPausedAsyncTask.overrideExecutor(null);
        Painting fourth = (Painting) left.get().getList().get(3);
        assertFalse(fourth.hasDetails());
        left.pause().stop().destroy();
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fourth.hasDetails());
    }

    @Test
    public void addToANewOrAnExistingCollection() {
        MainActivity main = StartTest.start(null);
        View first = ArtistTest.shownPage(openViewer(main, 0), 0);
        PopupMenu popup = optionsPopup(first);
        // The first painting is in no collection, so add is offered and remove is hidden.
        assertTrue(popup.getMenu().findItem(R.id.option_add_to_coll).isVisible());
        assertFalse(popup.getMenu().findItem(R.id.option_remove_from_coll).isVisible());

        choose(popup, R.id.option_add_to_coll);
        // An empty name is refused with a toast; the popup is opened again because the first
        // choice was already used.
        nameAndConfirm("");
        assertEquals(app.getString(R.string.msg_no_collection_name), toast());
        choose(optionsPopup(first), R.id.option_add_to_coll);
        nameAndConfirm("Night");
        assertEquals(app.getString(R.string.msg_added_to_collection), toast());

        // Now that "Night" exists, adding the painting at row 1 opens a choice dialog: item 0
        // creates a new collection and item 1 is "Night".
        View second = ArtistTest.shownPage(openViewer(main, 1), 1);
        choose(optionsPopup(second), R.id.option_add_to_coll);
        ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.new_collection), choice.getItems()[0].toString());
        assertEquals("Night", choice.getItems()[1].toString());
        // the collections list, still loading, doesn't hold "Night" yet
        Zeus.getInstance().getList(app, new ListDefinition(4, "DB_COLLECTIONS"));
        choice.clickOnItem(1);

        // The stored data is checked only once exactly one collection, "Night", holds both
        // paintings, since storing completes in the background.
        Harness.waitFor("both paintings stored", () -> {
            ArrayList<PaintingCollection> stored = new CollectionDatabase(app).getCollections(true);
            return stored.size() == 1 && stored.get(0).Title.equals("Night") && stored.get(0).getPaintings().size() == 2;
        });
    }

    /**
     * Types name into the latest dialog's EditText and resets toasts, so toast() sees only the
     * reply to this confirmation. It then presses the positive button and idles the looper.
     */
    private static void nameAndConfirm(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadOnlyForArtistsDeadSeventyYearsAndOnlyOnce() {
        MainActivity main = StartTest.start(null);
        View page = ArtistTest.shownPage(openViewer(main, 0), 0);
        loadedImage(page);
        PopupMenu popup = optionsPopup(page);
        assertTrue(popup.getMenu().findItem(R.id.option_download).isVisible());
        choose(popup, R.id.option_download);
        assertEquals(app.getString(R.string.msg_image_downloaded), toast());
        // The saved name joins the title without spaces, an underscore and the id, so "The Starry
        // Night" with id the-starry-night becomes TheStarryNight_the-starry-night.jpg. The last
        // broadcast must be a media scan of that exact path.
        File saved = new File(Environment.getExternalStorageDirectory(), "Paintings/TheStarryNight_the-starry-night.jpg");
        assertTrue(saved.length() > 0);
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getAbsolutePath(), scan.getData().getPath());

        ShadowToast.reset();
        choose(optionsPopup(page), R.id.option_download);
        assertEquals(app.getString(R.string.msg_image_exists), toast());

        // another painting of that title is saved too; one whose image can't be had leaves no file
        assertEquals(app.getString(R.string.msg_image_downloaded), saveExternally("the-starry-night-study", "The Starry Night"));
        for (int attempt = 0; attempt < 2; attempt++)
            assertEquals(app.getString(R.string.msg_image_download_failed), saveExternally("lost", "Lost"));

        // Picasso died in 1973: no download, here from a grid tile's options
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(android.app.SearchManager.QUERY, "demoiselles");
        // The search for "demoiselles" yields a grid whose first tile's own options hide download
        // but still offer add-to-collection.
        GridView grid = StartTest.loadedGrid(StartTest.start(search));
        PopupMenu tile = optionsPopup(grid.getChildAt(0));
        assertFalse(tile.getMenu().findItem(R.id.option_download).isVisible());
        assertTrue(tile.getMenu().findItem(R.id.option_add_to_coll).isVisible());
    }

    /**
     * Builds a bare Painting whose image URL is under Harness.root(): "lost" maps to /missing.png
     * and any other id to /images/<id>.jpg. It calls saveImageExternally directly and returns the
     * resulting toast text.
     */
    private String saveExternally(String id, String title) {
        Painting painting = new Painting();
        painting.Id = id;
        painting.Title = title;
        painting.ImageUrl = Harness.root() + (id.equals("lost") ? "/missing.png" : "/images/" + id + ".jpg");
        ShadowToast.reset();
        FileManager.saveImageExternally(app, new ImageArgs(painting));
        return toast();
    }

    @Test
    public void collectionsListOpenRenameDeleteAndRemoveTheLastPainting() throws Exception {
        // small keeps Small's ID so the last assertion can tell whether Small itself survived.
        int small = Collections.make(app, "Small", "the-milkmaid");
        Collections.make(app, "Large", "the-bedroom", "sunflowers");
        Collections.make(app, "Spare", "view-of-delft");
        MainActivity main = StartTest.start(NavigationTest.listIntent(new ListDefinition(4, "DB_COLLECTIONS"), "Collections"));
        // The titles come back as Large, Small, Spare, so tile 0 is Large, with two paintings, and
        // tile 1 is Small.
        assertEquals("[Large, Small, Spare]", NavigationTest.shownTitles(main, 3).toString());
        GridView grid = StartTest.loadedGrid(main);
        assertEquals("(2 paintings)", ((TextView) grid.getChildAt(0).findViewById(R.id.subtitle)).getText().toString());
        Harness.waitFor("the cover", () -> ((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.image))
                .getDrawable() instanceof BitmapDrawable);

        // a tile opens its collection's paintings
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("Small", open.getStringExtra(Global.ACTIVITY_TITLE));
        MainActivity smallList = StartTest.start(open);
        assertEquals("[the-milkmaid]", NavigationTest.shownTitles(smallList, 1).toString());

        // removing its only painting from the viewer removes the collection
        PaintingActivity viewer = openViewer(smallList, 0);
        PopupMenu popup = optionsPopup(ArtistTest.shownPage(viewer, 0));
        assertTrue(popup.getMenu().findItem(R.id.option_remove_from_coll).isVisible());
        assertFalse(popup.getMenu().findItem(R.id.option_add_to_coll).isVisible());
        choose(popup, R.id.option_remove_from_coll);
        assertTrue(viewer.isFinishing());

        // rename and delete through a tile's options
        choose(optionsPopup(grid.getChildAt(0)), R.id.option_rename);
        nameAndConfirm("Big");
        choose(optionsPopup(grid.getChildAt(1)), R.id.option_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("[Big]", NavigationTest.shownTitles(main, 1).toString());

        // Waits for the database to reach one collection before resetting singletons and reading
        // it back with its paintings.
        Harness.waitFor("the database", () -> new CollectionDatabase(app).getCollections(false).size() == 1);
        Harness.resetSingletons();
        ArrayList<PaintingCollection> stored = new CollectionDatabase(app).getCollections(true);
        assertEquals("Big", stored.get(0).Title);
        assertEquals(2, stored.get(0).getPaintings().size());
        // The ID differs from Small's, so the remaining collection is the renamed Large and not
        // Small.
        assertFalse(small == stored.get(0).ID);
    }
}

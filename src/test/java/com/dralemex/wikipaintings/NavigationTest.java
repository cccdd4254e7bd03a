/*
 * Robolectric tests for the drawer, category lists, the sort menu, date sections and the about and
 * feedback menu items. setUp resets the singletons and skips the start-up refresh, so lists come
 * from bundled data and server responses. The static helpers are shared with other tests:
 * listIntent builds a MainActivity intent for a list, shownFragment finds the fragment in the
 * container, and shownTitles waits until the list holds an exact number of rows and reads their
 * titles.
 */
package com.dralemex.wikipaintings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SectionIndexer;

import com.dralemex.wikipaintings.data.comparators.LatestFirstComparator;
import com.dralemex.wikipaintings.data.comparators.OldestFirstComparator;
import com.dralemex.wikipaintings.data.lists.ArtistsList;
import com.dralemex.wikipaintings.data.lists.ListDefinition;
import com.dralemex.wikipaintings.data.objects.Artist;
import com.dralemex.wikipaintings.data.objects.CategoryType;
import com.dralemex.wikipaintings.data.objects.DisplayItem;
import com.dralemex.wikipaintings.database.DbSignature;
import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.shared.SharedPrefManager;
import com.dralemex.wikipaintings.ui.activities.MainActivity;
import com.dralemex.wikipaintings.ui.activities.SettingsActivity;
import com.dralemex.wikipaintings.ui.fragments.MainFragment;
import com.dralemex.wikipaintings.website.WikiArtUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** J2 drawer, J3 categories, J9 sorting, J12 about and feedback. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Harness.freshApp();
        Harness.skipRefresh(app);
    }

    /**
     * Null until the activity has placed a fragment in the container.
     */
    static MainFragment shownFragment(MainActivity activity) {
        return (MainFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * MainActivity reads the list definition and title from these extras to decide which list to
     * show.
     */
    static Intent listIntent(ListDefinition def, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Global.LIST_DEFINITION, def).putExtra(Global.ACTIVITY_TITLE, title);
    }

    /**
     * Lists load asynchronously, so this waits until the adapter holds exactly count rows and
     * fails on timeout if it never does, for example when more rows arrive. It returns the titles
     * of rows 0 to count - 1.
     */
    static ArrayList<String> shownTitles(MainActivity activity, int count) {
        AbsListView list = activity.findViewById(R.id.list_view);
        Harness.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) titles.add(((DisplayItem) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    @Test
    public void drawerEntriesOpenTheirListsInPlace() {
        MainActivity activity = StartTest.start(null);
        ListView drawer = activity.findViewById(R.id.drawer);
        // The null at index 2 marks the header entry, which opens no list and has no signature.
        String[] expected = {"Most popular", "Collections", null, "Surname", "Nation", "Century", "Genre",
                "Art movement", "Painting school", "Recently added", "Artist of the day"};
        String[] signatures = {WikiArtUrl.getMostPopularUrl(), "DB_COLLECTIONS", null,
                DbSignature.getCategoriesByType(CategoryType.Surname), DbSignature.getCategoriesByType(CategoryType.Nation),
                DbSignature.getCategoriesByType(CategoryType.Century), DbSignature.getCategoriesByType(CategoryType.Genre),
                DbSignature.getCategoriesByType(CategoryType.ArtMovement),
                DbSignature.getCategoriesByType(CategoryType.PaintingSchoolOrGroup),
                DbSignature.getRecentArtists(), DbSignature.getRandomArtists()};
        assertEquals(expected.length, drawer.getAdapter().getCount());
        // The header row is disabled in the adapter.
        assertFalse(drawer.getAdapter().isEnabled(2));
        // Entries are clicked from last to first, so the final click is index 0, Most popular,
        // which is checked after the loop; for the header only the fragment wait runs.
        for (int i = expected.length - 1; i >= 0; i--) {
            drawer.getAdapter().getView(i, null, drawer).performClick();
            Harness.waitFor("the fragment", () -> shownFragment(activity) != null);
            if (expected[i] == null) continue;
            assertEquals(expected[i], activity.getActionBar().getTitle().toString());
            assertEquals(signatures[i], shownFragment(activity).getListDefinition().getSignature());
        }
        // the header changed nothing: the last list opened is still shown
        assertEquals(WikiArtUrl.getMostPopularUrl(), shownFragment(activity).getListDefinition().getSignature());

        // a recreated screen keeps the entry chosen
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView entries = controller.get().findViewById(R.id.drawer);
        // Index 4 is the Nation entry.
        entries.getAdapter().getView(4, null, entries).performClick();
        MainActivity recreated = controller.recreate().get();
        Harness.waitFor("the fragment", () -> shownFragment(recreated) != null);
        assertEquals(expected[4], recreated.getActionBar().getTitle().toString());
        assertEquals(signatures[4], shownFragment(recreated).getListDefinition().getSignature());

        activity.findViewById(R.id.settings_button).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // with both notifications off, their entries are not offered
        SharedPrefManager spm = SharedPrefManager.getInstance(app);
        // Turning both options off removes Recently added and Artist of the day, leaving 9
        // entries.
        spm.setNotifyNewArtists(app, false);
        spm.setNotifyRandomArtists(app, false);
        ListView shorter = StartTest.start(null).findViewById(R.id.drawer);
        assertEquals(expected.length - 2, shorter.getAdapter().getCount());
    }

    @Test
    public void categoryListLeadsToItsArtistsSortedByNameWithSections() {
        MainActivity nations = StartTest.start(listIntent(new ListDefinition(CategoryType.Nation), "Nation"));
        assertEquals("[Dutch, French, Spanish]", shownTitles(nations, 3).toString());
        AbsListView list = nations.findViewById(R.id.list_view);
        View dutch = list.getAdapter().getView(0, null, list);
        // A category row's subtitle shows how many artists belong to it.
        assertEquals("(3 artists)", ((android.widget.TextView) dutch.findViewById(R.id.subtitle)).getText().toString());
        dutch.performClick();

        // A category click starts a new MainActivity rather than replacing the list in place; that
        // intent is then launched to see its artists.
        Intent next = shadowOf(nations).getNextStartedActivity();
        assertEquals("Dutch", next.getStringExtra(Global.ACTIVITY_TITLE));
        MainActivity artists = StartTest.start(next);
        assertEquals("[Rembrandt, Vincent van Gogh, Johannes Vermeer]", shownTitles(artists, 3).toString());
        SectionIndexer sections = (SectionIndexer) ((ListView) artists.findViewById(R.id.list_view)).getAdapter();
        // Sections are the first letters of each artist's sort key: Rembrandt under R and both
        // others under V, so section 1 starts at position 1.
        assertArrayEquals(new Object[] {"R", "V"}, sections.getSections());
        assertEquals(1, sections.getPositionForSection(1));
        assertTrue(((ListView) artists.findViewById(R.id.list_view)).isFastScrollEnabled());
    }

    @Test
    public void aGroupWithoutCategoriesShowsTheGenericError() {
        // No bundled category has the Technique type, so the list is empty and the generic error
        // is shown.
        MainActivity activity = StartTest.start(listIntent(new ListDefinition(CategoryType.Technique), "Technique"));
        assertEquals(app.getString(R.string.msg_generic_error), StartTest.message(activity));
    }

    @Test
    public void sortMenuReordersPaintingsArtistsAndCollections() {
        MainActivity artists = StartTest.start(listIntent(
                new ListDefinition(1, DbSignature.getArtistsByCategory("dutch")), "Dutch"));
        shownTitles(artists, 3);
        shadowOf(artists).clickMenuItem(R.id.sort_oldest_first);
        // Sorting by date switches the sections from letters to decades, one per artist here.
        assertEquals("[Rembrandt, Johannes Vermeer, Vincent van Gogh]", shownTitles(artists, 3).toString());
        SectionIndexer sections = (SectionIndexer) ((ListView) artists.findViewById(R.id.list_view)).getAdapter();
        assertArrayEquals(new Object[] {"1660", "1670", "1890"}, sections.getSections());
        shadowOf(artists).clickMenuItem(R.id.sort_newest_first);
        assertEquals("[Vincent van Gogh, Johannes Vermeer, Rembrandt]", shownTitles(artists, 3).toString());
        shadowOf(artists).clickMenuItem(R.id.sort_alphabetically);
        assertEquals("[Rembrandt, Vincent van Gogh, Johannes Vermeer]", shownTitles(artists, 3).toString());

        MainActivity paintings = StartTest.start(listIntent(new ListDefinition(2, WikiArtUrl.getSearchUrl("sun")), "sun"));
        // The search for "sun" returns two paintings; "Impression, Sunrise" is one title
        // containing a comma.
        assertEquals("[Impression, Sunrise, Sunflowers]", shownTitles(paintings, 2).toString());
        shadowOf(paintings).clickMenuItem(R.id.sort_newest_first);
        assertEquals("[Sunflowers, Impression, Sunrise]", shownTitles(paintings, 2).toString());
        shadowOf(paintings).clickMenuItem(R.id.sort_oldest_first);
        assertEquals("[Impression, Sunrise, Sunflowers]", shownTitles(paintings, 2).toString());
        // that list replaced the artists one in Zeus; the artists screen still sorts the list it shows
        shadowOf(artists).clickMenuItem(R.id.sort_oldest_first);
        assertEquals("[Rembrandt, Johannes Vermeer, Vincent van Gogh]", shownTitles(artists, 3).toString());

        // Collections of one and two paintings are stored directly, so sorting by size has a
        // visible effect.
        Collections.make(app, "Small", "the-milkmaid");
        Collections.make(app, "Large", "the-bedroom", "sunflowers");
        MainActivity collections = StartTest.start(listIntent(new ListDefinition(4, "DB_COLLECTIONS"), "Collections"));
        // Largest first is the default order: Large with two paintings comes before Small with
        // one.
        assertEquals("[Large, Small]", shownTitles(collections, 2).toString());
        shadowOf(collections).clickMenuItem(R.id.sort_smallest_first);
        assertEquals("[Small, Large]", shownTitles(collections, 2).toString());
        shadowOf(collections).clickMenuItem(R.id.sort_largest_first);
        assertEquals("[Large, Small]", shownTitles(collections, 2).toString());
    }

    @Test
    public void sortMenuOffersOnlyTheOrdersThatApply() {
        // Category lists have no sort menu; collections sort by size but not date; recent artists
        // sort by date but not size.
        assertSortItems(new ListDefinition(CategoryType.Nation), false, false, false);
        assertSortItems(new ListDefinition(4, "DB_COLLECTIONS"), true, false, true);
        assertSortItems(new ListDefinition(1, DbSignature.getRecentArtists()), true, true, false);
    }

    /**
     * A fresh Menu from a PopupMenu is filled by the activity's own onCreateOptionsMenu, so the
     * item visibility reflects the shown list. Date and size items are only checked when the sort
     * item is visible.
     */
    private void assertSortItems(ListDefinition def, boolean sort, boolean byDate, boolean bySize) {
        MainActivity activity = StartTest.start(listIntent(def, ""));
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.container)).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertEquals(sort, menu.findItem(R.id.action_sort).isVisible());
        if (!sort) return;
        assertEquals(byDate, menu.findItem(R.id.sort_oldest_first).isVisible());
        assertEquals(byDate, menu.findItem(R.id.sort_newest_first).isVisible());
        assertEquals(bySize, menu.findItem(R.id.sort_largest_first).isVisible());
        assertEquals(bySize, menu.findItem(R.id.sort_smallest_first).isVisible());
    }

    @Test
    public void dateSectionsStartAtEachDecadeWithUnknownDatesLast() {
        // ArtistsList is used directly, without an activity, to test sorting and sectioning alone.
        ArtistsList list = new ArtistsList(app, new ListDefinition(1, "test"));
        list.add(artist("A", "4 October 1669"));
        // An empty death date sorts last when oldest first and falls in the "???" section.
        list.add(artist("B", ""));
        list.add(artist("C", "29 July 1890"));
        list.sort(new OldestFirstComparator());
        assertEquals("B", list.get(2).ArtistName);
        // A death year rounds down to its decade, so 1669 gives "1660"; the "???" section, index
        // 2, starts at position 2.
        assertArrayEquals(new Object[] {"1660", "1890", "???"}, list.getSections());
        assertEquals(2, list.getPositionForSection(2));

        ArtistsList newest = new ArtistsList(app, new ListDefinition(1, "test"));
        newest.add(artist("D", "2 March 1895"));
        newest.add(artist("E", "5 December 1926"));
        newest.add(artist("F", "27 September 1917"));
        newest.sort(new LatestFirstComparator());
        // Newest first gives 1926 to 1920, 1917 to 1910 and 1895 to 1890, one artist per section,
        // so section i starts at position i.
        assertArrayEquals(new Object[] {"1920", "1910", "1890"}, newest.getSections());
        assertEquals(1, newest.getPositionForSection(1));
        assertEquals(2, newest.getPositionForSection(2));
    }

    private static Artist artist(String name, String died) {
        Artist a = new Artist();
        // Both name fields hold the same value and the birth date is empty, so only the death date
        // decides order and sections.
        a.ArtistName = a.LastNameFirst = name;
        a.DateOfBirth = "";
        a.DateOfDeath = died;
        return a;
    }

    @Test
    public void aboutOpensTheSiteAndFeedbackWritesAnEmail() {
        MainActivity activity = StartTest.start(null);
        shadowOf(activity).clickMenuItem(R.id.action_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // The about dialog's positive button opens the site with ACTION_VIEW; idling the looper
        // lets the click handler run first.
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(app.getString(R.string.site_url), site.getDataString());

        // Feedback wraps an ACTION_SENDTO email intent in a chooser; the inner intent is read back
        // from EXTRA_INTENT.
        shadowOf(activity).clickMenuItem(R.id.action_feedback);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(app.getString(R.string.feedback_email), email.getDataString());
    }
}

/*
 * Robolectric tests for the artist pager, the single-artist screen, search and search suggestions.
 * Each test starts from a fresh app with the refresh skipped, drives activities, and reads the
 * shown text back from the view tree. shownPage waits for the pager fragment of a row. texts and
 * joined flatten a view's TextViews into one '|'-separated string for contains checks.
 * clickAndGetIntent clicks a view and returns the intent it started. The pager test also checks
 * that a page keeps its data after another list replaces the shared one in Zeus.
 */
package com.dralemex.wikipaintings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralemex.wikipaintings.data.lists.ListDefinition;
import com.dralemex.wikipaintings.database.ArtistDatabase;
import com.dralemex.wikipaintings.database.ArtistSuggestionProvider;
import com.dralemex.wikipaintings.database.DbSignature;
import com.dralemex.wikipaintings.shared.CallResult;
import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.ui.activities.ArtistActivity;
import com.dralemex.wikipaintings.ui.activities.MainActivity;
import com.dralemex.wikipaintings.ui.activities.SingleArtistActivity;
import com.dralemex.wikipaintings.website.GetArtistsCall;
import com.dralemex.wikipaintings.website.WikiArtUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J4 artist pages, J5 one artist by id, J10 search and suggestions. */
@RunWith(RobolectricTestRunner.class)
public class ArtistTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Harness.freshApp();
        Harness.skipRefresh(app);
    }

    /** Saves the stand-in's first page of artist details, as the refresh does. */
    private void saveArtistDetails() {
        // executeDirect returns its CallResult to the caller, so the artists are saved before the
        // test moves on.
        CallResult result = new GetArtistsCall(app, WikiArtUrl.getUpdatedArtistsUrl(0)).executeDirect();
        //noinspection unchecked
        new ArtistDatabase(app).saveArtists((ArrayList) result.getData());
    }

    static View shownPage(FragmentActivity activity, int row) {
        // Pager fragments exist only once the pager builds them, so the page is awaited first. A
        // fragment is matched by the ROW_ID in its arguments, with -1 meaning none. The second
        // loop then returns the view that was waited for.
        Harness.waitFor("page " + row, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f != null && f.getView() != null && f.getArguments().getInt(Global.ROW_ID, -1) == row) return true;
            return false;
        });
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f != null && f.getView() != null && f.getArguments().getInt(Global.ROW_ID, -1) == row) return f.getView();
        throw new AssertionError();
    }

    static List<TextView> texts(View view) {
        List<TextView> out = new ArrayList<>();
        // Depth-first walk: a TextView is taken, and a ViewGroup's children are visited in order,
        // so texts come out in view-tree order.
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    static String joined(View view) {
        StringBuilder sb = new StringBuilder();
        // Every text is followed by '|', so two neighbouring views cannot join into a false match.
        // Example: views "Art" and "ist" give "Art|ist|", not "Artist".
        for (TextView t : texts(view)) sb.append(t.getText()).append('|');
        return sb.toString();
    }

    private static TextView textView(View root, String text) {
        for (TextView t : texts(root)) if (t.getText().toString().equals(text)) return t;
        throw new AssertionError("no view shows " + text);
    }

    private static Intent clickAndGetIntent(Activity activity, View view) {
        view.performClick();
        // getNextStartedActivity returns the intent that the click started, and takes it off the
        // shadow's queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void artistPageShowsFieldsCategoriesAndLinks() {
        saveArtistDetails();
        MainActivity dutch = StartTest.start(NavigationTest.listIntent(
                new ListDefinition(1, DbSignature.getArtistsByCategory("dutch")), "Dutch"));
        ListView list = dutch.findViewById(R.id.list_view);
        // The category list holds three artists once loaded. Its first row opens ArtistActivity at
        // row 0.
        Harness.waitFor("artists", () -> list.getAdapter().getCount() == 3);
        Intent open = clickAndGetIntent(dutch, list.getAdapter().getView(0, null, list));
        assertEquals(ArtistActivity.class.getName(), open.getComponent().getClassName());

        ArtistActivity activity = Robolectric.buildActivity(ArtistActivity.class, open).setup().get();
        View page = shownPage(activity, 0);
        String shown = joined(page.findViewById(R.id.text_area));
        // Fields whose values sit in separate views (movement, nation, school) are checked by
        // label only. The Century and Surname labels must not appear for this artist.
        for (String s : new String[] {"Artist: Rembrandt", "Original name: Rembrandt Harmenszoon van Rijn",
                "Born: 15 July 1606", "Died: 4 October 1669", "Active years: 1625 - 1669",
                "Art movement: ", "Nation: ", "Painting school: ", "Dutch Golden Age"})
            assertTrue(shown, shown.contains(s));
        assertFalse(shown.contains("Century: ") || shown.contains("Surname: "));

        // Clicking the category value opens a list whose signature is the artists-by-category one
        // for the same key.
        Intent category = clickAndGetIntent(activity, textView(page.findViewById(R.id.text_area), "Dutch"));
        assertEquals(DbSignature.getArtistsByCategory("dutch"),
                ((ListDefinition) category.getSerializableExtra(Global.LIST_DEFINITION)).getSignature());
        // The related-artists link opens an artists-by-ids list naming the one related id.
        Intent related = clickAndGetIntent(activity, page.findViewById(R.id.related_artists));
        assertEquals("DB_ARTISTS:IDS:'johannes-vermeer'",
                ((ListDefinition) related.getSerializableExtra(Global.LIST_DEFINITION)).getSignature());
        // a biography of two paragraphs is shown
        assertTrue(((TextView) page.findViewById(R.id.biography)).getText().toString().startsWith("Dutch painter"));
        Intent wiki = clickAndGetIntent(activity, page.findViewById(R.id.wikipedia_profile));
        assertEquals(Intent.ACTION_VIEW, wiki.getAction());
        assertEquals("https://en.wikipedia.org/wiki/Rembrandt", wiki.getDataString());

        // swiping on: Vermeer has no biography, profile or related artists, so those are hidden
        ViewPager pager = activity.findViewById(R.id.pager);
        // Row 2 is the third artist. Fields it lacks have their views set to GONE.
        pager.setCurrentItem(2);
        View vermeer = shownPage(activity, 2);
        assertTrue(joined(vermeer).contains("Artist: Johannes Vermeer"));
        assertEquals(View.GONE, vermeer.findViewById(R.id.related_artists).getVisibility());
        assertEquals(View.GONE, vermeer.findViewById(R.id.biography).getVisibility());
        assertEquals(View.GONE, vermeer.findViewById(R.id.wikipedia_profile).getVisibility());

        // Clicking from the first page opens its paintings list, which replaces the shared list in
        // Zeus.
        Intent paintings = clickAndGetIntent(activity, page.findViewById(R.id.paintings_by_artist));
        assertEquals("[The Night Watch, The Anatomy Lesson of Dr. Nicolaes Tulp]",
                NavigationTest.shownTitles(StartTest.start(paintings), 2).toString());
        // that list replaced the Dutch one in Zeus; the page keeps its own through its next layout
        pager.requestLayout();
        // Idling the main looper runs the requested layout pass. The page still shows row 2
        // because PagerBaseActivity.getList keeps the list it first read for a non-collection
        // definition.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(joined(shownPage(activity, 2)).contains("Artist: Johannes Vermeer"));

        // so a new pager at row 1 waits for the reload to show it
        ArtistActivity again = Robolectric.buildActivity(ArtistActivity.class,
                new Intent(open).putExtra(Global.ROW_ID, 1)).setup().get();
        // The new activity must read the list anew, so row 1 appears only after the reload. The
        // current-item check shows moveToStartRow ran from onListUpdated once the row existed.
        assertTrue(joined(shownPage(again, 1)).contains("Artist: Vincent van Gogh"));
        assertEquals(1, ((ViewPager) again.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void singleArtistByIdAndAnUnknownId() {
        // The title comes from the intent, and the details come from the artist with that id.
        SingleArtistActivity monet = Robolectric.buildActivity(SingleArtistActivity.class,
                Global.getArtistDetailsIntent(app, "claude-monet", "Claude Monet")).setup().get();
        assertEquals("Claude Monet", monet.getTitle().toString());
        String shown = joined(monet.findViewById(R.id.text_area));
        assertTrue(shown, shown.contains("Artist: Claude Monet") && shown.contains("Nation: "));

        SingleArtistActivity unknown = Robolectric.buildActivity(SingleArtistActivity.class,
                Global.getArtistDetailsIntent(app, "nobody", "Nobody")).setup().get();
        ViewGroup textArea = unknown.findViewById(R.id.text_area);
        // For an unknown id the text area holds a single row: the Artist label followed by the
        // not-found message.
        assertEquals(1, textArea.getChildCount());
        assertEquals("Artist: " + app.getString(R.string.msg_artist_details_not_found),
                ((TextView) textArea.getChildAt(0)).getText().toString());
    }

    @Test
    public void searchListsTheStandInsHits() {
        // The query carries spaces around the word; two painting titles containing it are still
        // expected.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, " night ");
        assertEquals("[The Starry Night, The Night Watch]",
                NavigationTest.shownTitles(StartTest.start(search), 2).toString());
    }

    @Test
    public void suggestionsAreArtistNamesContainingTheTypedText() throws Exception {
        // MainActivity's searchable names the provider that the manifest registers
        ActivityInfo main = app.getPackageManager().getActivityInfo(
                new ComponentName(app, MainActivity.class), PackageManager.GET_META_DATA);
        // Reads the searchable XML that MainActivity's meta-data names. The loop skips ahead to
        // its first start tag, the root element, whose android-namespace attribute gives the
        // suggestion authority.
        XmlResourceParser searchable = app.getResources().getXml(main.metaData.getInt("android.app.searchable"));
        while (searchable.next() != XmlResourceParser.START_TAG) { }
        String authority = searchable.getAttributeValue("http://schemas.android.com/apk/res/android", "searchSuggestAuthority");
        assertEquals(ArtistSuggestionProvider.class.getName(),
                app.getPackageManager().resolveContentProvider(authority, 0).name);

        // The suggestion URI is the authority plus SearchManager's query path. The selection " ?"
        // with args {"gog"} passes the typed text as the first argument, which the provider wraps
        // as %gog%.
        Uri uri = Uri.parse("content://" + authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        try (Cursor c = app.getContentResolver().query(uri, null, " ?", new String[] {"gog"}, null)) {
            // Exactly one artist name contains "gog", and both the display column and the query
            // column hold that full name.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Vincent van Gogh", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            assertEquals("Vincent van Gogh", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
        }
        // No artist name contains "xyz", so the provider returns a cursor with no rows.
        try (Cursor c = app.getContentResolver().query(uri, null, " ?", new String[] {"xyz"}, null)) {
            assertEquals(0, c.getCount());
        }
    }
}

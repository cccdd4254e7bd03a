/*
 * Main screen, with a navigation drawer of list choices and a container holding a MainFragment for
 * the current ListDefinition. onCreate builds the drawer, applies first-run preferences and starts
 * the notification alarm and a database refresh. It then picks the list from a search intent,
 * notification extras or saved state before loadFragment shows it. The action bar offers sorting,
 * which prepareSortMenu adapts to the list type, plus search, about and feedback. Lists are
 * switched by setListDefinition, which only stores the definition, followed by loadFragment, which
 * rebuilds the fragment.
 */
package com.dralemex.wikipaintings.ui.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.Zeus;
import com.dralemex.wikipaintings.data.comparators.AlphabeticalComparator;
import com.dralemex.wikipaintings.data.comparators.LargestFirstComparator;
import com.dralemex.wikipaintings.data.comparators.LatestFirstComparator;
import com.dralemex.wikipaintings.data.comparators.OldestFirstComparator;
import com.dralemex.wikipaintings.data.comparators.SmallestFirstComparator;
import com.dralemex.wikipaintings.data.lists.BaseList;
import com.dralemex.wikipaintings.data.lists.ListDefinition;
import com.dralemex.wikipaintings.data.objects.CategoryType;
import com.dralemex.wikipaintings.data.objects.DisplayItem;
import com.dralemex.wikipaintings.data.objects.DrawerItem;
import com.dralemex.wikipaintings.database.DatabaseRefreshJob;
import com.dralemex.wikipaintings.database.DbSignature;
import com.dralemex.wikipaintings.notifications.Hermes;
import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.shared.SharedPrefManager;
import com.dralemex.wikipaintings.ui.adapters.DrawerListAdapter;
import com.dralemex.wikipaintings.ui.fragments.MainFragment;
import com.dralemex.wikipaintings.website.WikiArtUrl;

import java.util.ArrayList;

public class MainActivity extends BaseActivity
{
    /**
     * Starts on the most-popular paintings list unless a search, notification or saved state says
     * otherwise.
     */
    private ListDefinition _listDef = new ListDefinition(ListDefinition.PAINTINGS_LIST, WikiArtUrl.getMostPopularUrl());
    private DrawerLayout _drawerLayout;
    private ActionBarDrawerToggle _drawerToggle;
    /**
     * Null until onCreateOptionsMenu runs; prepareSortMenu tolerates that.
     */
    private Menu _actionBarMenu;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        final SharedPrefManager spm = SharedPrefManager.getInstance(this);
        ActionBar actionBar = getActionBar();
        
        if  (actionBar!=null)
        {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.app_name);
        }

        _drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // Opening the drawer by hand also clears the show-drawer flag, so the automatic opening
        // below stops once the user has seen the drawer.
        _drawerToggle = new ActionBarDrawerToggle(this, _drawerLayout, R.drawable.ic_drawer,
                                                                                                     R.string.drawer_open, R.string.drawer_closed)
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                spm.setShowDrawer(false);                
            }
        };
        
        ListView drawer = (ListView)findViewById(R.id.drawer);        
                
        _drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        _drawerLayout.setDrawerListener(_drawerToggle);
        // Opens the drawer once by itself and clears the flag, so later launches start with it
        // closed.
        if  (spm.getShowDrawer())
        {
            _drawerLayout.openDrawer(Gravity.START);
            spm.setShowDrawer(false);
        }

        if  (actionBar!=null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Items appear in the order added; the artists entry carries no list definition.
        ArrayList<DrawerItem> drawerItems = new ArrayList<>();

        // stable menu
        drawerItems.add(new DrawerItem(R.drawable.ic_action_picture, R.string.drawer_most_popular,
                new ListDefinition(ListDefinition.PAINTINGS_LIST, WikiArtUrl.getMostPopularUrl())));
        drawerItems.add(new DrawerItem(R.drawable.ic_action_favorite, R.string.drawer_collections,
                new ListDefinition(ListDefinition.COLLECTION_LIST, DbSignature.DB_COLLECTIONS)));
        drawerItems.add(new DrawerItem(R.drawable.ic_action_person, R.string.drawer_artists, null));
        
        // categories
        drawerItems.add(new DrawerItem(R.drawable.ic_action_blank, R.string.drawer_surname,
                new ListDefinition(CategoryType.Surname)));
        drawerItems.add(new DrawerItem(R.drawable.ic_action_blank, R.string.drawer_nation,
                new ListDefinition(CategoryType.Nation)));
        drawerItems.add(new DrawerItem(R.drawable.ic_action_blank, R.string.drawer_century,
                new ListDefinition(CategoryType.Century)));
        drawerItems.add(new DrawerItem(R.drawable.ic_action_blank, R.string.drawer_genre,
                new ListDefinition(CategoryType.Genre)));
        drawerItems.add(new DrawerItem(R.drawable.ic_action_blank, R.string.drawer_art_movement,
                new ListDefinition(CategoryType.ArtMovement)));
        drawerItems.add(new DrawerItem(R.drawable.ic_action_blank, R.string.drawer_painting_school,
                new ListDefinition(CategoryType.PaintingSchoolOrGroup)));
        
        // push notification menus
        if  (spm.getNotifyNewArtists())
        {
            drawerItems.add(new DrawerItem(R.drawable.ic_action_blank, R.string.drawer_recently_added,
                    new ListDefinition(ListDefinition.ARTISTS_LIST, DbSignature.getRecentArtists())));
        }
        if  (spm.getNotifyRandomArtists())
        {
            drawerItems.add(new DrawerItem(R.drawable.ic_action_blank, R.string.drawer_of_the_day,
                    new ListDefinition(ListDefinition.ARTISTS_LIST, DbSignature.getRandomArtists())));
        }
        
        drawer.setAdapter(new DrawerListAdapter(this, drawerItems));

        findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });

        // SWITCH THE PREFS TO ON ONLY ONCE INITIALLY
        if  (spm.getRunOneOffCode())
        {
            // This runs after the drawer list is built, so on the run that switches these on, the
            // two artist entries appear only from the next creation.
            spm.setNotifyRandomArtists(this , true);
            spm.setNotifyNewArtists(this, true);
            spm.setRunOneOffCode(false);
        }
        
        // Both run on every creation of this screen, not only on first launch.
        Hermes.toggleAlarm(this);
        DatabaseRefreshJob.getInstance().executeAsync(this);

        // CHECK WHETHER LAUNCHED THROUGH LAUNCHER, NOTIFICATION OR SEARCH
        Intent _intent = getIntent();
        // A recreated screen keeps the list and title it saved, not those of the launching intent.
        if (_intent!=null && savedInstanceState==null)
        {
            // A search builds a list from the query URL and asks Zeus to fetch it at once. Other
            // launches may carry a list definition and a title in their extras.
            if(Intent.ACTION_SEARCH.equals(_intent.getAction()))
            {
                // GOT HERE THROUGH SEARCH
                _listDef = new ListDefinition(ListDefinition.PAINTINGS_LIST, 
                        WikiArtUrl.getSearchUrl(_intent.getStringExtra(SearchManager.QUERY)));
                Zeus.getInstance().getList(this, _listDef);
            }
            else
            {
                // GOT HERE THROUGH NOTIFICATION
                Bundle _extras = _intent.getExtras();
                if  (_extras!=null)
                {
                    ListDefinition _newListDef = (ListDefinition)_extras.getSerializable(Global.LIST_DEFINITION);
                    // Without a definition in the extras, the default most-popular list stays.
                    if  (_newListDef!=null)_listDef = _newListDef;
                    if  (actionBar!=null)actionBar.setTitle(_extras.getCharSequence(Global.ACTIVITY_TITLE));
                }
            }
        }
        else if (savedInstanceState!=null)
        {
            // INITIALIZE FROM SAVED BUNDLE
            ListDefinition _newListDef = (ListDefinition)savedInstanceState.getSerializable(Global.LIST_DEFINITION);
            // Restores the list saved by onSaveInstanceState; without one, the default stays.
            if  (_newListDef!=null)_listDef = _newListDef;
            if  (actionBar!=null)actionBar.setTitle(savedInstanceState.getCharSequence(Global.ACTIVITY_TITLE));
        }
            
        // The options menu does not exist yet here, so the sort-menu update inside does nothing;
        // onCreateOptionsMenu applies it later.
        loadFragment();
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's state once onCreate has finished.
        _drawerToggle.syncState();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes to the toggle so the drawer indicator follows them.
        _drawerToggle.onConfigurationChanged(newConfig);        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        _actionBarMenu = menu;
        // Keeps the menu so that later list switches through loadFragment can update the sort
        // items.
        prepareSortMenu(_actionBarMenu);

        // Getting the 'search' service
        SearchManager _searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        SearchView _searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Ties the search view to this activity's searchable configuration, so a submitted query
        // arrives as ACTION_SEARCH, which onCreate treats as a search.
        _searchView.setSearchableInfo(_searchManager.getSearchableInfo(getComponentName()));
        _searchView.setIconifiedByDefault(true);
        _searchView.setQueryRefinementEnabled(true);
        return true;
    }
    
    private void prepareSortMenu(Menu menu)
    {
        // DISABLE SORTING MENU OPTIONS WHERE THEY DON'T APPLY
        if  (menu!=null)
        {
            MenuItem sortMenu = menu.findItem(R.id.action_sort);
            if  (sortMenu!=null)
            {
                // Category lists have no sort menu; collection lists sort by size instead of date.
                sortMenu.setVisible(_listDef.getListType()!=ListDefinition.CATEGORY_LIST);
                boolean isCollectionList = (_listDef.getListType()==ListDefinition.COLLECTION_LIST);
                // For collection lists the date orders hide and the size orders show; every other
                // list type gets the reverse.
                menu.findItem(R.id.sort_newest_first).setVisible(!isCollectionList);
                menu.findItem(R.id.sort_oldest_first).setVisible(!isCollectionList);
                menu.findItem(R.id.sort_largest_first).setVisible(isCollectionList);
                menu.findItem(R.id.sort_smallest_first).setVisible(isCollectionList);
            }
        }        
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the list and title that onCreate reads back from savedInstanceState.
        outState.putSerializable(Global.LIST_DEFINITION, _listDef);
        ActionBar _actionBar = getActionBar();
        if  (_actionBar!=null)outState.putCharSequence(Global.ACTIVITY_TITLE, _actionBar.getTitle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toggle consumes the home button to open or close the drawer; every other item is
        // handled here.
        if (!_drawerToggle.onOptionsItemSelected(item))
        {
            // Sorting acts on the list that the shown fragment holds.
            BaseList<? extends DisplayItem> _list = ((MainFragment)getFragmentManager().findFragmentById(R.id.container)).getList();
            
            switch (item.getItemId())
            {
                case R.id.sort_alphabetically:
                    _list.sort(new AlphabeticalComparator());
                    break;
                case R.id.sort_oldest_first:
                    _list.sort(new OldestFirstComparator());
                    break;
                case R.id.sort_newest_first:
                    _list.sort(new LatestFirstComparator());
                    break;
                case R.id.sort_largest_first:
                    _list.sort(new LargestFirstComparator());
                    break;
                case R.id.sort_smallest_first:
                    _list.sort(new SmallestFirstComparator());
                    break;
                case R.id.action_about:

                    new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage(getText(R.string.about_text).toString())
                        .setPositiveButton(R.string.go_to_site, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                MainActivity.this.startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.site_url))));
                            }
                        })
                        .create().show();

                    break;

                case R.id.action_feedback:
        
                    Intent _intent = new Intent(Intent.ACTION_SENDTO);
                    // The recipient URI comes from the feedback_email string; SENDTO through a
                    // chooser lets the user pick the app.
                    _intent.setData(Uri.parse(getText(R.string.feedback_email).toString()));
                    startActivity(Intent.createChooser(_intent, getText(R.string.feedback)));
                    break;
            }
        }

        // Returns true for every item, whether or not a case matched.
        return true;
    }
    
    public void closeDrawer()
    {
        _drawerLayout.closeDrawers();
    }
    
    /**
     * Only stores the definition; loadFragment must follow for the screen to change.
     */
    public void setListDefinition(ListDefinition ld)
    {
        _listDef = ld;
    }

    public void loadFragment()
    {
        prepareSortMenu(_actionBarMenu);
        // Each call puts a fresh MainFragment for the current definition in place of the old one,
        // so the previous fragment's list is not reused.
        getFragmentManager().beginTransaction().replace(R.id.container, new MainFragment().setListDefinition(_listDef)).commit();
    }
}

/*
 * Builds and handles the per-painting options menu and carries out the chosen action. The menu is
 * shown either as a popup anchored to a view or as an activity's options menu, and both paths
 * share configureMenuItems. That method toggles items by position, according to whether the list
 * is a collection and whether the artist's death year permits download. Clicks reach
 * onMenuItemClick, which starts activities, changes collections through Zeus or raises a download
 * event. The optional EventListener is told when another screen opens or when an item leaves the
 * collection.
 */
package com.dralemex.wikipaintings.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.Zeus;
import com.dralemex.wikipaintings.data.lists.BaseList;
import com.dralemex.wikipaintings.data.objects.Artist;
import com.dralemex.wikipaintings.data.objects.DisplayItem;
import com.dralemex.wikipaintings.data.objects.Painting;
import com.dralemex.wikipaintings.data.objects.PaintingCollection;
import com.dralemex.wikipaintings.database.ArtistDatabase;
import com.dralemex.wikipaintings.database.CollectionDatabase;
import com.dralemex.wikipaintings.shared.Chronos;
import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.ui.activities.DescriptionActivity;
import com.dralemex.wikipaintings.website.WikiArtUrl;

import java.util.ArrayList;
import java.util.Calendar;

public class PaintingOptionsManager implements PopupMenu.OnMenuItemClickListener
{
    private final Context _context;
    /**
     * The list the painting came from; its definition decides collection behaviour, and the
     * painting's index in it is passed to the details screen.
     */
    private final BaseList<? extends DisplayItem> _list;
    private final Painting _painting;
    /**
     * May be null; every call on it is guarded.
     */
    private final EventListener _eventListener;

    public PaintingOptionsManager(Context ctx, Painting painting, BaseList<? extends DisplayItem> list, EventListener listener)
    {
        _context = ctx;
        _painting = painting;
        _list = list;
        _eventListener = listener;
    }

    public void showPopupMenu(View v)
    {
        PopupMenu popup = new PopupMenu(_context, v);
        popup.setOnMenuItemClickListener(this);
        // The menu id comes from the list, but configureMenuItems addresses items by position, so
        // every such menu must keep the add, remove and download items at positions 2, 3 and 6.
        popup.inflate(_list.getOptionsMenuId());
        configureMenuItems(popup.getMenu());
        popup.show();
    }

    public void createOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.painting_menu, menu);
        configureMenuItems(menu);
    }

    private void configureMenuItems(Menu menu)
    {
        // A collection id above zero marks a collection list; such a list offers only remove, and
        // any other list offers only add.
        boolean isCollectionList = _list.getDefinition().getCollectionID() > 0;

        //  ADD TO COLLECTION MENU ITEM
        menu.getItem(2).setVisible(!isCollectionList);

        //  REMOVE FROM COLLECTION MENU ITEM
        menu.getItem(3).setVisible(isCollectionList);

        //  DOWNLOAD PICTURE OPTION - ONLY FOR ARTISTS WHO DIED MORE THAN 70 YEARS AGO
        boolean allowDownload = false;
        // Opens an artist database on every menu build to find the painting's artist; an unknown
        // artist leaves download hidden.
        ArtistDatabase artDb = new ArtistDatabase(_context);
        Artist artist = artDb.getSingleArtist(_painting.ArtistId);
        if  (artist != null)
        {
            // The extracted date is divided by 10000 and floored, so a value such as 18900315
            // yields 1890.
            int deathYear = (int)Math.floor(Chronos.extractDate(artist.DateOfDeath) / 10000.0);
            int thisYear = Calendar.getInstance().get(Calendar.YEAR);
            // For 2024 this is 1954, so download is allowed only when the death year is before it.
            int latestDeathYear = thisYear - 70;
            // A death year of zero or below, as from an absent date, blocks download. The
            // comparison is strict, so an artist who died exactly 70 years before the current year
            // is still excluded.
            allowDownload = deathYear > 0 && deathYear < latestDeathYear;
        }
        menu.getItem(6).setVisible(allowDownload);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Every branch, and an unknown id, ends by returning true, so each click is reported as
        // handled.
        switch (item.getItemId())
        {
            case R.id.painting_details:
                Intent intent = new Intent(_context, DescriptionActivity.class);
                // The details screen receives the painting's position in the list and the list
                // definition, not the painting object.
                intent.putExtra(Global.ROW_ID, _list.indexOf(_painting));
                intent.putExtra(Global.LIST_DEFINITION, _list.getDefinition());
                _context.startActivity(intent);

                if(_eventListener!=null)
                    _eventListener.OnNewActivityStarted();
                break;

            case R.id.artist_details:
                _context.startActivity(Global.getArtistDetailsIntent(_context, _painting.ArtistId, _painting.ArtistName));

                if(_eventListener!=null)
                    _eventListener.OnNewActivityStarted();
                break;

            case R.id.option_add_to_coll:

                CollectionDatabase db = new CollectionDatabase(_context);
                // Collections are read afresh on each click; with none, the user goes straight to
                // naming a new one.
                final ArrayList<PaintingCollection> collections = db.getCollections(false);

                if(collections.size()==0)
                {
                    makeNewCollection(_painting);
                }
                else
                {
                    // Slot 0 is the new-collection entry and slot i holds collection i-1. With two
                    // collections the array has three entries, and tapping entry 2 adds the
                    // painting to collections.get(1).
                    CharSequence[] items = new CharSequence[collections.size()+1];
                    items[0] = _context.getString(R.string.new_collection);

                    for(int i = 1; i<items.length; i++)
                    {
                        items[i] = collections.get(i-1).Title;
                    }

                    new AlertDialog.Builder(_context)
                            .setTitle(R.string.choose_collection)
                            .setItems(items, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    if(which==0)
                                    {
                                        makeNewCollection(_painting);
                                    }
                                    else
                                    {
                                        Zeus.getInstance().addPaintingToCollection(_context, _painting, collections.get(which - 1).ID);
                                        Toast.makeText(_context, R.string.msg_added_to_collection, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .create()
                            .show();
                }
                break;

            case R.id.option_remove_from_coll:
                // Removes the painting from the collection this list shows, then tells the
                // listener, since the painting no longer belongs in the list.
                Zeus.getInstance().removePaintingFromCollection(_context, _painting, _list.getDefinition().getCollectionID());

                if(_eventListener!=null)
                    _eventListener.OnCollectionItemRemoved();
                break;

            case R.id.option_go_to_website:

                // The website address is derived from the painting's image URL and opened by any
                // app that handles ACTION_VIEW.
                String url = WikiArtUrl.getPaintingWebsiteUrl(_painting.getImageUrl());

                _context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;

            case R.id.option_share:

                String surl = WikiArtUrl.getPaintingWebsiteUrl(_painting.getImageUrl());
                String title = _context.getResources().getString(R.string.option_share);
                // Shares the same website address as plain text, with the painting title as
                // subject, through a chooser titled with the share label.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, _painting.getTitle());
                sendIntent.putExtra(Intent.EXTRA_TEXT, surl);
                sendIntent.setType("text/plain");
                _context.startActivity(Intent.createChooser(sendIntent, title));
                break;

            case R.id.option_download:

                // Only raises an event through Zeus; nothing is downloaded in this class.
                Zeus.getInstance().raiseDownloadPaintingEvent(_painting);
                break;
        }

        return true;
    }

    /**
     * Asks for a name, pre-filled with a default string, and on OK adds the painting to a new
     * collection of that name. An empty name only shows a warning toast.
     */
    private void makeNewCollection(Painting painting)
    {
        final EditText nameField = new EditText(_context);
        nameField.setText(R.string.msg_new_collection_name);
        nameField.setFocusable(true);
        nameField.requestFocus();

        new AlertDialog.Builder(_context)
                .setTitle(R.string.new_collection_name)
                .setView(nameField)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        String newCollectionName = nameField.getText().toString();
                        if  (newCollectionName.length() > 0)
                        {
                            dialog.dismiss();
                            Zeus.getInstance().addPaintingToCollection(_context, painting, newCollectionName);
                            Toast.makeText(_context, R.string.msg_added_to_collection, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(_context, R.string.msg_no_collection_name, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Lets the host react after an action has been started or applied: a new screen opened, or an
     * item removed from the shown collection.
     */
    public interface EventListener
    {
        void OnNewActivityStarted();
        void OnCollectionItemRemoved();
    }
}

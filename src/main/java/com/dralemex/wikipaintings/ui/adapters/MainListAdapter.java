/*
 * Adapts the fragment's current list to the main screen's rows or grid tiles and opens the chosen
 * item. The adapter keeps no list of its own: every call goes through MainFragment, so a change of
 * definition or list there shows on the next getCount or getView. Each row gets a title, a
 * subtitle and a thumbnail loaded in the background. Where the layout has an options button, it
 * opens a painting menu or a collection rename/delete menu. Clicks build an intent by list type,
 * and the section methods pass through to the list for fast scrolling.
 */
package com.dralemex.wikipaintings.ui.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.ImageArgs;
import com.dralemex.wikipaintings.data.ImageDeliveryTask;
import com.dralemex.wikipaintings.data.Zeus;
import com.dralemex.wikipaintings.data.lists.BaseList;
import com.dralemex.wikipaintings.data.lists.ListDefinition;
import com.dralemex.wikipaintings.data.objects.Category;
import com.dralemex.wikipaintings.data.objects.DisplayItem;
import com.dralemex.wikipaintings.data.objects.Painting;
import com.dralemex.wikipaintings.data.objects.PaintingCollection;
import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.ui.PaintingOptionsManager;
import com.dralemex.wikipaintings.ui.activities.ArtistActivity;
import com.dralemex.wikipaintings.ui.activities.MainActivity;
import com.dralemex.wikipaintings.ui.activities.PaintingActivity;
import com.dralemex.wikipaintings.ui.fragments.MainFragment;

/**
 * Rows of the main list by its type: artists (1) as list rows, paintings (2) and collections (4)
 * as grid tiles, categories (3) as plain rows. Sections for fast scrolling come from the list.
 */
public class MainListAdapter extends BaseAdapter implements SectionIndexer
{
    private final Activity _activity;
    private final MainFragment _fragment;

    public MainListAdapter(Activity activity, MainFragment fragment)
    {
        _activity = activity;
        _fragment = fragment;
    }

    /**
     * Read anew on every call rather than cached, so the adapter follows whichever list the
     * fragment holds now.
     */
    private BaseList<? extends DisplayItem> getList()
    {
        return _fragment.getList();
    }

    private int getListType()
    {
        return _fragment.getListDefinition().getListType();
    }

    @Override
    public int getCount()
    {
        return getList().size();
    }

    @Override
    public DisplayItem getItem(int position)
    {
        // The list's get loads the next page once the last item is reached.
        return getList().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Read once per bind and captured by the click listener, so a click opens the item with
        // the type it had when drawn.
        final int listType = getListType();
        View view = convertView;
        // A layout is inflated only when there is no view to reuse. Artists get list rows,
        // categories get plain rows, and every other type gets grid tiles.
        if  (view == null)
        {
            int layout = listType == ListDefinition.ARTISTS_LIST ? R.layout.layout_list :
                    listType == ListDefinition.CATEGORY_LIST ? R.layout.layout_categories_list : R.layout.layout_grid;
            view = _activity.getLayoutInflater().inflate(layout, parent, false);
        }

        final DisplayItem item = getItem(position);
        ((TextView)view.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView)view.findViewById(R.id.subtitle)).setText(item.getSubtitle());

        // findViewById returns null when the layout has no image, so only layouts with an image
        // get a thumbnail.
        ImageView imageView = (ImageView)view.findViewById(R.id.image);
        if  (imageView != null)
            loadThumbnail(imageView, item);

        View options = view.findViewById(R.id.options);
        if  (options != null)
        {
            options.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A collection gets the rename/delete menu. Any other item is cast to Painting
                    // and given the painting menu along with the current list.
                    if  (item instanceof PaintingCollection)
                        showCollectionMenu(v, (PaintingCollection)item);
                    else
                        new PaintingOptionsManager(_activity, (Painting)item, getList(), null).showPopupMenu(v);
                }
            });
        }

        // The listener is replaced on every bind, so a recycled view opens its newest position and
        // item.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openItem(position, item, listType);
            }
        });
        return view;
    }

    private void openItem(int position, DisplayItem item, int listType)
    {
        Intent intent;
        // A category opens its own intent. A collection opens MainActivity on a ListDefinition
        // built from the collection ID, titled with the collection's name. Artists and paintings
        // open the pager at the clicked row with the whole list's definition, so neighbours can be
        // swiped to. Example: clicking row 3 of a painting list starts PaintingActivity with
        // ROW_ID 3.
        switch (listType)
        {
            case ListDefinition.CATEGORY_LIST:
                intent = Global.getCategoriesIntent(_activity, (Category)item);
                break;
            case ListDefinition.COLLECTION_LIST:
                PaintingCollection collection = (PaintingCollection)item;
                intent = new Intent(_activity, MainActivity.class);
                intent.putExtra(Global.LIST_DEFINITION, new ListDefinition(collection.ID));
                intent.putExtra(Global.ACTIVITY_TITLE, collection.Title);
                break;
            default:
                intent = new Intent(_activity, listType == ListDefinition.ARTISTS_LIST ?
                        ArtistActivity.class : PaintingActivity.class);
                intent.putExtra(Global.ROW_ID, position);
                intent.putExtra(Global.LIST_DEFINITION, getList().getDefinition());
        }
        _activity.startActivity(intent);
    }

    private void loadThumbnail(final ImageView imageView, final DisplayItem item)
    {
        // The tag ties a recycled view to its latest item, so a late result of an earlier item is
        // dropped.
        imageView.setTag(item);
        imageView.setScaleType(item.getImageScaleType());
        // The placeholder goes in first, so a recycled view never shows the previous item's
        // picture while the new one loads.
        imageView.setImageResource(R.drawable.default_painting);

        // THREAD_POOL_EXECUTOR lets thumbnails load in parallel instead of one after another on
        // AsyncTask's serial default executor.
        new ImageDeliveryTask(_activity)
        {
            @Override
            protected void onPostExecute(ImageArgs result)
            {
                // A null image leaves the placeholder in place. The identity check on the tag
                // drops the result once the view has been rebound to another item.
                if  (result.Image != null && imageView.getTag() == item)
                    imageView.setImageBitmap(result.Image);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ImageArgs(item));
    }

    private void showCollectionMenu(View anchor, final PaintingCollection collection)
    {
        PopupMenu popup = new PopupMenu(_activity, anchor);
        // The menu entries come from the list's own menu id. Only rename and delete are acted on;
        // any other entry is consumed with no effect.
        popup.inflate(getList().getOptionsMenuId());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                if  (menuItem.getItemId() == R.id.option_rename)
                    renameCollection(collection);
                else if  (menuItem.getItemId() == R.id.option_delete)
                    deleteCollection(collection);
                return true;
            }
        });
        popup.show();
    }

    private void renameCollection(final PaintingCollection collection)
    {
        final EditText nameField = new EditText(_activity);
        nameField.setText(collection.Title);

        new AlertDialog.Builder(_activity)
                .setTitle(R.string.option_rename)
                .setView(nameField)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String newName = nameField.getText().toString();
                        // An empty name leaves the collection as it was, and the dialog simply
                        // closes.
                        if  (newName.length() > 0)
                            Zeus.getInstance().renameCollection(_activity, collection.ID, newName);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    private void deleteCollection(final PaintingCollection collection)
    {
        new AlertDialog.Builder(_activity)
                .setTitle(R.string.msg_delete_collection)
                .setMessage(R.string.msg_delete_confirmation)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Removal runs only after the confirmation's OK; cancel does nothing.
                        Zeus.getInstance().removeCollection(_activity, collection.ID);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Sections and positions come straight from the current list, so they follow the same list
     * that getCount uses.
     */
    @Override
    public Object[] getSections()
    {
        return getList().getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex)
    {
        return getList().getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position)
    {
        return getList().getSectionForPosition(position);
    }
}

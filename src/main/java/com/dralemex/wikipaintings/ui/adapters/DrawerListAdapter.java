/*
 * Feeds the navigation drawer from a list of DrawerItem entries, each shown with its image and
 * title. An entry that carries a ListDefinition is enabled. Clicking it hands the definition to
 * MainActivity, sets the action bar title, loads the fragment and closes the drawer. An entry
 * without a definition is disabled and not clickable, so it acts as a header.
 */
package com.dralemex.wikipaintings.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.objects.DrawerItem;
import com.dralemex.wikipaintings.ui.activities.MainActivity;

import java.util.ArrayList;

/**
 * Drawer entries: an entry with a list definition opens that list in place; one without is a
 * header.
 */
public class DrawerListAdapter extends BaseAdapter
{
    private final MainActivity _activity;
    private final ArrayList<DrawerItem> _items;

    public DrawerListAdapter(MainActivity activity, ArrayList<DrawerItem> items)
    {
        _activity = activity;
        _items = items;
    }

    @Override
    public int getCount()
    {
        return _items.size();
    }

    @Override
    public DrawerItem getItem(int position)
    {
        return _items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // The ListView treats a disabled row as not selectable, which is how headers stay inert.
        return _items.get(position).ListDefinition != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView != null ? convertView :
                _activity.getLayoutInflater().inflate(R.layout.layout_drawer_item, parent, false);
        final DrawerItem item = _items.get(position);

        ((ImageView)view.findViewById(R.id.image)).setImageResource(item.ImageId);
        ((TextView)view.findViewById(R.id.title)).setText(item.TitleId);

        // A recycled view may still carry the click listener of an earlier entry. A header
        // therefore clears the listener and turns clicking off explicitly.
        if  (item.ListDefinition == null)
        {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        else
        {
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The chosen definition is handed over before loadFragment runs. The action
                    // bar can be absent, hence the null check before setting the title.
                    _activity.setListDefinition(item.ListDefinition);
                    if  (_activity.getActionBar() != null)
                        _activity.getActionBar().setTitle(item.TitleId);
                    _activity.loadFragment();
                    _activity.closeDrawer();
                }
            });
        }
        return view;
    }
}

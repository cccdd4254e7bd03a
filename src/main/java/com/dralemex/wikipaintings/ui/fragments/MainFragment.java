/*
 * Shows one list of display items, such as paintings, artists or collections, as a grid or a list
 * chosen by the list type. setListDefinition must be called before the view is created; without a
 * definition the fragment removes itself. The list itself comes from the Zeus singleton, which
 * this fragment listens to while its view exists; each update with a matching signature refreshes
 * the spinner, message text and adapter through readListResults.
 */
package com.dralemex.wikipaintings.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.Zeus;
import com.dralemex.wikipaintings.data.lists.BaseList;
import com.dralemex.wikipaintings.data.lists.ListDefinition;
import com.dralemex.wikipaintings.data.objects.DisplayItem;
import com.dralemex.wikipaintings.database.DbSignature;
import com.dralemex.wikipaintings.ui.adapters.MainListAdapter;

public class MainFragment extends Fragment
        implements Zeus.ListEventListener {

    private MainListAdapter _adapter;

    private ListDefinition _listDef;
    private BaseList<? extends DisplayItem> _list;

    private ProgressBar _progressBar;
    private TextView _message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // No definition means the fragment was created without setListDefinition; it removes
        // itself and returns no view.
        if (_listDef == null) {
            // bad startup parameters
            getActivity().getFragmentManager().beginTransaction().remove(this).commit();
            rootView = null;
        }
        else {

            // Registration lasts from here until onDestroyView, so updates arrive only while the
            // views exist.
            Zeus.getInstance().addListener(this);

            // Paintings and collections use the grid layout; all others use the list layout.
            if (_listDef.getListType() == ListDefinition.PAINTINGS_LIST ||
                    _listDef.getListType() == ListDefinition.COLLECTION_LIST)
                rootView = inflater.inflate(R.layout.fragment_main_grid, container, false);
            else
                rootView = inflater.inflate(R.layout.fragment_main_list, container, false);

            AbsListView listView = (AbsListView) rootView.findViewById(R.id.list_view);
            _progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
            _message = (TextView) rootView.findViewById(R.id.message);

            _adapter = new MainListAdapter(getActivity(), this);

            // Artist lists get fast scrolling with the scroll thumb always shown.
            if (_listDef.getListType() == ListDefinition.ARTISTS_LIST)
                listView.setFastScrollEnabled(true);
            if (_listDef.getListType() == ListDefinition.ARTISTS_LIST)
                listView.setFastScrollAlwaysVisible(true);

            listView.setAdapter(_adapter);
            readListResults();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        Zeus.getInstance().removeListener(this);
        super.onDestroyView();
    }

    public ListDefinition getListDefinition() {
        return _listDef;
    }

    /**
     * Returns this so creation and setup can be chained in one expression.
     */
    public MainFragment setListDefinition(ListDefinition listDef) {
        _listDef = listDef;
        return this;
    }

    public BaseList<? extends DisplayItem> getList() {
        // The collection list is fetched anew on each call instead of reusing the cached
        // reference.
        if (_list == null || _listDef.getSignature().equals(DbSignature.DB_COLLECTIONS))
            _list = Zeus.getInstance().getList(getActivity(), _listDef);
        return _list;
    }

    @Override
    public void onListUpdated(String signature) {
        // Zeus notifies every listener; only updates for this fragment's own signature trigger a
        // refresh.
        if (_listDef.getSignature().equals(signature))
            readListResults();
    }

    /**
     * While the list is busy only the spinner shows. Once it is done, a non-empty list message is
     * shown as an error, an empty list shows "no results", and otherwise the message is cleared.
     * The adapter is notified in every case so the grid matches the list's current contents.
     */
    private void readListResults() {
        BaseList<? extends DisplayItem> list = getList();

        if (list.isBusy()) {
            _progressBar.setVisibility(View.VISIBLE);
            _message.setText("");
        }
        else {
            _progressBar.setVisibility(View.GONE);
            if (!list.getMessage().equals("")) {
                // error
                _message.setText(list.getMessage());
            }
            else if (list.size() == 0) {
                // no records
                _message.setText(R.string.msg_no_results);
            }
            else _message.setText("");
        }

        _adapter.notifyDataSetChanged();
    }

}

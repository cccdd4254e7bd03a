package com.dralemex.wikipaintings.ui.activities;

import android.os.Bundle;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.Zeus;
import com.dralemex.wikipaintings.data.lists.BaseList;
import com.dralemex.wikipaintings.data.lists.ListDefinition;
import com.dralemex.wikipaintings.data.objects.DisplayItem;
import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.ui.ZoomableViewPager;
import com.dralemex.wikipaintings.ui.fragments.PagerBaseFragment;

/**
 * Pages through the list named by the intent's LIST_DEFINITION, opening at its ROW_ID; the pager
 * grows when Zeus reports that the list got more items.
 */
public abstract class PagerBaseActivity extends BaseActivity implements Zeus.ListEventListener
{
    private ListDefinition _listDef;
    private ZoomableViewPager _pager;
    /** The intent's row, kept until the list holds it and the pager has moved there; then -1. */
    private int _startRow;
    private BaseList<? extends DisplayItem> _list;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painting);

        // Read before anything calls getList, which depends on it.
        _listDef = (ListDefinition)getIntent().getSerializableExtra(Global.LIST_DEFINITION);
        // Paired with removeListener in onDestroy, so updates also arrive while the screen is in
        // the background.
        Zeus.getInstance().addListener(this);

        _pager = (ZoomableViewPager)findViewById(R.id.pager);
        // The adapter must exist before moveToStartRow reads its count.
        _pager.buildAdapter();
        // Row 0 when the intent carries no row.
        _startRow = getIntent().getIntExtra(Global.ROW_ID, 0);
        moveToStartRow();
    }

    private void moveToStartRow()
    {
        // ViewPager ignores a row beyond its count, so while the list loads the move waits
        if  (_startRow >= 0 && _startRow < _pager.getAdapter().getCount()) {
            _pager.setCurrentItem(_startRow, false);
            // -1 marks the move as done, so later list updates never pull the pager back to this
            // row.
            _startRow = -1;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Undoes the addListener from onCreate before the activity goes away.
        Zeus.getInstance().removeListener(this);
        super.onDestroy();
    }

    public BaseList<? extends DisplayItem> getList()
    {
        // Zeus keeps one other list, so this one is kept once read; a collection's paintings are
        // read anew, since that list goes with its last painting
        if  (_list == null || _listDef.getCollectionID() > 0)
            _list = Zeus.getInstance().getList(this, _listDef);
        return _list;
    }

    public abstract PagerBaseFragment getFragment();

    @Override
    public void onListUpdated(String listSignature)
    {
        // a collection's list is gone once its last painting is removed
        if  (_listDef.getSignature().equals(listSignature) && getList() != null) {
            // The adapter is refreshed first, so the count that moveToStartRow checks includes the
            // new items.
            _pager.notifyAdapterDataSetChanged();
            moveToStartRow();
        }
    }
}

/*
 * Holds a pageable list of artists fetched with GetArtistsCall, kept sorted and split into
 * sticky-header sections. Each download appends a page through BaseList.onDownloadComplete, then
 * re-sorts with the last comparator and rebuilds the sections, and the sort announces the update
 * through Zeus. Sections are first letters under alphabetical order and decades under any other
 * comparator, each mapped to the index of its first item.
 */
package com.dralemex.wikipaintings.data.lists;

import android.content.Context;

import com.dralemex.wikipaintings.data.Zeus;
import com.dralemex.wikipaintings.data.comparators.AlphabeticalComparator;
import com.dralemex.wikipaintings.data.objects.Artist;
import com.dralemex.wikipaintings.shared.CallResult;
import com.dralemex.wikipaintings.website.GetArtistsCall;

import java.util.Comparator;
import java.util.LinkedHashMap;

public class ArtistsList extends BaseList<Artist>
{
    //#################################################
    //region ## LIFECYCLE

    public ArtistsList(Context ctx, ListDefinition definition)
    {
        super(ctx, definition);
    }

    //endregion


    //#################################################
    //region ## PRIVATE VARIABLES

    private static final long serialVersionUID = -6155467448147183920L;

    //  StickyList HEADERS
    private final LinkedHashMap<String, Integer> _sectionsMap = new LinkedHashMap<>();
    /**
     * Section keys in list order, taken from _sectionsMap; null until the first build on a
     * non-empty list.
     */
    private Object[] _sections;
    /**
     * The last comparator given to sort, applied again after each downloaded page; null only
     * before the first sort.
     */
    private Comparator<? super Artist> _comparator;

    //endregion


    //#################################################
    //region ## PRIVATE METHODS

    @Override
    public int getOptionsMenuId()
    {
        return 0;
    }

    @Override
    public void downloadItems()
    {
        super.downloadItems();
        // getCallUrl carries the pagination token when one is set, so repeated calls fetch
        // successive pages; the call is stored in _call so BaseList can cancel it.
        _call = new GetArtistsCall(getContext(), getCallUrl()) {
            @Override
            protected void processResultsOnMainThread(CallResult callResult) {
                super.processResultsOnMainThread(callResult);
                ArtistsList.this.onDownloadComplete(callResult);
            }
        };
        _call.execute();
    }

    @Override
    void onDownloadComplete(CallResult result)
    {
        // Passes false because sort already notifies listeners, and the sections must be rebuilt
        // before listeners hear about the new items.
        super.onDownloadComplete(result, false);
        sort();
    }

    private void sort() {
        sort(_comparator);
    }

    //endregion


    //#################################################
    //region ## PUBLIC METHODS (override)

    @Override
    public void sort(Comparator<? super Artist> comparator)
    {
        // A null comparator falls back to alphabetical order and is remembered, so later pages are
        // sorted the same way.
        _comparator = comparator == null ? new AlphabeticalComparator() : comparator;

        // BaseList.sort already notifies once, before the sections exist; the notification after
        // buildSections lets listeners read current sections.
        super.sort(_comparator);
        buildSections();

        Zeus.getInstance().raiseListUpdatedEvent(getDefinition().getSignature());
    }

    //endregion



    //#################################################
    //region ## STICKY LIST

    private void buildSections()
    {
        int _size = size();
        // An empty list leaves the previous map and _sections untouched.
        if (_size == 0) return;
        _sectionsMap.clear();

        if (_comparator == null || _comparator instanceof AlphabeticalComparator) {
            // SORT ALPHABETICALLY
            String _val;
            for (int i = 0; i < _size; i++) {
                // get goes through BaseList.get, so reaching the last index can start the next
                // page download.
                _val = get(i).getAlphaValue();
                if (!_val.isEmpty()) {
                    // An empty alpha value keeps the empty string as its own section key.
                    _val = _val.substring(0, 1);
                }
                // Because the list is sorted, the first item with a given letter marks where that
                // letter's section starts.
                if (!_sectionsMap.containsKey(_val)) {
                    _sectionsMap.put(_val, i);
                }
            }
        } else {
            // Expects the list to be sorted by a date comparator, so item 0 holds the first date
            // in order; _last skips trailing zero dates, which both date comparators place at the
            // end.
            int _first = get(0).getDateValue();
            int _last = 0;
            int i;
            for (i = _size - 1; i >= 0; i--) {
                _last = get(i).getDateValue();
                if (_last > 0) {
                    break;
                }
            }

            // _threshold starts at the first item's decade, on the same scale as the date / 10000
            // values below; for example, 18950000 / 100000 = 189, times 10 gives 1890.
            int _step;
            // Round down to the decade
            int _threshold = (_first / 100000) * 10;

            // Ascending date order counts decades upward and descending order counts them
            // downward.
            if (_first < _last) {
                _step = 10;
            } else {
                _step = -10;
            }

            // The first section always starts at index 0 and is keyed by the first item's decade.
            _sectionsMap.put(""+_threshold,0);
            _threshold += _step;

            int _val;
            for (i = 1; i < _size; i++) {
                _val = get(i).getDateValue() / 10000;
                // A zero date starts a final "???" section and ends the scan, since zero dates
                // sort last.
                if (_val == 0) {
                    _sectionsMap.put("???", i);
                    break;
                }
                // Ascending example: with threshold 1900 and value 1923, the threshold advances to
                // 1930, so the section key is 1920 and the next boundary is 1930.
                if (_step > 0 && _val >= _threshold) {
                    while (_val >= _threshold) {
                        _threshold += _step;
                    }
                    _sectionsMap.put("" + (_threshold - _step), i);
                } else if (_step < 0 && _val < _threshold - _step) {
                    // Descending example: after a 1980 start the threshold is 1970; a value of
                    // 1975 moves it to 1960 and keys the section 1970, while 1982 stays in the
                    // 1980 section.
                    while (_val < _threshold - _step) {
                        _threshold += _step;
                    }
                    _sectionsMap.put("" + (_threshold - _step), i);
                }
            }
        }
        // LinkedHashMap keeps insertion order, so the keys come out in list order.
        _sections = _sectionsMap.keySet().toArray();
    }



    //endregion


    //#################################################
    //region ## STICKY LIST //TODO: TO TEST HOW IT WORKS


    @Override
    public int getPositionForSection(int sectionIndex) {
        // Requires buildSections to have run so that _sections is set.
        return _sectionsMap.get(_sections[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return _sections;
    }

    //endregion
}

/*
 * Orders items by getDateValue, newest first, and places items whose date is zero after every
 * dated one.
 */
package com.dralemex.wikipaintings.data.comparators;

import com.dralemex.wikipaintings.data.objects.DisplayItem;

import java.util.Comparator;

public class LatestFirstComparator implements Comparator<DisplayItem> {
    @Override
    public int compare(DisplayItem lhs, DisplayItem rhs) {
        int _l = lhs.getDateValue();
        int _r = rhs.getDateValue();
        int _output;
        // A zero date against a dated item returns 1, so 0 against 1900 puts the undated item
        // later; two zeros compare equal.
        if (_l == 0 && _r > 0) {
            _output = 1;
        } else if (_l > 0 && _r == 0) {
            _output = -1;
        } else {
            _output = _r - _l;
        }
        return _output;
    }
}

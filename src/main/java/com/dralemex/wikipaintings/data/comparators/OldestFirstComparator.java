/*
 * Orders items by getDateValue, oldest first, with zero dates placed after every dated item.
 */
package com.dralemex.wikipaintings.data.comparators;

import com.dralemex.wikipaintings.data.objects.DisplayItem;

import java.util.Comparator;

public class OldestFirstComparator implements Comparator<DisplayItem> {
    @Override
    public int compare(DisplayItem lhs, DisplayItem rhs) {
        int l = lhs.getDateValue();
        int r = rhs.getDateValue();
        int output;
        if (l == 0 && r > 0) {
            output = 1;
        } else if (l > 0 && r == 0) {
            output = -1;
        } else {
            // Dates of 1850 and 1900 give -50, so 1850 stays first.
            output = l - r;
        }
        return output;
    }
}

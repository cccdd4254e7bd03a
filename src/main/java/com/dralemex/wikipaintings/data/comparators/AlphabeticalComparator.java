/*
 * Orders display items by getAlphaValue using String.compareTo, which is case-sensitive and
 * compares UTF-16 code units.
 */
package com.dralemex.wikipaintings.data.comparators;

import com.dralemex.wikipaintings.data.objects.DisplayItem;

import java.util.Comparator;

public class AlphabeticalComparator implements Comparator<DisplayItem> {
    @Override
    public int compare(DisplayItem lhs, DisplayItem rhs) {
        return lhs.getAlphaValue().compareTo(rhs.getAlphaValue());
    }
}

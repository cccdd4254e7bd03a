/*
 * Orders collections by painting count, largest first; both items are cast to PaintingCollection,
 * so it suits only lists of collections.
 */
package com.dralemex.wikipaintings.data.comparators;

import com.dralemex.wikipaintings.data.objects.DisplayItem;
import com.dralemex.wikipaintings.data.objects.PaintingCollection;

import java.util.Comparator;

public class LargestFirstComparator implements Comparator<DisplayItem> {
    @Override
    public int compare(DisplayItem lhs, DisplayItem rhs) {
        PaintingCollection lc = (PaintingCollection) lhs;
        PaintingCollection rc = (PaintingCollection) rhs;
        // Sizes 3 and 5 give 2, so the collection with 5 paintings sorts first.
        return rc.getPaintings().size() - lc.getPaintings().size();
    }
}

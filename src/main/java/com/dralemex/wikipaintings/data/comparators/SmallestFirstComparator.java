/*
 * Orders collections by painting count, smallest first; both items are cast to PaintingCollection.
 */
package com.dralemex.wikipaintings.data.comparators;

import com.dralemex.wikipaintings.data.objects.DisplayItem;
import com.dralemex.wikipaintings.data.objects.PaintingCollection;

import java.util.Comparator;

public class SmallestFirstComparator implements Comparator<DisplayItem> {
    @Override
    public int compare(DisplayItem lhs, DisplayItem rhs) {
        PaintingCollection lc = (PaintingCollection) lhs;
        PaintingCollection rc = (PaintingCollection) rhs;
        // Sizes 3 and 5 give -2, so the collection with 3 paintings sorts first.
        return lc.getPaintings().size() - rc.getPaintings().size();
    }
}

/*
 * A named group of paintings shown as one list item. Its subtitle counts the paintings and its
 * image comes from the first painting. The paintings list is set separately and may be null.
 */
package com.dralemex.wikipaintings.data.objects;

import android.widget.ImageView;

import com.dralemex.wikipaintings.data.lists.PaintingsList;

public class PaintingCollection implements DisplayItem {

    public int              ID;
    public String           Title;
    private PaintingsList _paintings;

    public PaintingsList getPaintings() {
        return _paintings;
    }
    public void setPaintings(PaintingsList value) {
        _paintings = value;
    }

    @Override
    public String getTitle() {
        return Title;
    }

    @Override
    public String getSubtitle() {
        // A null or empty list reads "(no paintings)". Otherwise the count is pluralised above
        // one: 1 gives "(1 painting)" and 3 gives "(3 paintings)".
        String _output = "(no paintings)";
        if (_paintings != null && _paintings.size() > 0) {
            _output = "(" + _paintings.size() + " painting" + (_paintings.size() > 1 ? "s" : "") + ")";

        }
        return _output;
    }

    @Override
    public String getImageUrl() {
        // We just take the first item to be the main collection picture for this item
        return _paintings != null && _paintings.size() > 0 ? _paintings.get(0).getImageUrl() : null;
    }

    @Override
    public ImageView.ScaleType getImageScaleType() {
        return ImageView.ScaleType.CENTER_CROP;
    }

    @Override
    public String getFileName() {
        // The numeric id is returned as text, so 42 gives "42".
        return "" + ID;
    }

    @Override
    public String getAlphaValue() {
        return Title;
    }

    @Override
    public int getDateValue() {
        return 0;
    }
}

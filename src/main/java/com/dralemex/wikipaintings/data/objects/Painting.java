/*
 * A painting record displayed as a list item. The subtitle combines the artist and the completion
 * year, the image is cropped to fill, and the file name is the id. Date sorting uses a year parsed
 * from the completion text.
 */
package com.dralemex.wikipaintings.data.objects;

import android.widget.ImageView;

public class Painting implements DisplayItem {

    public String   Id;
    public String   ArtistId;
    public String   ArtistName;
    public String   Title;
    public String   CompletionYear;
    public int OrderYear;
    public String   Style;
    public String   Series;
    public String   Media;
    public String   ImageUrl;
    public String Galleries;
    public String   Genre;
    public String   Period;
    public int Height;
    public int Width;
    public String   Location;
    public String   Description;

    @Override
    public String getTitle() {
        return Title;
    }

    @Override
    public String getSubtitle() {
        // CompletionYear must not be null. An empty year gives just the artist name, while "1889"
        // gives the name followed by ", 1889".
        return ArtistName +
                (CompletionYear.equals("") ? "" : ", " + CompletionYear);
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    @Override
    public ImageView.ScaleType getImageScaleType() {
        return ImageView.ScaleType.CENTER_CROP;
    }

    @Override
    public String getFileName() {
        return "" + Id;
    }

    /**
     * True when at least one optional descriptive field is non-null; an empty string counts as
     * set.
     */
    public boolean hasDetails() {
        return Location != null ||
                Period != null ||
                Series != null ||
                Genre != null ||
                Media != null ||
                Style != null ||
                Galleries != null ||
                Description != null;
    }

    @Override
    public String getAlphaValue() {
        return Title;
    }

    @Override
    public int getDateValue() {
        // Uses the last four characters only if they are all digits. "c. 1665" gives 1665; "1665?"
        // ends in "665?" and gives 0; "99" is too short and gives 0.
        int _output = 0;
        String s = CompletionYear;
        if (s.length() >= 4) {
            s = s.substring(s.length() - 4);
            if (s.matches("[0-9]+")) {
                _output = Integer.parseInt(s);
            }
        }
        return _output;
    }
}

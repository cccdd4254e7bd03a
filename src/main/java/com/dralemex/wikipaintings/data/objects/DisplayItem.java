/*
 * Shared list-row contract: title, subtitle, image and scaling, file name, plus alphabetical and
 * date sort keys.
 */
package com.dralemex.wikipaintings.data.objects;

import android.widget.ImageView;

public interface DisplayItem {
    String getTitle();
    String getSubtitle();
    String getImageUrl();
    String getFileName();
    ImageView.ScaleType getImageScaleType();
    String getAlphaValue();
    int getDateValue();
}

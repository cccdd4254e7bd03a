/*
 * An artist category shown as a display item with no image, file name, alphabetical or date sort
 * value. Its subtitle reports how many artists belong to it.
 */
package com.dralemex.wikipaintings.data.objects;

import android.widget.ImageView;

public class Category implements DisplayItem {

    public String CategoryId;
    public String Title;
    public int ArtistCount;
    public CategoryType CategoryType;

    public Category() {
    }

    public Category(String categoryId) {
        CategoryId = categoryId;
    }

    @Override
    public String getTitle() {
        return Title;
    }

    /**
     * Pluralises unless the count is exactly one: 1 gives "(1 artist)", 0 gives "(0 artists)" and
     * 12 gives "(12 artists)".
     */
    @Override
    public String getSubtitle() {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(ArtistCount);
        sb.append(" artist");
        if (ArtistCount != 1) sb.append("s");
        sb.append(")");
        return sb.toString();
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public ImageView.ScaleType getImageScaleType() {
        return null;
    }

    @Override
    public String getAlphaValue() {
        return null;
    }

    @Override
    public int getDateValue() {
        return 0;
    }
}

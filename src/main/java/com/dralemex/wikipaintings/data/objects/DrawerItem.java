package com.dralemex.wikipaintings.data.objects;

import com.dralemex.wikipaintings.data.lists.ListDefinition;

/**
 * It just holds an image id (for the drawable)
 * a title id and a ListDefinition object
 */
public class DrawerItem {
    /**
     * Resource ids for the drawer entry's drawable and title; the ListDefinition says which list
     * opening the entry shows.
     */
    public final int    ImageId,
                        TitleId;
    public final ListDefinition ListDefinition;

    public DrawerItem(int imageId, int titleId, ListDefinition listDef) {
        ImageId = imageId;
        TitleId = titleId;
        ListDefinition = listDef;
    }
}

package com.dralemex.wikipaintings.data.objects;

/**
 * Maps an old integer painting id to its new painting.
 */
public class PaintingMap {
    /**
     * Links the old integer id to the Painting that now stands for it.
     */
    public int          OldId;
    public Painting     NewPainting;
}

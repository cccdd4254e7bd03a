/*
 * Describes which list to show: a list type constant and a signature string, plus a category type
 * or collection ID when built from one of those. Zeus compares signatures to reuse cached lists
 * and to route update events. The class is Serializable, so a definition can be stored or passed
 * along with its fields.
 */
package com.dralemex.wikipaintings.data.lists;

import com.dralemex.wikipaintings.data.objects.CategoryType;
import com.dralemex.wikipaintings.database.DbSignature;

import java.io.Serializable;

public class ListDefinition implements Serializable
{
    //#################################################
    //region ## LIFECYCLE

    public ListDefinition(int listType, String signature)
    {
        _listType = listType;
        _signature = signature;
    }

    /**
     * Category definitions get CATEGORY_LIST and a signature derived from the category type.
     */
    public ListDefinition(CategoryType categoryType)
    {
        this(CATEGORY_LIST, DbSignature.getCategoriesByType(categoryType));
        _categoryType = categoryType;
    }

    /**
     * A single collection's paintings use PAINTINGS_LIST with that collection's signature, whose
     * collections prefix sends Zeus.getList into its collection branch.
     */
    public ListDefinition(int collectionID)
    {
        this(PAINTINGS_LIST, DbSignature.getCollectionsById(collectionID));
        _collectionID = collectionID;
    }

    //endregion


    //#################################################
    //region ## PUBLIC VARIABLES

    public static final int ARTISTS_LIST = 1;
    public static final int PAINTINGS_LIST = 2;
    public static final int CATEGORY_LIST = 3;
    public static final int COLLECTION_LIST = 4;

    //endregion


    //#################################################
    //region ## PRIVATE VARIABLES

    private static final long serialVersionUID = 9124630091470156257L;

    private final int _listType;
    private final String _signature;
    /**
     * Null unless the definition was built from a CategoryType.
     */
    private CategoryType _categoryType;
    /**
     * Zero unless built from a collection ID; Zeus.getList treats only values above zero as a
     * specific collection.
     */
    private int _collectionID = 0;

    //endregion


    //#################################################
    //region ## PUBLIC METHODS

    public int getListType() {
        return _listType;
    }

    public String getSignature() {
        return _signature;
    }

    public CategoryType getCategoryType() {
        return _categoryType;
    }

    public int getCollectionID() {
        return _collectionID;
    }

    //endregion
}

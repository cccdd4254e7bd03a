/*
 * Holds app-wide settings, the intent extra keys shared by senders and receiving activities, and
 * builders for the intents that open an artist's details or a category's artist list.
 */
package com.dralemex.wikipaintings.shared;

import android.content.Context;
import android.content.Intent;

import com.dralemex.wikipaintings.data.lists.ListDefinition;
import com.dralemex.wikipaintings.data.objects.Category;
import com.dralemex.wikipaintings.database.DbSignature;
import com.dralemex.wikipaintings.ui.activities.MainActivity;
import com.dralemex.wikipaintings.ui.activities.SingleArtistActivity;

public class Global {

    // **** CONFIG ****
    public static boolean TestMode = false;
    public static String SiteUrl = "https://www.wikiart.org";
    // ***************

    // Common parameters
    public final static String LIST_DEFINITION = "LIST_DEFINITION";
    /**
     * Extra keys read by the receiving activities, so the sender and the reader must use the same
     * constant.
     */
    public static final String ACTIVITY_TITLE = "ACTIVITY_TITLE";
    public static final String ARTIST_ID = "ARTIST_ID";
    public static final String ROW_ID = "ROW_ID";


    /**
     * Packs the artist id and uses the name as the title of the opened screen.
     */
    public static Intent getArtistDetailsIntent(Context ctx, String artistId, String artistName){
        Intent intent = new Intent(ctx, SingleArtistActivity.class);
        intent.putExtra(ARTIST_ID, artistId);
        intent.putExtra(ACTIVITY_TITLE, artistName);
        return intent;
    }

    /**
     * The list is defined by the category's id and the screen is titled with its Title, so cat
     * must not be null.
     */
    public static Intent getCategoriesIntent(Context ctx, Category cat){
        Intent intent = new Intent(ctx, MainActivity.class);
        ListDefinition listDef = new ListDefinition(ListDefinition.ARTISTS_LIST,
                DbSignature.getArtistsByCategory(cat.CategoryId));
        intent.putExtra(LIST_DEFINITION, listDef);
        intent.putExtra(ACTIVITY_TITLE, cat.Title);
        return intent;
    }
}

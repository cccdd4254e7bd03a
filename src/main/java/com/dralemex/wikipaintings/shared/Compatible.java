/*
 * Loads a drawable resource, passing the current theme on Lollipop and later, where that overload
 * exists, and using the older single-argument call below it.
 */
package com.dralemex.wikipaintings.shared;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class Compatible {
    public static Drawable getDrawable(Context ctx, int id){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                ctx.getResources().getDrawable(id, ctx.getTheme()) :
                ctx.getResources().getDrawable(id);
    }
}

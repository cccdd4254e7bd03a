/*
 * Captures the default display's size in pixels once, at construction, and answers width, height
 * and orientation from that snapshot. A later rotation is seen only by a new instance.
 */
package com.dralemex.wikipaintings.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class OrientationEvaluator
{
    private int _width = 0;
    private int _height = 0;

    public OrientationEvaluator(Activity activity)
    {
        Point size = new Point();
        WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(size);

        _width = size.x;
        _height = size.y;
    }
    
    public int getWidth()
    {
        return _width;
    }
    
    public int getHeight()
    {
        return _height;
    }

    public boolean isPortrait()
    {       
        // A square display counts as landscape, because equal sides fail the strict comparison.
        return _width < _height;
    }        
}

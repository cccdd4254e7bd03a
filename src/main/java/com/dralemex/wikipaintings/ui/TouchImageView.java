package com.dralemex.wikipaintings.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom (1x to 4x) and panning while zoomed; a single tap counts as a click.
 * A zoom of 1.0 means the image is shown whole.
 */
public class TouchImageView extends ImageView
{
    private static final float MAX_ZOOM = 4f;

    private final Matrix _matrix = new Matrix();
    private float _zoom = 1f;
    private final ScaleGestureDetector _scaleDetector;
    private final GestureDetector _gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);

        _scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });

        _gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                // At 1x the image is fitted whole, so drags move nothing. They are still reported
                // as handled.
                if  (_zoom > 1f)
                {
                    _matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(_matrix);
                }
                return true;
            }
        });
    }

    public float getCurrentZoom()
    {
        return _zoom;
    }

    /**
     * Multiplies the zoom by factor around the given point, keeping it between 1x and 4x; back at
     * 1x the image is fitted whole again.
     */
    private void zoomBy(float factor, float focusX, float focusY)
    {
        // Clamped to 1..4. For example, zoom 3.5 with factor 1.5 gives 5.25, which becomes 4.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, _zoom * factor));
        // Back at 1x the FIT_CENTER scale type refits the image, which discards any pan left in
        // the matrix.
        if  (newZoom == 1f)
        {
            resetZoom();
            return;
        }
        // On the first zoom step, copying the fitted matrix before switching to MATRIX keeps the
        // image from jumping.
        if  (getScaleType() != ScaleType.MATRIX)
        {
            // start from the fitted image's own matrix
            _matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Scales by the ratio of new to old zoom: going from 2 to 3 scales by 1.5 around the
        // focus. At the clamp the ratio is 1, so pinching further does nothing.
        _matrix.postScale(newZoom / _zoom, newZoom / _zoom, focusX, focusY);
        _zoom = newZoom;
        setImageMatrix(_matrix);
    }

    private void resetZoom()
    {
        // _matrix is not cleared here; the next zoom step copies the fitted matrix again anyway.
        _zoom = 1f;
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        // A new bitmap always starts unzoomed and fitted.
        resetZoom();
        super.setImageBitmap(bm);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        _scaleDetector.onTouchEvent(event);
        _gestureDetector.onTouchEvent(event);
        // Both detectors see every event. Returning true keeps the gesture coming, and taps reach
        // performClick only through onSingleTapConfirmed.
        return true;
    }
}

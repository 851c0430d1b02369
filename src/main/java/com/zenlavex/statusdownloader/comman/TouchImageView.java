/*
 * Zooms by scaling the view itself, not an image matrix. Each pinch step multiplies the running
 * zoom, clamps it to the range 1 to 5, moves the pivot to the fingers' focus and applies the zoom
 * to scaleX and scaleY. Every touch event goes to the detector and is consumed.
 */
package com.zenlavex.statusdownloader.comman;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user can pinch-zoom, from its normal size up to five times, around the
 * fingers' focus point.
 */
public class TouchImageView extends AppCompatImageView {

    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamp example: zoom 4 times a step factor of 1.5 gives 6, which becomes 5, while
                // zoom 1.5 times a factor of 0.5 gives 0.75, which becomes 1.
                zoom = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), 5f));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(zoom);
                setScaleY(zoom);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }
}

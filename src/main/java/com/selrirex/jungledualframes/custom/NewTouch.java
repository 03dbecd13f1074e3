/*
 * Keeps the user's zoom and pan in their own matrix and always applies it after a freshly computed
 * fit-centre matrix, so a size change or a new image refits the picture underneath. The scale
 * detector handles pinches; onTouchEvent pans with one finger and picks which finger to follow
 * when one lifts.
 */
package com.selrirex.jungledualframes.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image viewer of a saved photo: shown fitted, zoomed by pinching (1x to 5x) and, above 1x, moved with a finger.
 */
public class NewTouch extends AppCompatImageView {
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * scale is the user's zoom, held between 1 and 5; lastX and lastY are the last point of the
     * finger being followed.
     */
    private float scale = 1f, lastX, lastY;

    public NewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // At scale 4 a pinch of 1.5 clamps to 5, so the applied factor is 1.25.
                float newScale = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                scale = newScale;
                if (scale == 1f) {
                    zoom.reset(); // back at 1x the picture is fitted again, pan and all
                } else {
                    zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                }
                setImageMatrix(fitted());
                return true;
            }
        });
    }

    /** The fitted image under the user's zoom and pan. */
    private Matrix fitted() {
        Matrix m = new Matrix();
        if (getDrawable() != null && getWidth() > 0) {
            m.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // postConcat applies the zoom in view coordinates after fitting, which is why focus points
        // and pan distances are used as they are.
        m.postConcat(zoom);
        return m;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setImageMatrix(fitted());
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A new image starts at 1x with no pan.
        zoom.reset();
        scale = 1f;
        setImageMatrix(fitted());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // When finger 0 lifts with another still down, finger 1 is followed, so panning
            // resumes without a jump.
            int finger = event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0; // the one left down
            lastX = event.getX(finger);
            lastY = event.getY(finger);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > 1f) {
            zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            setImageMatrix(fitted());
        }
        return true;
    }
}

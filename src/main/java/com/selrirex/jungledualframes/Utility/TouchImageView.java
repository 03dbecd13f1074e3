/*
 * Shows a picture through an image matrix that drag and pinch gestures change, with zoom measured
 * against a fitted base scale. A drawable passed to setImageDrawable is either fitted with
 * fitToView or kept in place with keepPosition. onSizeChanged repeats a fit that had to wait for a
 * size, or one that the slot flag asks for. fitScale and the picture size are shared by the fit,
 * the replacement path and the zoom clamp, so the clamp always follows the latest fit.
 */
package com.selrirex.jungledualframes.Utility;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

import com.selrirex.jungledualframes.gestures.MoveGestureDetector;

/**
 * Photo slot under a frame. One finger pans and two fingers pinch-zoom the picture through the
 * image matrix (scale type MATRIX). A picture is fitted centre-crop, filling the view.
 *
 * The editors set Shared.onMeshureStop to true only while the picker is open for this slot, and
 * false for every other action. So while it is true a new picture (or a new view size) is fitted
 * again; while it is false the user's pan and zoom are kept, e.g. when the edited copy of the
 * same photo comes back from PictueEditor. A picture set into an empty view is always fitted.
 */
public class TouchImageView extends AppCompatImageView {

    // Zoom limits, relative to the fitted scale.
    private static final float MIN_ZOOM = 0.5f;
    /**
     * A fitted scale of 0.5, for example, lets the user zoom between 0.25 and 2.5.
     */
    private static final float MAX_ZOOM = 5f;

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private MoveGestureDetector moveDetector;
    /**
     * The scale the last fit produced. The zoom clamp is measured from it, and keepPosition
     * rescales it along with the picture.
     */
    private float fitScale = 1f;
    /**
     * Intrinsic size of the current picture, compared with a replacement to decide whether the
     * matrix must be rescaled.
     */
    private int pictureWidth, pictureHeight;
    // True once a picture has been shown; cleared when the drawable is set to null.
    private boolean hasPicture;
    // A fit was asked for before the view had a size.
    private boolean fitPending;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        moveDetector = new MoveGestureDetector(context, new MoveListener());
        setScaleType(ScaleType.MATRIX);
        // A drawable from the XML src attribute arrived before the fields existed.
        if (getDrawable() != null) {
            hasPicture = true;
            fitToView();
        }
    }

    /**
     * True when a new picture or size should be fitted again. TouchImageViewTwo reads the flag of
     * the second slot instead.
     */
    protected boolean fitNewPicture() {
        return Shared.onMeshureStop;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (matrix == null) {
            // Still inside the super constructor; init() handles this drawable.
            return;
        }
        if (drawable == null) {
            // Clearing this makes the next picture fit again, whatever the slot flag says.
            hasPicture = false;
            return;
        }
        if (!hasPicture || fitNewPicture()) {
            hasPicture = true;
            fitToView();
        } else {
            keepPosition(drawable);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change on a shown picture refits only when the slot flag allows, so a relayout
        // while the flag is false keeps the user's framing.
        if (fitPending || (hasPicture && fitNewPicture())) {
            fitToView();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, or when disabled, the view behaves like a plain ImageView.
        if (!isEnabled() || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event, so a two-finger gesture can pan and zoom at the same
        // time.
        scaleDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = getParent();
            if (parent != null) {
                // Stops a scrolling parent from taking over the drag once a finger lands on the
                // photo.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Returning true for the down event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Centre-crop: scales the picture to cover the view and centres it.
     */
    private void fitToView() {
        Drawable drawable = getDrawable();
        // Sizes are measured inside the padding, which is the area the image matrix maps into.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // With nothing to fit, the pending flag is cleared so a later size change does not
            // refit a missing picture.
            fitPending = false;
            return;
        }
        pictureWidth = drawable.getIntrinsicWidth();
        pictureHeight = drawable.getIntrinsicHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            // The view is not laid out yet; onSizeChanged sees this flag and fits once a size
            // arrives.
            fitPending = true;
            return;
        }
        fitPending = false;
        // The larger ratio covers both sides. A 1000x500 view and a 2000x2000 picture give ratios
        // 0.5 and 0.25, so the scale is 0.5. The picture then shows as 1000x1000 and is moved by
        // (0, -250), cropping top and bottom equally.
        fitScale = Math.max(viewWidth / (float) pictureWidth, viewHeight / (float) pictureHeight);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((viewWidth - pictureWidth * fitScale) / 2f,
                (viewHeight - pictureHeight * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    /**
     * Keeps the pan and zoom for a replacement picture. A copy of another size is rescaled so it
     * covers the same width on screen as the previous one.
     */
    private void keepPosition(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (pictureWidth > 0 && width != pictureWidth) {
            float ratio = pictureWidth / (float) width;
            // preScale applies before the pan and zoom already in the matrix. Replacing a
            // 2000-wide picture with a 1000-wide copy doubles the scale, so the copy covers the
            // same screen area. fitScale follows so the zoom limits do not shift.
            matrix.preScale(ratio, ratio);
            fitScale *= ratio;
        }
        pictureWidth = width;
        pictureHeight = height;
        setImageMatrix(matrix);
    }

    // Pan follows the average of the fingers still down, so adding or lifting one does not jump.
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF delta = detector.getFocusDelta();
            // postTranslate works in view pixels, so the picture follows the fingers one to one at
            // any zoom.
            matrix.postTranslate(delta.x, delta.y);
            setImageMatrix(matrix);
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float[] values = new float[9];
            matrix.getValues(values);
            // The matrix only ever scales and translates, so MSCALE_X is the current zoom.
            float current = values[Matrix.MSCALE_X];
            if (current <= 0) {
                return true;
            }
            float target = current * detector.getScaleFactor();
            // Clamping the target rather than the factor keeps the zoom inside the limits. With
            // fitScale 0.5, a current zoom of 2.4 and a gesture factor of 1.2, the target 2.88
            // becomes 2.5 and the applied factor about 1.04.
            target = Math.max(fitScale * MIN_ZOOM, Math.min(target, fitScale * MAX_ZOOM));
            float factor = target / current;
            // The focus is shifted into the padded content space so the point between the fingers
            // stays in place.
            matrix.postScale(factor, factor,
                    detector.getFocusX() - getPaddingLeft(), detector.getFocusY() - getPaddingTop());
            setImageMatrix(matrix);
            return true;
        }
    }
}

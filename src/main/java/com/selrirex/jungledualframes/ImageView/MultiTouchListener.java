/*
 * Gives one view drag and pinch-to-scale. onTouch passes each event, mapped through the view's
 * matrix, to a ScaleGestureDetector and a MoveGestureDetector, and their listeners write scale and
 * translation back to the view held in target. The detectors are created on the first touch
 * because they need a Context, and target is refreshed on every event so the listeners act on the
 * view being touched.
 */
package com.selrirex.jungledualframes.ImageView;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.selrirex.jungledualframes.gestures.MoveGestureDetector;

/**
 * Lets the user drag the view it is set on (translation) and pinch to scale it. Touches are
 * turned into the parent's coordinates first, so moving or scaling the view does not feed back
 * into the gesture.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * Bounds that ScaleListener clamps to: for example, a view at 4.5x pinched by 1.2 would reach
     * 5.4 and is held at 5.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 5f;

    private ScaleGestureDetector scaleDetector;
    private MoveGestureDetector moveDetector;
    private View target;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleListener());
            moveDetector = new MoveGestureDetector(view.getContext(), new MoveListener());
        }
        // Set before the detectors run, because their callbacks fire inside onTouchEvent and read
        // target.
        target = view;

        // The detectors get a transformed copy, so the event the framework delivered stays
        // unchanged; the copy is recycled once both detectors have seen it.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(view.getMatrix());
        scaleDetector.onTouchEvent(parentEvent);
        moveDetector.onTouchEvent(parentEvent);
        parentEvent.recycle();

        // On the first finger down, the parent is asked not to intercept, so a scrolling parent
        // can't take over the drag.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && view.getParent() != null) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    // Drag follows the average of the fingers that stay down.
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF delta = detector.getFocusDelta();
            target.setTranslationX(target.getTranslationX() + delta.x);
            target.setTranslationY(target.getTranslationY() + delta.y);
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Only scaleX is read and both axes are written, so the two scales stay equal.
            float scale = target.getScaleX() * detector.getScaleFactor();
            scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
            target.setScaleX(scale);
            target.setScaleY(scale);
            return true;
        }
    }
}

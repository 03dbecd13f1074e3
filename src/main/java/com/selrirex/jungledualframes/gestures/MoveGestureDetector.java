/*
 * Turns touch events into focus deltas for a drag. On each event the average finger position is
 * compared with lastX/lastY, and the difference is put in focusDelta before onMove is called. The
 * first finger down asks onMoveBegin whether to track at all; moves are then reported until the
 * last finger goes up or the gesture is cancelled. A finger landing or lifting only rebases
 * lastX/lastY, so the jump in the average is not seen as a drag.
 */
package com.selrirex.jungledualframes.gestures;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the touch focus (the average of all fingers down) moved, for dragging. Adding
 * or lifting a finger moves the average but is not reported as movement.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        /**
         * Return true when the delta was used; otherwise it keeps adding up until it is.
         */
        boolean onMove(MoveGestureDetector detector);

        /**
         * Asked on the first finger down; false makes every move be ignored until the next first
         * finger down.
         */
        boolean onMoveBegin(MoveGestureDetector detector);
    }

    /**
     * Override only what is needed; begin accepts the gesture, move does nothing.
     */
    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }
    }

    private final OnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    private float lastX, lastY;
    private boolean inProgress;

    /**
     * The context is not needed; it keeps the usual gesture detector signature.
     */
    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Ends the gesture and zeroes the delta, so getFocusDelta reads 0 afterwards.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            inProgress = false;
            focusDelta.set(0, 0);
            return true;
        }

        // Average of the fingers that stay down; a finger going up is left out.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        // Guards the division below in case no finger is left to average.
        if (count == 0) {
            return true;
        }
        float x = sumX / count;
        float y = sumY / count;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                focusDelta.set(0, 0);
                inProgress = listener.onMoveBegin(this);
                break;
            // Example: one finger is at x 100 and a second lands at 300. The focus jumps to 200,
            // but lastX becomes 200 too, so no movement is reported.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastX = x;
                lastY = y;
                focusDelta.set(0, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!inProgress) {
                    break;
                }
                focusDelta.set(x - lastX, y - lastY);
                // Only an accepted delta moves the base point; for example, base 100, a rejected
                // move to 103, then a move to 106 reports 6.
                if (listener.onMove(this)) {
                    lastX = x;
                    lastY = y;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Focus movement in pixels since the last accepted onMove.
     */
    public PointF getFocusDelta() {
        // The same PointF is returned each time and overwritten by later events; copy it to keep a
        // value.
        return focusDelta;
    }
}

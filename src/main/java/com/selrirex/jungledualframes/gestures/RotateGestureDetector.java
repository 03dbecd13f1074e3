/*
 * Turns touch events into rotation deltas for two-finger turning. A second finger going down sets
 * lastAngle and, unless a gesture is running, asks onRotateBegin to start one. Each move then
 * computes the angle between the first two pointers, puts the normalized change in rotationDelta
 * and calls onRotate. A finger lifting either rebases on the fingers left or, with fewer than two
 * left, ends the gesture; up and cancel also end it.
 */
package com.selrirex.jungledualframes.gestures;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports the turn of the line between the first two fingers. The delta is previous angle minus
 * current angle, so a counter-clockwise turn on screen is positive.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        /**
         * Return true when the delta was used; otherwise it keeps adding up until it is.
         */
        boolean onRotate(RotateGestureDetector detector);

        /**
         * Asked when a second finger lands while no gesture runs; false keeps moves ignored until
         * a later finger lands.
         */
        boolean onRotateBegin(RotateGestureDetector detector);
    }

    /**
     * Override only what is needed; begin accepts the gesture, rotate does nothing.
     */
    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }
    }

    private final OnRotateGestureListener listener;
    private float lastAngle;
    private float rotationDelta;
    private boolean inProgress;

    /**
     * The context is not needed; it keeps the usual gesture detector signature.
     */
    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    // Finger indices may shift when one is added, so start again from here.
                    lastAngle = angle(event, -1);
                    rotationDelta = 0;
                    if (!inProgress) {
                        inProgress = listener.onRotateBegin(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    float angle = angle(event, -1);
                    // Normalizing keeps a turn across the ±180 seam small: going from 170 to -170
                    // degrees gives 340, reported as -20.
                    rotationDelta = normalize(lastAngle - angle);
                    if (listener.onRotate(this)) {
                        lastAngle = angle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (inProgress) {
                    // The count still includes the finger going up, so subtracting one gives the
                    // fingers left.
                    if (event.getPointerCount() - 1 < 2) {
                        end();
                    } else {
                        // With three or more fingers, the angle is taken from the two lowest-index
                        // fingers that stay, so the next move is measured against the pair it will
                        // use.
                        lastAngle = angle(event, event.getActionIndex());
                        rotationDelta = 0;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                end();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Turn in degrees since the last accepted onRotate, in -180..180.
     */
    public float getRotationDegreesDelta() {
        return rotationDelta;
    }

    /**
     * Ends without any callback; the next gesture must pass onRotateBegin again when a second
     * finger lands.
     */
    private void end() {
        inProgress = false;
        rotationDelta = 0;
    }

    /**
     * Angle in degrees of the line from the first to the second finger, leaving out index skip.
     */
    private static float angle(MotionEvent event, int skip) {
        int first = -1, second = -1;
        for (int i = 0; i < event.getPointerCount() && second < 0; i++) {
            if (i == skip) continue;
            if (first < 0) {
                first = i;
            } else {
                second = i;
            }
        }
        return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
    }

    /**
     * Brings the result into (-180, 180]: for example, 340 becomes -20 and -180 becomes 180.
     */
    private static float normalize(float degrees) {
        while (degrees > 180) degrees -= 360;
        while (degrees <= -180) degrees += 360;
        return degrees;
    }
}

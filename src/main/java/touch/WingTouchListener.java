/*
 * Handles touches on an overlay view and copies every change onto the front view. One finger moves
 * both views by the change in raw screen position; two fingers scale both by the change in
 * distance between them. The dragging flag makes the first single-finger move after a pinch only
 * set a new start point, so lifting a finger never makes the views jump.
 */
package touch;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.selrirex.jungledualframes.R;

/**
 * Lets the user move an overlay image with one finger and, when scalable, resize it by pinching.
 * The activity's front image (R.id.setfront), the other half of the effect, moves and scales with it.
 */
public class WingTouchListener implements View.OnTouchListener {
    private final boolean scalable;
    private final View front;
    private float lastX, lastY, lastSpan;
    /** False after a pinch, until one finger moves again from a fresh start point. */
    private boolean dragging;

    public WingTouchListener(Activity activity, boolean scalable) {
        this.scalable = scalable;
        // Null when the activity has no such view; views() then returns the touched view alone.
        this.front = activity.findViewById(R.id.setfront);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Uses raw screen coordinates, because the view moves under the finger and its own
                // coordinates would shift with it.
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragging = false;
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    if (scalable && lastSpan > 0) {
                        // The new scale is the touched view's scale times the span ratio; for
                        // example, scale 1 with a span going from 200 to 220 gives 1.1 for both
                        // views. lastSpan > 0 avoids dividing by zero.
                        float scale = view.getScaleX() * span / lastSpan;
                        for (View v : views(view)) {
                            v.setScaleX(scale);
                            v.setScaleY(scale);
                        }
                    }
                    lastSpan = span;
                } else if (dragging) {
                    for (View v : views(view)) {
                        v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                        v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else {
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    dragging = true;
                }
                break;
        }
        return true;
    }

    private View[] views(View view) {
        return front == null ? new View[]{view} : new View[]{view, front};
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}

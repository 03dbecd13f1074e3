package com.selrirex.jungledualframes.ImageView;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Lets the user drag the view it is set on (translation) and pinch to scale it. Touches are
 * turned into the parent's coordinates first, so moving or scaling the view does not feed back
 * into the gesture.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 5f;

    private ScaleGestureDetector scaleDetector;
    private View target;
    private float lastX, lastY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleListener());
        }
        target = view;

        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(view.getMatrix());
        scaleDetector.onTouchEvent(parentEvent);

        // Drag follows the average of the fingers that stay down.
        int action = parentEvent.getActionMasked();
        int skip = action == MotionEvent.ACTION_POINTER_UP ? parentEvent.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < parentEvent.getPointerCount(); i++) {
            if (i == skip) continue;
            sumX += parentEvent.getX(i);
            sumY += parentEvent.getY(i);
            count++;
        }
        parentEvent.recycle();
        if (count == 0) {
            return true;
        }
        float x = sumX / count;
        float y = sumY / count;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (view.getParent() != null) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(view.getTranslationX() + x - lastX);
                view.setTranslationY(view.getTranslationY() + y - lastY);
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = target.getScaleX() * detector.getScaleFactor();
            scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
            target.setScaleX(scale);
            target.setScaleY(scale);
            return true;
        }
    }
}

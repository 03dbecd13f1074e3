// Stand-in for TurboImageView (com.munon.turboimageview), written for this app: a canvas view holding pictures the user can select, drag, pinch-scale and twist.
package com.munon.turboimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps pictures in a list whose last entry draws on top. A touch-down selects the topmost hit and
 * moves it to the end, one finger drags it, and a second finger pinches it, scaling from the
 * starting spacing (clamped 0.1 to 10) and turning by the change in angle. Pictures added before
 * the view has a size are centred and fitted at the first size change.
 */
public class TurboImageView extends View {
    private final List<MultiTouchObject> objects = new ArrayList<>();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MultiTouchObject selected;
    private TurboImageViewListener listener;
    private float lastX, lastY, startDistance, startScale, startAngle, startRotation;
    private boolean pinching;

    public TurboImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        border.setColor(Color.WHITE);
    }

    public void setListener(TurboImageViewListener listener) {
        this.listener = listener;
    }

    /** Adds the picture at its own pixel size (shrunk if larger than the view), centred and selected. */
    public void addObject(Context context, Bitmap bitmap) {
        if (bitmap == null) return;
        MultiTouchObject object = new MultiTouchObject(bitmap);
        objects.add(object);
        if (getWidth() > 0 && getHeight() > 0) place(object);
        selected = object;
        invalidate();
    }

    public void deselectAll() {
        selected = null;
        invalidate();
    }

    public void removeSelectedObject() {
        if (selected != null) {
            objects.remove(selected);
            selected = null;
            invalidate();
        }
    }

    private void place(MultiTouchObject o) {
        o.centerX = getWidth() / 2f;
        o.centerY = getHeight() / 2f;
        o.scale = Math.min(1f, Math.min(getWidth() / (float) o.getBitmap().getWidth(),
                getHeight() / (float) o.getBitmap().getHeight()));
        o.placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (MultiTouchObject o : objects) if (!o.placed) place(o);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MultiTouchObject o : objects) o.draw(canvas, o == selected ? border : null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                for (int i = objects.size() - 1; i >= 0; i--) {
                    if (objects.get(i).contains(ev.getX(), ev.getY())) {
                        selected = objects.remove(i);
                        objects.add(selected);  // bring to front
                        break;
                    }
                }
                if (listener != null) {
                    if (selected != null) listener.onImageObjectSelected(selected);
                    else listener.onCanvasTouched();
                }
                lastX = ev.getX();
                lastY = ev.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selected != null && ev.getPointerCount() == 2) {
                    pinching = true;
                    startDistance = spacing(ev);
                    startAngle = angle(ev);
                    startScale = selected.scale;
                    startRotation = selected.angle;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) return true;
                if (pinching && ev.getPointerCount() >= 2) {
                    // Two fingers 100 px apart spreading to 200 take a starting scale of 1.5 to 3,
                    // under the cap of 10.
                    if (startDistance > 0) selected.scale = Math.max(0.1f, Math.min(10f, startScale * spacing(ev) / startDistance));
                    selected.angle = startRotation + angle(ev) - startAngle;
                } else if (!pinching) {
                    selected.centerX += ev.getX() - lastX;
                    selected.centerY += ev.getY() - lastY;
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                pinching = false;
                int remaining = ev.getActionIndex() == 0 ? 1 : 0;  // the finger that stays down
                lastX = ev.getX(remaining);
                lastY = ev.getY(remaining);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                if (selected != null && listener != null) listener.onImageObjectDropped();
                return true;
        }
        return true;
    }

    private static float spacing(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(1) - ev.getX(0), ev.getY(1) - ev.getY(0));
    }

    private static float angle(MotionEvent ev) {
        return (float) Math.toDegrees(Math.atan2(ev.getY(1) - ev.getY(0), ev.getX(1) - ev.getX(0)));
    }
}

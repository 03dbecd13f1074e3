// Stand-in for ImageCropView (com.naver.android.helloyako.imagecrop), written for this app: an ImageView with a centred crop frame; the user pans and pinch-zooms the picture under it.
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a bitmap under a centred crop frame of the set aspect ratio. resetPosition sizes the frame
 * and scales the picture just to cover it. Pinches scale about the focus, between that cover scale
 * and eight times it, and finger moves pan by the shift of the pointers' average. applyMatrix then
 * pushes the picture back so the frame stays covered. getCroppedImage maps the frame back through
 * the inverse matrix to bitmap pixels.
 */
public class ImageCropView extends ImageView {
    private static final float MAX_ZOOM = 8f;

    private final Matrix imageMatrix = new Matrix();
    private final RectF crop = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private int aspectX = 1, aspectY = 1;
    private float minScale = 1f;
    private float lastFocusX, lastFocusY;
    private boolean changingScale;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                changingScale = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, current * detector.getScaleFactor()));
                float f = target / current;
                imageMatrix.postScale(f, f, detector.getFocusX() - getPaddingLeft(), detector.getFocusY() - getPaddingTop());
                applyMatrix();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                changingScale = false;
            }
        });
    }

    public void setAspectRatio(int x, int y) {
        if (x > 0 && y > 0) {
            aspectX = x;
            aspectY = y;
        }
        resetPosition();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetPosition();
    }

    public boolean isChangingScale() {
        return changingScale;
    }

    /** The part of the bitmap currently under the crop frame, at the bitmap's own resolution. */
    public Bitmap getCroppedImage() {
        Bitmap src = bitmap;
        if (src == null && getDrawable() instanceof BitmapDrawable) src = ((BitmapDrawable) getDrawable()).getBitmap();
        Drawable d = getDrawable();
        if (src == null || d == null || crop.isEmpty()) return src;
        Matrix inverse = new Matrix();
        if (!imageMatrix.invert(inverse)) return src;
        RectF r = new RectF(crop);
        inverse.mapRect(r);  // now in drawable coordinates
        float sx = src.getWidth() / (float) Math.max(1, d.getIntrinsicWidth());
        float sy = src.getHeight() / (float) Math.max(1, d.getIntrinsicHeight());
        int left = clamp(Math.round(r.left * sx), 0, src.getWidth() - 1);
        int top = clamp(Math.round(r.top * sy), 0, src.getHeight() - 1);
        int right = clamp(Math.round(r.right * sx), left + 1, src.getWidth());
        int bottom = clamp(Math.round(r.bottom * sy), top + 1, src.getHeight());
        return Bitmap.createBitmap(src, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetPosition();
    }

    /** Centres the frame (largest rectangle of the aspect ratio) and makes the picture just cover it. */
    private void resetPosition() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            crop.setEmpty();
            return;
        }
        // A 1080 by 1500 area at 4:3 gives a 1080 by 810 frame; at 3:4 the height 1440 still fits,
        // so the frame is 1080 by 1440.
        float fw = vw, fh = vw * aspectY / (float) aspectX;
        if (fh > vh) {
            fh = vh;
            fw = vh * aspectX / (float) aspectY;
        }
        crop.set((vw - fw) / 2f, (vh - fh) / 2f, (vw + fw) / 2f, (vh + fh) / 2f);
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // A 2000 by 1000 picture in a 1080 by 810 frame gets max(0.54, 0.81) = 0.81, so its height
        // fills the frame and its width overhangs.
        minScale = Math.max(fw / dw, fh / dh);
        imageMatrix.setScale(minScale, minScale);
        imageMatrix.postTranslate(crop.centerX() - dw * minScale / 2f, crop.centerY() - dh * minScale / 2f);
        applyMatrix();
    }

    private float currentScale() {
        float[] v = new float[9];
        imageMatrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /** Keeps the picture covering the frame, then shows it. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null && !crop.isEmpty()) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            imageMatrix.mapRect(r);
            float dx = r.left > crop.left ? crop.left - r.left : (r.right < crop.right ? crop.right - r.right : 0);
            float dy = r.top > crop.top ? crop.top - r.top : (r.bottom < crop.bottom ? crop.bottom - r.bottom : 0);
            imageMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(new Matrix(imageMatrix));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getDrawable() == null || crop.isEmpty()) return super.onTouchEvent(ev);
        scaleDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float fx = 0, fy = 0;
        int n = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i == skip) continue;
            fx += ev.getX(i);
            fy += ev.getY(i);
            n++;
        }
        if (n == 0) return true;
        fx /= n;
        fy /= n;
        if (action == MotionEvent.ACTION_MOVE) {
            imageMatrix.postTranslate(fx - lastFocusX, fy - lastFocusY);
            applyMatrix();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            changingScale = false;
        }
        lastFocusX = fx;
        lastFocusY = fy;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (crop.isEmpty()) return;
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(0, 0, vw, crop.top, dimPaint);
        canvas.drawRect(0, crop.bottom, vw, vh, dimPaint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, dimPaint);
        canvas.drawRect(crop.right, crop.top, vw, crop.bottom, dimPaint);
        canvas.drawRect(crop, framePaint);
        canvas.restoreToCount(save);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}

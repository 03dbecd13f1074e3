// Stand-in for TurboImageView (com.munon.turboimageview), written for this app: one picture on the canvas with its centre, scale and rotation.
package com.munon.turboimageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Holds one bitmap drawn about its centre, rotated, then scaled; contains() undoes the rotation to
 * hit-test the scaled, unrotated box.
 */
public class MultiTouchObject {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    float centerX, centerY, scale = 1f, angle;
    boolean placed;

    MultiTouchObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    void draw(Canvas canvas, Paint border) {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        int save = canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(angle);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, -w / 2f, -h / 2f, paint);
        if (border != null) {
            float stroke = border.getStrokeWidth();
            border.setStrokeWidth(stroke / scale);
            canvas.drawRect(-w / 2f, -h / 2f, w / 2f, h / 2f, border);
            border.setStrokeWidth(stroke);
        }
        canvas.restoreToCount(save);
    }

    boolean contains(float x, float y) {
        double a = Math.toRadians(-angle);
        float dx = x - centerX, dy = y - centerY;
        double lx = dx * Math.cos(a) - dy * Math.sin(a);
        double ly = dx * Math.sin(a) + dy * Math.cos(a);
        return Math.abs(lx) <= bitmap.getWidth() * scale / 2f && Math.abs(ly) <= bitmap.getHeight() * scale / 2f;
    }
}

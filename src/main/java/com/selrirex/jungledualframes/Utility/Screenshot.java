package com.selrirex.jungledualframes.Utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Renders a laid-out view into a new bitmap, the same way CropBitmapPotrait.getBitmapFromView
 * does. Every call returns a fresh bitmap, so callers may recycle the previous capture.
 */
public class Screenshot {

    /**
     * The view must already be laid out: a zero width or height makes createBitmap throw.
     */
    public static Bitmap takeScreenshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        view.draw(canvas);
        return bitmap;
    }
}

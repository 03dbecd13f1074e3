/*
 * A static capture entry point: screens pass a view and get back its current drawing as a bitmap,
 * with no state kept between calls.
 */
package com.selrirex.jungledualframes.Utility;

import android.graphics.Bitmap;
import android.view.View;

import com.selrirex.jungledualframes.CropBitmapPotrait;

/**
 * Renders a laid-out view into a new bitmap through CropBitmapPotrait.getBitmapFromView. Every
 * call returns a fresh bitmap, so callers may recycle the previous capture.
 */
public class Screenshot {

    /**
     * The view must already be laid out: a zero width or height makes createBitmap throw.
     */
    public static Bitmap takeScreenshot(View view) {
        return CropBitmapPotrait.getBitmapFromView(view);
    }
}

/*
 * Provides one static helper that masks a picture with a Path. The result is a new ARGB_8888
 * bitmap, so even a source without alpha gets a transparent background outside the shape.
 */
package com.selrirex.jungledualframes.Cropping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class BitmapUtils {

    /**
     * Returns a new bitmap of the same size that keeps only the pixels inside path (in bitmap
     * coordinates); everything outside is transparent. The source is left unchanged.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap, Path path) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Anti-aliasing gives the shape's edge partial alpha, which SRC_IN carries into the
        // picture's edge pixels, softening the cut.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Opaque shape first, then SRC_IN draws the picture only where the shape is.
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}

/*
 * Static helpers that fit a bitmap into a box, stack two bitmaps into one of a given size, and
 * read a bitmap from the app's assets.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers of the neon and wings editors.
 */
public class BitmapUtils {

    /** The bitmap scaled, keeping its proportions, to the largest size that fits width x height. */
    public static Bitmap scaleToFit(Context context, Bitmap bitmap, int width, int height) {
        // Example: fitting 400x200 into 100x100 gives scale 0.25 and a 100x50 result. Smaller
        // pictures are scaled up, and each side stays at least 1 pixel.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** A width x height bitmap with bottom drawn first and top over it, each stretched to that size. */
    public static Bitmap mergeBitmaps(Context context, Bitmap bottom, Bitmap top, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect all = new Rect(0, 0, width, height);
        // Both layers are stretched to width x height, so their proportions are not kept.
        canvas.drawBitmap(bottom, null, all, null);
        canvas.drawBitmap(top, null, all, null);
        return result;
    }

    /** The image at the given assets path, or null when there is none. */
    public static Bitmap loadFromAssets(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            // decodeStream also returns null for data it cannot decode; the stream is closed
            // either way.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Works out a power-of-two sample size for decoding an image close to, but not below, a requested
 * size.
 */
package com.selrirex.jungledualframes.collage.utils;

import android.graphics.BitmapFactory;

public class ImageDecoder {

    /**
     * Largest power of two that keeps the decoded image at least reqWidth x reqHeight, read from
     * the bounds in options (outWidth/outHeight). Example: 4000x3000 for 960x720 gives 4
     * (1000x750); 8 would give 500x375, too small. Returns 1 when no reduction is possible.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Zero or negative targets mean no reduction.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Compares halves, so it doubles only while the next step still leaves both sides at
            // or above the target; 1000x750 for 960x720 stays 1 because 500 is below 720.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}

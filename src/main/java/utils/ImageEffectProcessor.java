/*
 * Blurs a picture by optionally resizing it, reading its pixels into an int array and running two
 * rounds of a separable box blur over them. In each round boxBlur averages every row into a
 * scratch array, then every column of that back into the first array. One method serves both
 * directions through its step and lineStep arguments, and clamp repeats edge pixels so a window
 * never reads outside its line.
 */
package utils;

import android.graphics.Bitmap;

/**
 * The background blur of the neon, wings and blur editors.
 */
public class ImageEffectProcessor {

    /**
     * A blurred copy: the bitmap is first scaled by scale (1 keeps its size), then box-blurred
     * twice with the given radius in pixels, horizontally and vertically.
     */
    public Bitmap applyEffect(Bitmap bitmap, float scale, int radius) {
        // Each side is rounded and kept at least 1, so a tiny scale still gives a valid bitmap;
        // width 101 at scale 0.5 gives round(50.5) = 51.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap src = scale == 1f ? bitmap : Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(px, tmp, w, h, radius, 1, w);
            // The column pass writes back into px, so after each round px holds the result and the
            // second round blurs the first round's output.
            boxBlur(tmp, px, h, w, radius, w, 1);
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each line of in over a 2 * radius + 1 window into out. Lines run along step; line
     * k starts at k * lineStep. len is the line length, lines the number of lines.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // The window starts centred on the first pixel, edge pixels repeated beyond the ends.
            for (int i = -radius; i <= radius; i++) {
                int c = in[start + clamp(i, len) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one pixel along: with radius 1 and len 4, after writing i = 0
                // the sums lose pixel 0 (clamped from -1) and gain pixel 2.
                int leaving = in[start + clamp(i - radius, len) * step];
                int entering = in[start + clamp(i + radius + 1, len) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}

/*
 * Each effect builds a pixel array, changes it and writes it back through BitmapProcessing, or
 * passes a 3x3 kernel and scaling to convolve. Every effect catches OutOfMemoryError and runtime
 * errors and routes them to failed. That is the only code that changes int_effect_chk, so the flag
 * only ever moves to 2 here and stays there until the caller resets it. The Random field drives
 * the flea and snow effects, so their output differs on every call.
 */
package com.selrirex.jungledualframes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.selrirex.jungledualframes.Utility.BitmapProcessing;

import java.util.Random;

/**
 * Picture filters for the ToolsEditor effect list. Not an Activity: a plain object created with
 * new EffectActivity(). Every filter returns a new ARGB_8888 bitmap and leaves the source alone.
 * When a filter fails (e.g. OutOfMemoryError) it sets int_effect_chk to 2 and returns the
 * source, so the caller shows the unmodified image.
 */
public class EffectActivity {

    /**
     * 1 before a filter runs (set by the caller), 2 after a failed one.
     */
    public int int_effect_chk = 1;

    private final Random random = new Random();

    public Bitmap doGreyscale(Bitmap src) {
        try {
            return BitmapProcessing.grayscale(src);
        } catch (OutOfMemoryError | RuntimeException e) {
            return failed(src);
        }
    }

    /**
     * Per-channel gamma: out = 255 * (in / 255)^(1 / gamma); 1.8 brightens, 0.6 darkens.
     */
    public Bitmap doGamma(Bitmap src, double red, double green, double blue) {
        try {
            return BitmapProcessing.gamma(src, red, green, blue);
        } catch (OutOfMemoryError | RuntimeException e) {
            return failed(src);
        }
    }

    /**
     * Multiplies each channel by its factor, e.g. 0.5 halves it.
     */
    public Bitmap doColorFilter(Bitmap src, double red, double green, double blue) {
        try {
            int[] pixels = BitmapProcessing.readPixels(src);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                // Each channel is scaled, truncated and clamped on its own, e.g. factor 1.5 on a
                // red of 200 gives 300, clamped to 255; alpha is copied unchanged.
                pixels[i] = Color.argb(Color.alpha(p),
                        BitmapProcessing.clamp((int) (Color.red(p) * red)),
                        BitmapProcessing.clamp((int) (Color.green(p) * green)),
                        BitmapProcessing.clamp((int) (Color.blue(p) * blue)));
            }
            return BitmapProcessing.writePixels(src, pixels);
        } catch (OutOfMemoryError | RuntimeException e) {
            return failed(src);
        }
    }

    /**
     * Greyscale, then each channel raised by depth * its weight (rounded). Example: depth 150
     * with weights 0.7/0.3/0.12 adds 105/45/18 for a brown tone.
     */
    public Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        try {
            // The additions are computed once, outside the pixel loop; large depths or weights
            // simply push channels to 255 through clamp.
            int addRed = (int) Math.round(depth * red);
            int addGreen = (int) Math.round(depth * green);
            int addBlue = (int) Math.round(depth * blue);
            int[] pixels = BitmapProcessing.readPixels(src);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                // Pure red (255, 0, 0) has a gray of 76, so with additions 105/45/18 it becomes
                // (181, 121, 94).
                int gray = gray(p);
                pixels[i] = Color.argb(Color.alpha(p), BitmapProcessing.clamp(gray + addRed), BitmapProcessing.clamp(gray + addGreen), BitmapProcessing.clamp(gray + addBlue));
            }
            return BitmapProcessing.writePixels(src, pixels);
        } catch (OutOfMemoryError | RuntimeException e) {
            return failed(src);
        }
    }

    /**
     * Posterizes: each channel snaps to the nearest multiple of bitOffset (minus one), e.g. 32
     * leaves 8 levels per channel.
     */
    public Bitmap decreaseColorDepth(Bitmap src, int bitOffset) {
        try {
            int[] pixels = BitmapProcessing.readPixels(src);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                pixels[i] = Color.argb(Color.alpha(p),
                        posterize(Color.red(p), bitOffset),
                        posterize(Color.green(p), bitOffset),
                        posterize(Color.blue(p), bitOffset));
            }
            return BitmapProcessing.writePixels(src, pixels);
        } catch (OutOfMemoryError | RuntimeException e) {
            return failed(src);
        }
    }

    /**
     * Adds value to every channel (negative darkens).
     */
    public Bitmap doBrightness(Bitmap src, int value) {
        try {
            int[] pixels = BitmapProcessing.readPixels(src);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                // Each channel clamps separately, e.g. value 50 turns (230, 100, 0) into (255,
                // 150, 50), so bright colours lose some of their hue.
                pixels[i] = Color.argb(Color.alpha(p),
                        BitmapProcessing.clamp(Color.red(p) + value), BitmapProcessing.clamp(Color.green(p) + value), BitmapProcessing.clamp(Color.blue(p) + value));
            }
            return BitmapProcessing.writePixels(src, pixels);
        } catch (OutOfMemoryError | RuntimeException e) {
            return failed(src);
        }
    }

    public Bitmap applyGaussianBlur(Bitmap src) {
        // The weights add up to 16, so factor 16 keeps the brightness: a flat area of 100 stays
        // 100.
        double[][] kernel = {{1, 2, 1}, {2, 4, 2}, {1, 2, 1}};
        return convolve(src, kernel, 16, 0);
    }

    /**
     * Higher weight means a milder sharpen: the kernel sum is weight - 8.
     */
    public Bitmap sharpen(Bitmap src, double weight) {
        double[][] kernel = {{0, -2, 0}, {-2, weight, -2}, {0, -2, 0}};
        // With weight 11 the kernel sums to 3 and so does the factor, so flat areas keep their
        // value while edges are amplified.
        return convolve(src, kernel, weight - 8, 0);
    }

    public Bitmap applyMeanRemoval(Bitmap src) {
        // The weights sum to 1, so the output is the centre plus eight times its difference from
        // the neighbours' mean; flat areas keep their value.
        double[][] kernel = {{-1, -1, -1}, {-1, 9, -1}, {-1, -1, -1}};
        return convolve(src, kernel, 1, 0);
    }

    /**
     * Weighted average of the 3x3 neighbourhood; higher value keeps more of the centre pixel.
     */
    public Bitmap smooth(Bitmap src, double value) {
        double[][] kernel = {{1, 1, 1}, {1, value, 1}, {1, 1, 1}};
        // The factor equals the kernel sum, so a flat area keeps its level before the offset 1
        // adds one, e.g. flat 100 gives 101.
        return convolve(src, kernel, value + 8, 1);
    }

    public Bitmap emboss(Bitmap src) {
        double[][] kernel = {{-1, 0, -1}, {0, 4, 0}, {-1, 0, -1}};
        // The kernel sums to 0, so flat areas land on the offset 127, a mid grey, and only
        // diagonal differences move pixels away from it.
        return convolve(src, kernel, 1, 127);
    }

    public Bitmap engrave(Bitmap src) {
        double[][] kernel = {{-2, 0, 0}, {0, 2, 0}, {0, 0, 0}};
        // Also sums to 0: a flat area becomes 95, lightened or darkened by twice the difference
        // between the pixel and its upper-left neighbour.
        return convolve(src, kernel, 1, 95);
    }

    /**
     * Raises one channel (type 1 red, 2 green, 3 blue) by percent, e.g. 40 multiplies it by 1.4.
     */
    public Bitmap boost(Bitmap src, int type, float percent) {
        try {
            // percent 40 gives factor 1.4, so a red of 200 becomes 280, clamped to 255; a negative
            // percent lowers the channel, and a type outside 1 to 3 leaves every pixel as it was.
            float factor = 1f + percent / 100f;
            int[] pixels = BitmapProcessing.readPixels(src);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
                if (type == 1) {
                    r = BitmapProcessing.clamp((int) (r * factor));
                } else if (type == 2) {
                    g = BitmapProcessing.clamp((int) (g * factor));
                } else if (type == 3) {
                    b = BitmapProcessing.clamp((int) (b * factor));
                }
                pixels[i] = Color.argb(Color.alpha(p), r, g, b);
            }
            return BitmapProcessing.writePixels(src, pixels);
        } catch (OutOfMemoryError | RuntimeException e) {
            return failed(src);
        }
    }

    /**
     * Rotates the hue by degree: the colour difference (R-Y, B-Y) is turned around the
     * brightness Y, which stays the same.
     */
    public Bitmap tintImage(Bitmap src, int degree) {
        try {
            double angle = Math.toRadians(degree);
            double sin = Math.sin(angle), cos = Math.cos(angle);
            int[] pixels = BitmapProcessing.readPixels(src);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
                // Luma of the pixel; for pure red (255, 0, 0) it is about 76.2, giving R-Y 178.8
                // and B-Y -76.2.
                double y = 0.299 * r + 0.587 * g + 0.114 * b;
                double ry = r - y, by = b - y;
                // A standard 2D rotation of (R-Y, B-Y); at 180 degrees both differences flip sign,
                // and pure red becomes about (0, 153, 152), a cyan.
                double ry2 = cos * ry - sin * by;
                double by2 = sin * ry + cos * by;
                // Green follows from Y = 0.299R + 0.587G + 0.114B.
                double gy2 = -(0.299 * ry2 + 0.114 * by2) / 0.587;
                pixels[i] = Color.argb(Color.alpha(p),
                        BitmapProcessing.clamp((int) Math.round(y + ry2)),
                        BitmapProcessing.clamp((int) Math.round(y + gy2)),
                        BitmapProcessing.clamp((int) Math.round(y + by2)));
            }
            return BitmapProcessing.writePixels(src, pixels);
        } catch (OutOfMemoryError | RuntimeException e) {
            return failed(src);
        }
    }

    /**
     * Random coloured speckle noise on every pixel.
     */
    public Bitmap applyFleaEffect(Bitmap src) {
        try {
            int[] pixels = BitmapProcessing.readPixels(src);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                pixels[i] = Color.argb(Color.alpha(p),
                        BitmapProcessing.clamp(Color.red(p) + random.nextInt(129) - 64),
                        BitmapProcessing.clamp(Color.green(p) + random.nextInt(129) - 64),
                        BitmapProcessing.clamp(Color.blue(p) + random.nextInt(129) - 64));
            }
            return BitmapProcessing.writePixels(src, pixels);
        } catch (OutOfMemoryError | RuntimeException e) {
            return failed(src);
        }
    }

    /**
     * A pixel turns white when all three channels beat a random threshold, so bright areas get
     * the most snow.
     */
    public Bitmap applySnowEffect(Bitmap src) {
        try {
            int[] pixels = BitmapProcessing.readPixels(src);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                // A new threshold for each pixel: one whose weakest channel is 200 turns white
                // with chance 200/256, about 78%.
                int threshold = random.nextInt(256);
                if (Color.red(p) > threshold && Color.green(p) > threshold && Color.blue(p) > threshold) {
                    pixels[i] = Color.argb(Color.alpha(p), 255, 255, 255);
                }
            }
            return BitmapProcessing.writePixels(src, pixels);
        } catch (OutOfMemoryError | RuntimeException e) {
            return failed(src);
        }
    }

    /**
     * The picture with a mirrored copy of its lower half below it, fading out. The result is
     * taller than the source: height + gap + height / 2.
     */
    public Bitmap applyReflection(Bitmap src) {
        try {
            final int gap = 4;
            int width = src.getWidth();
            int height = src.getHeight();
            Matrix flip = new Matrix();
            flip.preScale(1, -1);
            // Copies rows height/2 to the bottom, flipped vertically: for a 100-row picture rows
            // 50 to 99, with row 99 on top.
            Bitmap reflection = Bitmap.createBitmap(src, 0, height / 2, width, height / 2, flip, false);

            // For a 200-row picture the output has 200 + 4 + 100 = 304 rows; the 4 gap rows stay
            // transparent, as the new bitmap starts empty.
            Bitmap out = Bitmap.createBitmap(width, height + gap + height / 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.drawBitmap(src, 0, 0, null);
            canvas.drawBitmap(reflection, 0, height + gap, null);

            // DST_IN with a fading alpha gradient fades the mirrored part out towards the bottom.
            Paint paint = new Paint();
            // Alpha runs from 0x70, about 44%, at the top of the reflection to 0 at the bottom;
            // CLAMP keeps 0x70 over the gap rows the rectangle also covers.
            paint.setShader(new LinearGradient(0, height + gap, 0, out.getHeight(),
                    0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, height, width, out.getHeight(), paint);
            // The flipped intermediate is freed at once, since only out is returned.
            reflection.recycle();
            return out;
        } catch (OutOfMemoryError | RuntimeException e) {
            return failed(src);
        }
    }

    /**
     * 3x3 convolution: each channel becomes sum(kernel * neighbours) / factor + offset. Edge
     * pixels reuse the nearest row or column; alpha is kept from the centre pixel.
     */
    private Bitmap convolve(Bitmap src, double[][] kernel, double factor, double offset) {
        try {
            // A zero factor, e.g. from sharpen with weight 8, is replaced by 1 so the division
            // below cannot divide by zero.
            if (factor == 0) {
                factor = 1;
            }
            int width = src.getWidth();
            int height = src.getHeight();
            int[] in = BitmapProcessing.readPixels(src);
            // Results go to a separate array so every pixel is computed from original neighbours,
            // never from already filtered ones.
            int[] out = new int[in.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    double r = 0, g = 0, b = 0;
                    for (int ky = 0; ky < 3; ky++) {
                        // Clamped indices repeat the border rows and columns, so a 1 x 1 picture
                        // uses its single pixel nine times.
                        int sy = Math.min(height - 1, Math.max(0, y + ky - 1));
                        for (int kx = 0; kx < 3; kx++) {
                            int sx = Math.min(width - 1, Math.max(0, x + kx - 1));
                            int p = in[sy * width + sx];
                            double k = kernel[ky][kx];
                            r += Color.red(p) * k;
                            g += Color.green(p) * k;
                            b += Color.blue(p) * k;
                        }
                    }
                    // The cast truncates toward zero before clamping, e.g. 255.9 becomes 255 and
                    // -0.5 becomes 0.
                    out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]),
                            BitmapProcessing.clamp((int) (r / factor + offset)),
                            BitmapProcessing.clamp((int) (g / factor + offset)),
                            BitmapProcessing.clamp((int) (b / factor + offset)));
                }
            }
            return BitmapProcessing.writePixels(src, out);
        } catch (OutOfMemoryError | RuntimeException e) {
            return failed(src);
        }
    }

    /**
     * Hands back the very object passed in, not a copy, so the caller can tell a failure by
     * identity as well as by the flag.
     */
    private Bitmap failed(Bitmap src) {
        int_effect_chk = 2;
        return src;
    }

    private static int posterize(int value, int offset) {
        // A zero or negative offset leaves the value as is, which also keeps the modulo below from
        // dividing by zero.
        if (offset <= 0) {
            return value;
        }
        // With offset 32, value 100 gives 116, then 116 - 20 - 1 = 95; value 0 gives 16 - 16 - 1 =
        // -1, clamped to 0.
        int shifted = value + offset / 2;
        return BitmapProcessing.clamp(shifted - shifted % offset - 1);
    }

    private static int gray(int p) {
        // Luma weights summing to 1, so white stays 255 and black 0; the cast truncates, e.g. pure
        // green gives 149.
        return BitmapProcessing.clamp((int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p)));
    }
}

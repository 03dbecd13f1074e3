/*
 * Works on pixels through two helpers. readPixels copies a bitmap into an int array in row order,
 * and writePixels copies a changed array into a new bitmap of the same size. Per-pixel effects
 * loop over the array directly. The curve effects, contrast and gamma, precompute a 256-entry
 * table for each channel and hand the tables to applyTables, which replaces each channel value
 * with its table entry.
 */
package com.selrirex.jungledualframes.Utility;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colour effects for the double-exposure presets (E1..E11). Each method leaves the source alone
 * and returns a new ARGB_8888 bitmap of the same size; alpha is kept.
 */
public class BitmapProcessing {

    /**
     * Multiplies every pixel by the colour, e.g. #FFF27B35 keeps most red and little blue.
     */
    public static Bitmap tint(Bitmap src, int color) {
        int[] pixels = readPixels(src);
        int tr = Color.red(color), tg = Color.green(color), tb = Color.blue(color);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Integer division rounds down: red 200 with a tint red of 128 gives 200 * 128 / 255 =
            // 100, and a tint channel of 255 leaves that channel unchanged.
            pixels[i] = Color.argb(Color.alpha(p),
                    Color.red(p) * tr / 255,
                    Color.green(p) * tg / 255,
                    Color.blue(p) * tb / 255);
        }
        return writePixels(src, pixels);
    }

    /**
     * value in -100..100; 0 changes nothing, negative flattens (e.g. -30 scales the distance
     * from mid-grey by 0.49), positive strengthens.
     */
    public static Bitmap contrast(Bitmap src, double value) {
        double factor = Math.pow((100.0 + value) / 100.0, 2);
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            // Maps i into 0..1, centres it on 0.5, scales the distance and maps back: for example,
            // value 50 gives factor 2.25, and input 200 becomes 290.6, clamped to 255.
            table[i] = clamp((int) Math.round(((i / 255.0 - 0.5) * factor + 0.5) * 255.0));
        }
        // The same table goes to all three channels.
        return applyTables(src, table, table, table);
    }

    /**
     * Per-channel gamma: out = 255 * (in / 255)^(1 / gamma). Above 1 brightens, below 1 darkens,
     * and 0 (or less) removes the channel.
     */
    public static Bitmap gamma(Bitmap src, double red, double green, double blue) {
        return applyTables(src, gammaTable(red), gammaTable(green), gammaTable(blue));
    }

    public static Bitmap grayscale(Bitmap src) {
        int[] pixels = readPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The weights add up to 1, so the result can't exceed 255; the cast truncates, so pure
            // red 255 gives 76.245, stored as 76.
            int gray = clamp((int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p)));
            pixels[i] = Color.argb(Color.alpha(p), gray, gray, gray);
        }
        return writePixels(src, pixels);
    }

    private static int[] gammaTable(double gamma) {
        int[] table = new int[256];
        if (gamma <= 0) {
            // A non-positive gamma returns the all-zero table before 1 / gamma is computed.
            return table;
        }
        for (int i = 0; i < 256; i++) {
            // Adding 0.5 before the cast rounds to nearest: gamma 2 maps 64 to 255 * sqrt(64 /
            // 255) ≈ 127.75, stored as 128.
            table[i] = clamp((int) (255.0 * Math.pow(i / 255.0, 1.0 / gamma) + 0.5));
        }
        return table;
    }

    private static Bitmap applyTables(Bitmap src, int[] red, int[] green, int[] blue) {
        int[] pixels = readPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Channel values are always 0..255, so they index inside the 256-entry tables.
            pixels[i] = Color.argb(Color.alpha(p), red[Color.red(p)], green[Color.green(p)], blue[Color.blue(p)]);
        }
        return writePixels(src, pixels);
    }

    public static int[] readPixels(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        // The stride equals the width, so pixel (x, y) lands at index y * width + x.
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    public static Bitmap writePixels(Bitmap src, int[] pixels) {
        // The output is always ARGB_8888, whatever the source config, which is why alpha carries
        // over.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return out;
    }

    public static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}

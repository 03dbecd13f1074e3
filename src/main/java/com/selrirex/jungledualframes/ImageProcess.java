/*
 * Composites a target bitmap over a source bitmap and copies a region of a requested size out of
 * the composite, centred on both images, treating pixels whose RGB is exactly (234, 157, 33) as a
 * boundary. Both methods walk rows outward from the centre row, first upward and then downward,
 * and scan each row left and then right from the centre column. Only the area reachable from the
 * centre without crossing that colour survives. Both recycle the two inputs and the composite
 * before returning, so callers must not use the bitmaps they passed in afterwards.
 */
package com.selrirex.jungledualframes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class ImageProcess {

    // Draws the target over the source and copies the area around the centre into a new bitmap,
    // scanning outwards row by row until the marker colour (234, 157, 33) is met.
    public static Bitmap cropImage(Bitmap finalSourceBitmap, Bitmap finalTargetBitmap, int cropBitmapWidth, int cropBitmapHeight) {

        // The composite takes the source's size, so the target is clipped to it and every getPixel
        // below stays within the source's dimensions.
        Bitmap resultingImage = Bitmap.createBitmap(finalSourceBitmap.getWidth(), finalSourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas resultImageCanvas = new Canvas(resultingImage);

        resultImageCanvas.drawBitmap(finalSourceBitmap, 0, 0, null);

        // Drawing the target second puts it on top, so a boundary colour in the target hides
        // whatever the source has underneath.
        resultImageCanvas.drawBitmap(finalTargetBitmap, 0, 0, null);

        // A newly created ARGB_8888 bitmap starts fully transparent, so any crop pixel the scans
        // never write stays transparent.
        Bitmap croppedImage = Bitmap.createBitmap(cropBitmapWidth, cropBitmapHeight, Bitmap.Config.ARGB_8888);

        // Composite and crop coordinates differ by the gap between their centres: for an 800x600
        // composite and a 400x300 crop, the centres are (400, 300) and (200, 150), so composite
        // pixel (k, y) lands at crop pixel (k - 200, y - 150).
        int rLines = resultingImage.getHeight() / 2, cLines = resultingImage.getWidth() / 2, ltTop, rbBottom, croprLines, cropcLines, z, k, clines_copy, temp1 = 0;

        ltTop = rLines;
        rbBottom = rLines;
        croprLines = croppedImage.getHeight() / 2;
        cropcLines = croppedImage.getWidth() / 2;

        // temp1 keeps the crop's centre row for the downward pass and clines_copy its centre
        // column for every row scan, since the loops consume croprLines and cropcLines.
        temp1 = croprLines;
        clines_copy = cropcLines;

        boolean flag, colorExists;

        // Either image's edge ends the pass; in the 800x600 to 400x300 example croprLines reaches
        // -1 first, after the 151 composite rows 300 down to 150.
        while (ltTop >= 0 && croprLines >= 0) {
            colorExists = false;
            // The left half runs from the centre column down to column 0, or to crop column 0 if
            // that comes first; in the example that is 201 pixels, composite columns 400 down to
            // 200.
            for (k = cLines, flag = false, cropcLines = clines_copy;
                 k >= 0 && cropcLines >= 0;
                 k--, cropcLines--) {
                int pixel = resultingImage.getPixel(k, ltTop);

                // The test is exact on red, green and blue and ignores alpha, so a pixel one step
                // off in any channel, such as an anti-aliased edge, counts as picture content.
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33) {
                    croppedImage.setPixel(cropcLines, croprLines, Color.TRANSPARENT);
                    flag = true;
                } else {
                    // Once the boundary is met, everything further out in this half-row becomes
                    // transparent.
                    if (flag) {
                        croppedImage.setPixel(cropcLines, croprLines, Color.TRANSPARENT);
                    } else {
                        croppedImage.setPixel(cropcLines, croprLines, pixel);
                    }
                }

            }

            // The right half starts at the centre column again, so that column is written twice
            // with the same result; in the example it covers columns 400 to 799 and crop columns
            // 200 to 399.
            for (k = cLines, flag = false, cropcLines = clines_copy;
                 k < resultingImage.getWidth() && cropcLines < croppedImage.getWidth();
                 k++, cropcLines++) {
                int pixel = resultingImage.getPixel(k, ltTop);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33) {
                    croppedImage.setPixel(cropcLines, croprLines, Color.TRANSPARENT);
                    flag = true;

                } else {
                    if (flag) {
                        croppedImage.setPixel(cropcLines, croprLines, Color.TRANSPARENT);
                    } else {
                        croppedImage.setPixel(cropcLines, croprLines, pixel);
                    }
                }

            }

            // Only the centre column decides when the vertical pass stops; a boundary elsewhere in
            // the row just trims that row.
            int pixel = resultingImage.getPixel(cLines, ltTop);
            if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33) {
                colorExists = true;
            }

            // The row whose centre pixel is the boundary is cleared too, along with every row
            // above it, and the upward pass ends.
            if (colorExists) {
                // clear every remaining row above
                for (; croprLines >= 0; croprLines--) {
                    for (z = 0; z < croppedImage.getWidth(); z++) {
                        croppedImage.setPixel(z, croprLines, Color.TRANSPARENT);
                    }
                }
                break;
            }

            ltTop--;
            croprLines--;
        }

        // The downward pass starts again at the centre row, so that row is scanned twice; if its
        // centre pixel is the boundary colour, both passes clear their halves and the whole crop
        // comes out transparent.
        croprLines = temp1;

        while (rbBottom < resultingImage.getHeight() && croprLines < croppedImage.getHeight()) {
            colorExists = false;
            for (k = cLines, flag = false, cropcLines = clines_copy;
                 k >= 0 && cropcLines >= 0;
                 k--, cropcLines--) {
                int pixel = resultingImage.getPixel(k, rbBottom);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33) {
                    croppedImage.setPixel(cropcLines, croprLines, Color.TRANSPARENT);
                    flag = true;

                } else {
                    if (flag) {
                        croppedImage.setPixel(cropcLines, croprLines, Color.TRANSPARENT);
                    } else {
                        croppedImage.setPixel(cropcLines, croprLines, pixel);
                    }
                }

            }

            for (k = cLines, flag = false, cropcLines = clines_copy;
                 k < resultingImage.getWidth() && cropcLines < croppedImage.getWidth();
                 k++, cropcLines++) {
                int pixel = resultingImage.getPixel(k, rbBottom);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33) {
                    croppedImage.setPixel(cropcLines, croprLines, Color.TRANSPARENT);
                    flag = true;
                } else {
                    if (flag) {
                        croppedImage.setPixel(cropcLines, croprLines, Color.TRANSPARENT);
                    } else {
                        croppedImage.setPixel(cropcLines, croprLines, pixel);
                    }
                }
            }

            int pixel = resultingImage.getPixel(cLines, rbBottom);
            if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33) {
                colorExists = true;
            }

            if (colorExists) {
                // clear every remaining row below
                for (; croprLines < croppedImage.getHeight(); croprLines++) {
                    for (z = 0; z < croppedImage.getWidth(); z++) {
                        croppedImage.setPixel(z, croprLines, Color.TRANSPARENT);
                    }
                }
                break;
            }

            rbBottom++;
            croprLines++;
        }

        finalSourceBitmap.recycle();
        finalTargetBitmap.recycle();
        resultingImage.recycle();

        return croppedImage;
    }


    // Like cropImage, but each row scan simply stops at the marker colour instead of clearing past it.
    public static Bitmap cropImageVer2(Bitmap finalSourceBitmap, Bitmap finalTargetBitmap, int cropBitmapWidth, int cropBitmapHeight) {

        Bitmap resultingImage = Bitmap.createBitmap(finalSourceBitmap.getWidth(), finalSourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas resultImageCanvas = new Canvas(resultingImage);
        resultImageCanvas.drawBitmap(finalSourceBitmap, 0, 0, null);

        resultImageCanvas.drawBitmap(finalTargetBitmap, 0, 0, null);

        // Because unwritten pixels stay transparent, breaking at the boundary leaves the same
        // pixels as cropImage's explicit clearing while making fewer setPixel calls.
        Bitmap croppedImage = Bitmap.createBitmap(cropBitmapWidth, cropBitmapHeight, Bitmap.Config.ARGB_8888);

        int rLines = resultingImage.getHeight() / 2, cLines = resultingImage.getWidth() / 2, ltTop, rbBottom, croprLines, cropcLines, k, clines_copy, temp1 = 0;

        ltTop = rLines;
        rbBottom = rLines;
        croprLines = croppedImage.getHeight() / 2;
        cropcLines = croppedImage.getWidth() / 2;

        temp1 = croprLines;
        clines_copy = cropcLines;

        // The pass ends on either image's edge or, via the break below, when the centre pixel of
        // the current row is the boundary colour; that row gets nothing written, since both
        // half-row scans break at their first pixel.
        for (; ltTop >= 0 && croprLines >= 0; ltTop--, croprLines--) {
            for (k = cLines, cropcLines = clines_copy;
                 k >= 0 && cropcLines >= 0;
                 k--, cropcLines--) {
                int pixel = resultingImage.getPixel(k, ltTop);
                // The boundary pixel itself is not written, so it stays transparent.
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33)
                    break;
                else {
                    croppedImage.setPixel(cropcLines, croprLines, pixel);
                }
            }

            for (k = cLines, cropcLines = clines_copy;
                 k < resultingImage.getWidth() && cropcLines < croppedImage.getWidth();
                 k++, cropcLines++) {
                int pixel = resultingImage.getPixel(k, ltTop);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33)
                    break;
                else {
                    croppedImage.setPixel(cropcLines, croprLines, pixel);
                }
            }

            int pixel = resultingImage.getPixel(cLines, ltTop);
            if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33)
                break;
        }

        // As in cropImage, the centre row is scanned again at the start of the downward pass.
        croprLines = temp1;

        for (; rbBottom < resultingImage.getHeight() && croprLines < croppedImage.getHeight(); rbBottom++, croprLines++) {
            for (k = cLines, cropcLines = clines_copy;
                 k >= 0 && cropcLines >= 0;
                 k--, cropcLines--) {
                int pixel = resultingImage.getPixel(k, rbBottom);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33)
                    break;
                else {
                    croppedImage.setPixel(cropcLines, croprLines, pixel);
                }
            }

            for (k = cLines, cropcLines = clines_copy;
                 k < resultingImage.getWidth() && cropcLines < croppedImage.getWidth();
                 k++, cropcLines++) {
                int pixel = resultingImage.getPixel(k, rbBottom);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33)
                    break;
                else {
                    croppedImage.setPixel(cropcLines, croprLines, pixel);
                }
            }

            int pixel = resultingImage.getPixel(cLines, rbBottom);
            if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33)
                break;
        }

        finalSourceBitmap.recycle();
        finalTargetBitmap.recycle();
        resultingImage.recycle();

        return croppedImage;
    }
}

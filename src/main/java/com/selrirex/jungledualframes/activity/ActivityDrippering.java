/*
 * Runs the shared seek-bar editor on the picture handed to setSourceBitmap, with dripped as its
 * effect. dripped reads the picture and its cut-out person as pixel arrays and, column by column,
 * copies the cut-out's colour down into the rows below it, returning a new bitmap.
 */
package com.selrirex.jungledualframes.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selrirex.jungledualframes.R;

/**
 * Drip editor: the colours of the cut-out person run down below it in drips of uneven length,
 * longest as the seek bar says; save opens the share screen.
 */
public class ActivityDrippering extends AppCompatActivity {
    /**
     * Set before the activity starts; when null, the shared editor shows a message and finishes.
     */
    private static Bitmap sourceBitmap;

    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bar from 0 to 100, starting at 40.
        PicsEditorActivity.showSeekEditor(this, sourceBitmap, R.string.editor_drip, 100, 40, ActivityDrippering::dripped);
    }

    /**
     * The picture with drips: in each column, below every lower edge of the person, the colour just
     * above that edge goes on down for a length of up to percent % of the picture's height (set per
     * band of 8 columns), or until the person starts again.
     */
    private static Bitmap dripped(Bitmap picture, Bitmap cutOut, int percent) {
        int w = picture.getWidth(), h = picture.getHeight();
        int[] px = new int[w * h], mask = new int[w * h];
        picture.getPixels(px, 0, w, 0, 0, w, h);
        cutOut.getPixels(mask, 0, w, 0, 0, w, h);
        for (int x = 0; x < w; x++) {
            // A fixed pseudo-random fraction per band, so the drips differ in length.
            double f = Math.abs(Math.sin((x / 8) * 12.9898) * 43758.5453) % 1;
            // With h 1000, percent 40 and f 0.5: 1000 * 0.4 * (0.2 + 0.4) = 240 rows; as f is
            // below 1, a drip is 20% to 100% of the bar's length.
            int drip = (int) (h * percent / 100.0 * (0.2 + 0.8 * f));
            int colour = 0, left = 0;
            for (int y = 0; y < h; y++) {
                int i = y * w + x;
                if (mask[i] != 0) {
                    // From a few rows inside the person: its lowest pixels blend with the ground.
                    colour = y >= 3 && mask[i - 3 * w] != 0 ? mask[i - 3 * w] : mask[i];
                    left = drip;
                } else if (left > 0) {
                    px[i] = colour;
                    left--;
                }
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}

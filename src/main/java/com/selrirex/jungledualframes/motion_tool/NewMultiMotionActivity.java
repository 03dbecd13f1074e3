/*
 * Builds a motion-trail picture. onCreate passes PicsEditorActivity.showSeekEditor the bitmap last
 * given to setSourceBitmap, the title, 100, 30 and the method moved. moved renders the picture
 * from a cut-out and a percentage.
 */
package com.selrirex.jungledualframes.motion_tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.activity.PicsEditorActivity;

/**
 * Motion editor: fading copies of the cut-out person trail to its left, spaced as far apart as
 * the seek bar says; save opens the share screen.
 */
public class NewMultiMotionActivity extends AppCompatActivity {
    private static final int COPIES = 5;
    private static Bitmap sourceBitmap;

    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PicsEditorActivity.showSeekEditor(this, sourceBitmap, R.string.editor_motion, 100, 30, NewMultiMotionActivity::moved);
    }

    /**
     * The picture with COPIES copies of the person, each percent / 5 % of the width further left
     * and fainter, and the person on top.
     */
    private static Bitmap moved(Bitmap picture, Bitmap cutOut, int percent) {
        // Example: a width of 1000 and a percent of 30 give a step of 60, so the copies sit 300,
        // 240, 180, 120 and 60 pixels to the left.
        int step = percent * picture.getWidth() / 500;
        Bitmap out = picture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        for (int i = COPIES; i >= 1; i--) {
            // The farthest copy is drawn first at alpha 33 and the nearest last at 166, so nearer
            // copies cover farther ones.
            paint.setAlpha(200 * (COPIES + 1 - i) / (COPIES + 1));
            canvas.drawBitmap(cutOut, -i * step, 0, paint);
        }
        canvas.drawBitmap(cutOut, 0, 0, null);
        return out;
    }
}

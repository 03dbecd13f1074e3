// Stand-in for the person-segmentation ML model that the neon, wings, blur, drip and motion editors
// use (no served package runs one here). Its "person" is computed from the picture: the pixels that
// differ clearly from the picture's border colour. A shape on a plain ground gives that shape; a plain
// picture gives an empty cut-out.
package segmentation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;

import cache.SharedBitmapHolder;

public class SegmentationTask {
    /** Largest per-channel difference from the border colour that still counts as background. */
    private static final int TOLERANCE = 48;

    private final SegmentationCallback callback;
    private final Activity activity;
    private final ProgressBar progressBar;

    public SegmentationTask(SegmentationCallback callback, Activity activity, ProgressBar progressBar) {
        this.callback = callback;
        this.activity = activity;
        this.progressBar = progressBar;
    }

    /** Segments the picture the editor was started with (the one stored in SharedBitmapHolder). */
    public void execute() {
        final Bitmap picture = SharedBitmapHolder.get();
        if (picture == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                Bitmap cutOut = cutOut(picture);
                callback.onSegmentationComplete(cutOut, picture, cutOut.getWidth(), cutOut.getHeight());
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    /** The cut-out of one picture, computed on the calling thread. */
    public static Bitmap cutOut(Bitmap picture) {
        int w = picture.getWidth(), h = picture.getHeight();
        int[] px = new int[w * h];
        picture.getPixels(px, 0, w, 0, 0, w, h);
        // The border colour is the mean of the outermost rows and columns.
        long r = 0, g = 0, b = 0, n = 0;
        for (int i = 0; i < px.length; i++) {
            int x = i % w, y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                r += Color.red(px[i]);
                g += Color.green(px[i]);
                b += Color.blue(px[i]);
                n++;
            }
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            boolean subject = Math.abs(Color.red(c) - br) > TOLERANCE || Math.abs(Color.green(c) - bg) > TOLERANCE
                    || Math.abs(Color.blue(c) - bb) > TOLERANCE;
            px[i] = subject ? (c | 0xFF000000) : 0;
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}

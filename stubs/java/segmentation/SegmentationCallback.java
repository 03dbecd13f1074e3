// Part of the stand-in for the person-segmentation ML model (see SegmentationTask).
package segmentation;

import android.graphics.Bitmap;

public interface SegmentationCallback {
    /**
     * Called on the task's own thread. cutOut has the picture's size and keeps the picture's
     * pixels on the subject, fully transparent (0) everywhere else; picture is the picture itself.
     */
    void onSegmentationComplete(Bitmap cutOut, Bitmap picture, int width, int height);
}

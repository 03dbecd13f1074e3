/*
 * A single callback passing the picked frame's view and its index in the list.
 */
package listener;

import android.view.View;

/** Told which entry of a frame (overlay) list was picked. */
public interface FrameSelectListener {
    void onFrameSelected(View view, int position);
}

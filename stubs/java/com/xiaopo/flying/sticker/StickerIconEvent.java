// Stand-in for the StickerView library (com.xiaopo.flying.sticker), written for this app: what a corner icon does while it is dragged and when it is released.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}

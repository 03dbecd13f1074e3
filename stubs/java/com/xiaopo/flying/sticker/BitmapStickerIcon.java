// Stand-in for the StickerView library (com.xiaopo.flying.sticker), written for this app: a round control drawn at one corner of the selected sticker.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    // A gravity is the index of the corner in Sticker.getMappedCorners().
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int RIGHT_BOTOM = 3;

    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    void draw(Canvas canvas, float cx, float cy, float radius, Paint background) {
        canvas.drawCircle(cx, cy, radius, background);
        if (drawable == null) return;
        int half = (int) (radius * 0.7f);
        drawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
        drawable.draw(canvas);
    }
}

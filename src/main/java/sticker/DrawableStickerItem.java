/*
 * Adds nothing to StickerItem; its constructor only passes the drawable on.
 */
package sticker;

import android.graphics.drawable.Drawable;

/**
 * A sticker showing one of the editors' sticker drawables.
 */
public class DrawableStickerItem extends StickerItem {

    public DrawableStickerItem(Drawable drawable) {
        super(drawable);
    }
}

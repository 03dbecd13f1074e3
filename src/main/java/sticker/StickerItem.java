/*
 * Extends the library's DrawableSticker with a link to the canvas holding it, so deselect can
 * clear that canvas's selection. Until setCanvas is called, deselect does nothing.
 */
package sticker;

import android.graphics.drawable.Drawable;

import com.selrirex.jungledualframes.custom.stickerView.ViewImgStickerineclass;
import com.xiaopo.flying.sticker.DrawableSticker;

/**
 * A sticker on the editors' sticker canvas (custom.stickerView.ViewImgStickerineclass).
 */
public class StickerItem extends DrawableSticker {
    private ViewImgStickerineclass canvas;

    public StickerItem(Drawable drawable) {
        super(drawable);
    }

    /** The canvas the sticker was added to. */
    public void setCanvas(ViewImgStickerineclass canvas) {
        this.canvas = canvas;
    }

    /** Clears the sticker's selection: while it is the canvas's current sticker, the canvas then has none. */
    public void deselect() {
        // The identity check leaves another sticker's selection alone.
        if (canvas != null && canvas.getCurrentSticker() == this) {
            canvas.clearSelection();
        }
    }
}

package sticker;

import android.graphics.drawable.Drawable;

import com.xiaopo.flying.sticker.DrawableSticker;

/**
 * A sticker on the editors' sticker canvas (custom.stickerView.ViewImgStickerineclass).
 */
public class StickerItem extends DrawableSticker {

    public StickerItem(Drawable drawable) {
        super(drawable);
    }

    /** Mirrors the sticker left to right about its own centre. */
    public void flip() {
        getMatrix().preScale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
    }
}

/*
 * Extends the sticker library's StickerView with two corner icons and a listener adapter that
 * casts each Sticker to StickerItem before passing it on. It also works on StickerView's own
 * stickers, unplaced and handling fields to select, count and remove stickers directly. addSticker
 * hands each sticker this view first, so only StickerItem instances can be added; anything else
 * fails on the cast.
 */
package com.selrirex.jungledualframes.custom.stickerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.selrirex.jungledualframes.R;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.util.Arrays;

import sticker.StickerItem;

/**
 * Sticker canvas of the neon and wings editors: a StickerView whose selected sticker has a delete
 * corner (top left) and a zoom/rotate corner (bottom right). Every sticker on it is a StickerItem.
 */
public class ViewImgStickerineclass extends StickerView {

    public interface StickerListener {
        void onStickerAdded(StickerItem sticker);

        void onStickerClicked(StickerItem sticker);

        void onStickerDeleted(StickerItem sticker);

        void onStickerDoubleTapped(StickerItem sticker);

        void onStickerDragFinished(StickerItem sticker);

        void onStickerZoomFinished(StickerItem sticker);

        void onStickerTouchedDown(StickerItem sticker);
    }

    public ViewImgStickerineclass(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon event given to each corner is what a touch on that corner runs.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(context,
                R.drawable.sticker_ic_close_white_18dp), BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(context,
                R.drawable.sticker_ic_scale_white_18dp), BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        setIcons(Arrays.asList(deleteIcon, zoomIcon));
    }

    /**
     * Each call wraps listener in a new adapter and sets that as the view's operation listener.
     */
    public void setStickerListener(final StickerListener listener) {
        setOnStickerOperationListener(new OnStickerOperationListener() {
            public void onStickerAdded(Sticker sticker) {
                listener.onStickerAdded((StickerItem) sticker);
            }

            public void onStickerClicked(Sticker sticker) {
                listener.onStickerClicked((StickerItem) sticker);
            }

            public void onStickerDeleted(Sticker sticker) {
                listener.onStickerDeleted((StickerItem) sticker);
            }

            public void onStickerDragFinished(Sticker sticker) {
                listener.onStickerDragFinished((StickerItem) sticker);
            }

            public void onStickerTouchedDown(Sticker sticker) {
                listener.onStickerTouchedDown((StickerItem) sticker);
            }

            public void onStickerZoomFinished(Sticker sticker) {
                listener.onStickerZoomFinished((StickerItem) sticker);
            }

            // Flips have no counterpart in StickerListener and are dropped.
            public void onStickerFlipped(Sticker sticker) {
            }

            public void onStickerDoubleTapped(Sticker sticker) {
                listener.onStickerDoubleTapped((StickerItem) sticker);
            }
        });
    }

    @Override
    public void addSticker(Sticker sticker) {
        ((StickerItem) sticker).setCanvas(this);
        // setCanvas runs before this, so the sticker holds this view by the time the base class
        // takes it in.
        super.addSticker(sticker);
    }

    /** Leaves no sticker selected. */
    public void clearSelection() {
        // handling is the selected sticker, the one getCurrentSticker returns.
        handling = null;
        invalidate();
    }

    /** Takes the sticker off the canvas without a callback; null or an absent sticker does nothing. */
    public void remove(StickerItem sticker) {
        stickers.remove(sticker);
        // Taken out of unplaced as well, so neither list still holds it.
        unplaced.remove(sticker);
        if (handling == sticker) {
            handling = null;
        }
        invalidate();
    }

    public int getStickerCount() {
        // Counts the stickers list only; unplaced is not included.
        return stickers.size();
    }

    public StickerItem getLastSticker() {
        // Last in stickers' order, or null when there are none.
        return stickers.isEmpty() ? null : (StickerItem) stickers.get(stickers.size() - 1);
    }

    /** The selected sticker, or null. */
    public StickerItem getCurrentSticker() {
        return (StickerItem) handling;
    }

    public void setSelectedIndex(int index) {
        // Out-of-range indexes are ignored and the selection stays as it was.
        if (index >= 0 && index < stickers.size()) {
            handling = stickers.get(index);
            invalidate();
        }
    }

    public int getStickerIndex(StickerItem sticker) {
        // -1 when the sticker is not on this canvas.
        return stickers.indexOf(sticker);
    }
}

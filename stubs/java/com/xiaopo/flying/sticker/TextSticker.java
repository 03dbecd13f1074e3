// Stand-in for the StickerView library (com.xiaopo.flying.sticker), written for this app: a sticker showing wrapped text.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int maxTextWidth;
    private final int padding;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    public TextSticker(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, dm));
        paint.setColor(Color.BLACK);
        maxTextWidth = Math.max(1, (int) (dm.widthPixels * 0.8f));
        padding = (int) (8 * dm.density);
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment == null ? Layout.Alignment.ALIGN_CENTER : alignment;
        layout = null;
        return this;
    }

    /** Lays the text out again and sizes the sticker to it (lines wrap at 80% of the screen width). */
    @SuppressWarnings("deprecation")
    public TextSticker resizeText() {
        // Unlike the library's TextSticker, whose resizeText keeps the sticker's size and lowers
        // the text size until the text fits, this stub keeps the text size and makes the sticker
        // as wide as the longest line, capped at maxTextWidth.
        int width = 1;
        for (String line : text.split("\n", -1)) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        width = Math.min(width, maxTextWidth);
        layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
        return this;
    }

    private StaticLayout layout() {
        if (layout == null) resizeText();
        return layout;
    }

    @Override
    public void draw(Canvas canvas) {
        int save = beginDraw(canvas);
        canvas.translate(padding, padding);
        layout().draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public int getWidth() {
        return layout().getWidth() + 2 * padding;
    }

    @Override
    public int getHeight() {
        return layout().getHeight() + 2 * padding;
    }
}

// Stand-in for FadingEdgeLayout (com.bosphere.fadingedgelayout), written for this app: a FrameLayout whose four edges fade to transparent (20dp fade).
package com.bosphere.fadingedgelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FadingEdgeLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float fadeLength;

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The fade is fixed at 20dp on all four edges; attrs go only to FrameLayout, while the
        // library reads its edge and size attributes from them.
        fadeLength = 20 * getResources().getDisplayMetrics().density;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        float len = Math.min(fadeLength, Math.min(w, h) / 2f);
        int save = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        fade(canvas, 0, 0, 0, len, 0, 0, w, len);          // top
        fade(canvas, 0, h, 0, h - len, 0, h - len, w, h);  // bottom
        fade(canvas, 0, 0, len, 0, 0, 0, len, h);          // left
        fade(canvas, w, 0, w - len, 0, w - len, 0, w, h);  // right
        canvas.restoreToCount(save);
    }

    /** Multiplies the layer's alpha in the rect by a gradient from transparent (x0,y0) to opaque (x1,y1). */
    private void fade(Canvas canvas, float x0, float y0, float x1, float y1, float l, float t, float r, float b) {
        paint.setShader(new LinearGradient(x0, y0, x1, y1, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(l, t, r, b, paint);
    }
}

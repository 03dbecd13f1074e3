/*
 * Draws one red circle centred in the view, its radius taken from setShapeRadiusRatio and capped
 * at half the shorter side; widthMode picks outline or fill each time it draws.
 */
package com.selrirex.jungledualframes.color_splash_tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the colour-splash brush while its size or opacity bar is dragged: a disc of the
 * brush's radius in the middle, outlined while the width is set (widthMode), filled with
 * brushShape's alpha while the opacity is set.
 */
public class NewViewBrushing extends View {
    public boolean widthMode = true;
    /**
     * Public so its alpha can be set from outside; onDraw keeps that alpha.
     */
    public final Paint brushShape = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;

    public NewViewBrushing(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushShape.setColor(Color.RED);
    }

    /**
     * The value is used as the circle's radius in view pixels; the view redraws at once.
     */
    public void setShapeRadiusRatio(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int alpha = brushShape.getAlpha();
        brushShape.setStyle(widthMode ? Paint.Style.STROKE : Paint.Style.FILL);
        brushShape.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        brushShape.setAlpha(alpha);
        // A radius of 300 in a 400x200 view is drawn at 100.
        float r = Math.min(radius, Math.min(getWidth(), getHeight()) / 2f);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, brushShape);
    }
}

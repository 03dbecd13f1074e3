// Stand-in for the StickerView library (com.xiaopo.flying.sticker), written for this app: base class of a sticker placed by a Matrix.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    void flipHorizontally() {
        flippedHorizontally = !flippedHorizontally;
    }

    /** Saves the canvas and applies this sticker's matrix (and flip); pair with restoreToCount. */
    protected int beginDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.concat(matrix);
        if (flippedHorizontally) canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        return save;
    }

    /** Corners left-top, right-top, left-bottom, right-bottom in view coordinates (x,y pairs). */
    float[] getMappedCorners() {
        float w = getWidth(), h = getHeight();
        float[] pts = {0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(pts);
        return pts;
    }

    PointF getMappedCenter() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }
}

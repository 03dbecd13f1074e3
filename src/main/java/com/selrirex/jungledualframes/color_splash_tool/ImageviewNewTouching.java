/*
 * Keeps one Matrix mapping the bitmap into the view: paint mode inverts it to turn touches into
 * bitmap pixels, zoom mode changes it directly. Strokes go through drawingCanvas onto
 * drawingBitmap with a Paint whose shader is brushBitmap, so a stroke copies brushBitmap's pixels
 * at the same spots. State is shared through BlackAndWhiteActivity's statics, and initDrawing must
 * run after they are set; until then touches are ignored.
 */
package com.selrirex.jungledualframes.color_splash_tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The colour-splash canvas. drawingBitmap starts as BlackAndWhiteActivity.filteredBitmap (the grey
 * picture); in paint mode (touchMode 0) the finger, raised by the offset bar, paints brushBitmap
 * (the original colours, grey again, or a tint) back onto it with brushRadius and brushOpacity. In
 * zoom mode (touchMode 1) one finger moves and two fingers zoom the picture. Each finished stroke
 * is logged as tempDirPath/canvasLog(canvasLogIndex).jpg, which the activity's undo steps back through.
 */
public class ImageviewNewTouching extends AppCompatImageView {
    /**
     * 1 zooms; 0 or any other value paints.
     */
    public int touchMode = 0;
    public Bitmap brushBitmap;
    public int colorMode = -1;
    public float currentScale = 1f;
    /**
     * In screen pixels: updateBrush divides by fitScale, so with radius 50 and fitScale 0.5 the
     * stroke is 200 bitmap pixels, 100 on screen at the fitted size.
     */
    public float brushRadius = 50f;
    public int brushOpacity = 240;
    /**
     * Number of the newest log file; 0 is the untouched grey picture written by initDrawing.
     */
    public int canvasLogIndex = 0;
    public Bitmap drawingBitmap;
    public Canvas drawingCanvas = new Canvas();

    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /** Screen pixels per bitmap pixel at the fitted (unzoomed) size. */
    private float fitScale = 1f;
    private float lastX, lastY, lastSpan;
    /** The picture as it was when the finger went down, and the stroke drawn on it since. */
    private Bitmap strokeStart;
    private final Path stroke = new Path();

    public ImageviewNewTouching(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Starts over on the grey picture, painting the original colours, with an empty log. */
    public void initDrawing() {
        // A mutable copy, so painting never changes filteredBitmap itself.
        drawingBitmap = BlackAndWhiteActivity.filteredBitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawingCanvas.setBitmap(drawingBitmap);
        setImageBitmap(drawingBitmap);
        brushBitmap = BlackAndWhiteActivity.originalBitmap;
        colorMode = -1;
        canvasLogIndex = 0;
        // Writes entry 0, which is not pushed onto historyStack; only finished strokes are.
        writeLog();
        updateBrushBitmap();
        updateBrush();
        resetZoom();
        refreshView();
    }

    public void updateBrushBitmap() {
        // The shader sits at drawingBitmap's top-left corner in bitmap pixels, so a stroke shows
        // brushBitmap at the same spot; CLAMP repeats its edge pixels past its borders.
        brush.setShader(new BitmapShader(brushBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public void updateBrush() {
        brush.setAlpha(brushOpacity);
        brush.setStrokeWidth(2 * brushRadius / fitScale);
    }

    public void refreshBrush() {
        updateBrush();
        invalidate();
    }

    /** Fits the picture into the view again. */
    public void resetZoom() {
        // Before the first layout the view has no size; onSizeChanged runs this again once it
        // does.
        if (drawingBitmap == null || getWidth() == 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, drawingBitmap.getWidth(), drawingBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // The factor CENTER fitting uses: a 2000x1000 picture in a 1000x800 view gives min(0.5,
        // 0.8) = 0.5.
        fitScale = Math.min((float) getWidth() / drawingBitmap.getWidth(), (float) getHeight() / drawingBitmap.getHeight());
        currentScale = 1f;
    }

    public void refreshView() {
        setImageMatrix(matrix);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
        updateBrush();
        refreshView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass on until initDrawing has run.
        if (drawingBitmap == null) {
            return false;
        }
        if (touchMode == 1) {
            zoom(event);
        } else {
            paint(event);
        }
        return true;
    }

    private void paint(MotionEvent event) {
        // Subtracted from y, so the paint lands that many view pixels above the finger.
        int offset = BlackAndWhiteActivity.offsetSeekBar == null ? 0 : BlackAndWhiteActivity.offsetSeekBar.getProgress();
        float[] p = {event.getX(), event.getY() - offset};
        Matrix inverse = new Matrix();
        // The inverse turns view coordinates into bitmap pixels, so painting follows zoom and pan.
        matrix.invert(inverse);
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokeStart = drawingBitmap.copy(Bitmap.Config.ARGB_8888, false);
                stroke.rewind();
                stroke.moveTo(p[0], p[1]);
                // fall through: a tap paints a dot
            case MotionEvent.ACTION_MOVE:
                // The whole stroke is drawn once on the picture as it was at finger-down, so the
                // segments don't overlap into full opacity.
                stroke.lineTo(p[0], p[1]);
                drawingCanvas.drawBitmap(strokeStart, 0, 0, null);
                drawingCanvas.drawPath(stroke, brush);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Incremented first, so the first stroke writes canvasLog1.jpg and the same path
                // goes onto historyStack.
                canvasLogIndex++;
                writeLog();
                BlackAndWhiteActivity.historyStack.add(logPath(canvasLogIndex));
                break;
        }
    }

    private void zoom(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    // 0 means no span yet, which also keeps the division below from dividing by
                    // zero.
                    if (lastSpan > 0) {
                        // Fingers moving from 200 to 300 px apart give 1.5, scaled about their
                        // midpoint.
                        float factor = span / lastSpan;
                        currentScale *= factor;
                        matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastSpan = span;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                refreshView();
                break;
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static String logPath(int index) {
        // One file per index, so writing an index again overwrites its file.
        return BlackAndWhiteActivity.tempDirPath + "/" + "canvasLog" + index + ".jpg";
    }

    /** Writes drawingBitmap as the log entry of canvasLogIndex. */
    private void writeLog() {
        try (FileOutputStream out = new FileOutputStream(logPath(canvasLogIndex))) {
            drawingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A failed write is only printed; the index and history still move on.
            e.printStackTrace();
        }
    }
}

/*
 * Lets a finger erase parts of a picture, then returns the edited copy to whichever editor opened
 * the screen. The caller sets the static inputBitmap before starting. onCreate copies it into
 * erased, which the image view shows and which a Canvas with a CLEAR paint draws into. Each touch
 * event maps the finger from view pixels to bitmap pixels and clears a round-capped line from the
 * last point, so the strokes join up. Done publishes the same erased object to both editors'
 * static fields.
 */
package com.selrirex.jungledualframes.erase_tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.activity.NewEffrNeoningActivity;
import com.selrirex.jungledualframes.activity.NewWingeringActivity;

/**
 * Manual eraser of the neon and wings editors. Shows inputBitmap; a finger drag makes what it
 * passes over transparent, as wide as the seek bar says. Done hands the result to the editor
 * (NewWingeringActivity.pendingBitmap, NewEffrNeoningActivity.resultBitmap) with RESULT_OK; back
 * leaves with RESULT_CANCELED.
 */
public class EraserStckActivity extends AppCompatActivity {
    /**
     * Read only in onCreate and copied there, so erasing never changes this bitmap itself.
     */
    public static Bitmap inputBitmap;

    private Bitmap erased;
    private Canvas canvas;
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain_editor);
        ((TextView) findViewById(R.id.editorTitle)).setText(R.string.editor_eraser);
        // Without a picture the screen closes at once; setResult is never called, so the caller
        // gets RESULT_CANCELED.
        if (inputBitmap == null) {
            finish();
            return;
        }
        // A mutable ARGB_8888 copy: Canvas needs a mutable bitmap, and CLEAR only shows as
        // transparency where pixels keep an alpha channel.
        erased = inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(erased);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);

        final ImageView image = findViewById(R.id.editorImage);
        image.setImageBitmap(erased);
        final SeekBar size = findViewById(R.id.editorSeek);
        size.setVisibility(View.VISIBLE);
        size.setMax(100);
        size.setProgress(30);
        image.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Finger position in the bitmap's pixels.
                float[] p = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                image.getImageMatrix().invert(inverse);
                inverse.mapPoints(p);
                // A new touch restarts the line at the finger, so it does not join the end of the
                // previous stroke.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    lastX = p[0];
                    lastY = p[1];
                }
                // The seek bar gives a width of 10 to 110 view pixels, scaled into bitmap pixels.
                // For example, progress 30 is 40 on screen, and if the picture is shown at twice
                // its size that becomes a 20-pixel stroke.
                eraser.setStrokeWidth(inverse.mapRadius(size.getProgress() + 10));
                canvas.drawLine(lastX, lastY, p[0], p[1], eraser);
                lastX = p[0];
                lastY = p[1];
                image.invalidate();
                return true;
            }
        });
        Button done = findViewById(R.id.editorSave);
        done.setText(R.string.editor_done);
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both editors start this screen with the same extra, so both fields get the result.
                NewWingeringActivity.pendingBitmap = erased;
                NewEffrNeoningActivity.resultBitmap = erased;
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}

/*
 * Shows the picture handed to setSourceBitmap in the plain editor and fills the editor row with a
 * 72 dp thumbnail per frame drawable. A tap draws that frame over a fresh copy of the picture and
 * shows it; result always holds what is shown and is what save writes and shares.
 */
package com.selrirex.jungledualframes.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selrirex.jungledualframes.R;

/**
 * Frame editor: the picture inside a frame picked from a row of the app's frames (d_1 to d_15,
 * each with a clear middle); save opens the share screen.
 */
public class NewFramingActivity extends AppCompatActivity {
    private static final int FRAMES = 15;
    private static Bitmap sourceBitmap;
    private Bitmap result;

    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView image = PicsEditorActivity.showEditor(this, sourceBitmap, R.string.editor_frame);
        if (image == null) {
            return;
        }
        // Saving before any frame is picked shares the unframed picture.
        result = sourceBitmap;
        LinearLayout row = findViewById(R.id.editorRow);
        // 72 dp in pixels: at density 2 each thumbnail is 144 by 144.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (int i = 1; i <= FRAMES; i++) {
            // Found by name at run time; getIdentifier gives 0 when no drawable of that name
            // exists.
            final int frame = getResources().getIdentifier("d_" + i, "drawable", getPackageName());
            ImageView thumb = new ImageView(this);
            thumb.setImageResource(frame);
            thumb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    result = framed(frame);
                    image.setImageBitmap(result);
                }
            });
            row.addView(thumb, new LinearLayout.LayoutParams(size, size));
        }
        findViewById(R.id.editorSave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PicsEditorActivity.saveAndShare(NewFramingActivity.this, result);
            }
        });
    }

    /** The picture with the frame drawn over it, stretched to its size. */
    private Bitmap framed(int frameId) {
        // Always copied from sourceBitmap, so a second pick replaces the first frame instead of
        // stacking.
        Bitmap out = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Drawable frame = ContextCompat.getDrawable(this, frameId);
        frame.setBounds(0, 0, out.getWidth(), out.getHeight());
        frame.draw(new Canvas(out));
        return out;
    }
}

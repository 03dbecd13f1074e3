package com.selrirex.jungledualframes.motion_tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.activity.PicsEditorActivity;

import segmentation.SegmentationTask;

/**
 * Motion editor: fading copies of the cut-out person trail to its left, spaced as far apart as
 * the seek bar says; save opens the share screen.
 */
public class NewMultiMotionActivity extends AppCompatActivity {
    private static final int COPIES = 5;
    private static Bitmap sourceBitmap;
    private Bitmap cutOut, result;

    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView image = PicsEditorActivity.showEditor(this, sourceBitmap, R.string.editor_motion);
        if (image == null) {
            return;
        }
        cutOut = SegmentationTask.cutOut(sourceBitmap);
        SeekBar distance = findViewById(R.id.editorSeek);
        distance.setVisibility(View.VISIBLE);
        distance.setMax(100);
        distance.setProgress(30);
        result = moved(30);
        image.setImageBitmap(result);
        distance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                result = moved(seekBar.getProgress());
                image.setImageBitmap(result);
            }
        });
        findViewById(R.id.editorSave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PicsEditorActivity.saveAndShare(NewMultiMotionActivity.this, result);
            }
        });
    }

    /**
     * The picture with COPIES copies of the person, each percent / 5 % of the width further left
     * and fainter, and the person on top.
     */
    private Bitmap moved(int percent) {
        int step = percent * sourceBitmap.getWidth() / 500;
        Bitmap out = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        for (int i = COPIES; i >= 1; i--) {
            paint.setAlpha(200 * (COPIES + 1 - i) / (COPIES + 1));
            canvas.drawBitmap(cutOut, -i * step, 0, paint);
        }
        canvas.drawBitmap(cutOut, 0, 0, null);
        return out;
    }
}

/*
 * Holds the editor plumbing the other editors share and the Pix Lab filter screen. showEditor
 * loads the plain editor layout and hands back its image view, or null after finishing the
 * activity when there is no picture; showSeekEditor builds on it, cuts the person out once and
 * reruns a PersonEffect each time the seek bar is released; saveAndShare writes a JPEG, asks for a
 * media scan and opens ShareActivity. The Pix Lab screen adds one button per colour matrix and
 * keeps the last filtered bitmap in result for saving.
 */
package com.selrirex.jungledualframes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selrirex.jungledualframes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import segmentation.SegmentationTask;

/**
 * Pix Lab, the photo editor that Home and Gallery open (extra "FromMain") on the cropped photo
 * handed to setSourceBitmap: a colour filter picked from a row (grey, sepia, invert), then save
 * and the share screen. Also holds the statics the other editors save through.
 */
public class PicsEditorActivity extends AppCompatActivity {
    /**
     * Read again on every filter tap, so each filter works on the unfiltered picture.
     */
    private static Bitmap sourceBitmap;
    private Bitmap result;

    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    /** Makes the saved file (or every file of the saved folder) known to the media store. */
    public static void refreshGallery(Context context, String path) {
        // The scan runs in the background and this returns at once; no MIME type or completion
        // callback is given.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * Writes the picture as a JPEG into Pictures/(app folder), makes it known to the media store
     * and opens the share screen on it, as the neon and wings editors do.
     */
    public static void saveAndShare(Activity activity, Bitmap picture) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_folder2));
        // Its result is not checked: a folder that cannot be made shows up as the write below
        // failing.
        folder.mkdirs();
        // The millisecond time gives each save its own name.
        File file = new File(folder, activity.getString(R.string.app_file) + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100; JPEG holds no alpha channel.
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // On failure the error text is shown and nothing is scanned or shared.
            Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        refreshGallery(activity, file.getAbsolutePath());
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("uriImage", Uri.fromFile(file).toString());
        activity.startActivity(intent);
    }

    /** Shows the plain editor layout titled title; null when there is no picture to edit. */
    public static ImageView showEditor(Activity activity, Bitmap picture, int title) {
        // Must come first: the title and image views are looked up in this layout.
        activity.setContentView(R.layout.act_plain_editor);
        ((TextView) activity.findViewById(R.id.editorTitle)).setText(title);
        if (picture == null) {
            Toast.makeText(activity, R.string.editor_no_picture, Toast.LENGTH_SHORT).show();
            // Callers must stop when null comes back; the activity only goes away after its
            // onCreate returns.
            activity.finish();
            return null;
        }
        ImageView image = activity.findViewById(R.id.editorImage);
        image.setImageBitmap(picture);
        return image;
    }

    /** An effect on the picture around its cut-out person, as strong as amount. */
    public interface PersonEffect {
        Bitmap apply(Bitmap picture, Bitmap person, int amount);
    }

    /**
     * Shows the plain editor with its seek bar (0 to max, at start) and the effect at the bar's
     * amount, worked out again when the bar is let go; save shares what is shown.
     */
    public static void showSeekEditor(final Activity activity, final Bitmap picture, int title, int max, int start,
                                      final PersonEffect effect) {
        final ImageView image = showEditor(activity, picture, title);
        if (image == null) {
            return;
        }
        // Made once per screen; each bar position reuses it and reruns only the effect.
        final Bitmap person = SegmentationTask.cutOut(picture);
        // One-element array so the listeners below can replace the shown result.
        final Bitmap[] result = {effect.apply(picture, person, start)};
        image.setImageBitmap(result[0]);
        SeekBar amount = activity.findViewById(R.id.editorSeek);
        amount.setVisibility(View.VISIBLE);
        amount.setMax(max);
        amount.setProgress(start);
        amount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Dragging alone changes nothing on screen.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Always from picture, never from the last result, so effects do not build up.
                result[0] = effect.apply(picture, person, seekBar.getProgress());
                image.setImageBitmap(result[0]);
            }
        });
        activity.findViewById(R.id.editorSave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveAndShare(activity, result[0]);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView image = showEditor(this, sourceBitmap, R.string.editor_pix_lab);
        if (image == null) {
            return;
        }
        // Saving before any filter is picked shares the unfiltered picture.
        result = sourceBitmap;
        // Each row is a 4 by 5 ColorMatrix: one line each for red, green, blue and alpha, four
        // multipliers then an added offset. The first gives all three channels the same weighted
        // sum of red, green and blue; in the third each channel becomes 255 minus itself, so a red
        // of 200 turns 55.
        float[][] filters = {
                {.33f, .59f, .11f, 0, 0, .33f, .59f, .11f, 0, 0, .33f, .59f, .11f, 0, 0, 0, 0, 0, 1, 0},
                {.39f, .77f, .19f, 0, 0, .35f, .69f, .17f, 0, 0, .27f, .53f, .13f, 0, 0, 0, 0, 0, 1, 0},
                {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}};
        // Same order as filters, so button i applies filter i.
        int[] names = {R.string.editor_filter_grey, R.string.editor_filter_sepia, R.string.editor_filter_invert};
        LinearLayout row = findViewById(R.id.editorRow);
        for (int i = 0; i < filters.length; i++) {
            final float[] filter = filters[i];
            Button button = new Button(this);
            button.setText(names[i]);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    result = filtered(sourceBitmap, filter);
                    image.setImageBitmap(result);
                }
            });
            row.addView(button);
        }
        findViewById(R.id.editorSave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveAndShare(PicsEditorActivity.this, result);
            }
        });
    }

    /**
     * Draws picture through the matrix onto a new ARGB_8888 bitmap of the same size and leaves
     * picture as it was.
     */
    static Bitmap filtered(Bitmap picture, float[] colorMatrix) {
        Bitmap out = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(colorMatrix)));
        new Canvas(out).drawBitmap(picture, 0, 0, paint);
        return out;
    }
}

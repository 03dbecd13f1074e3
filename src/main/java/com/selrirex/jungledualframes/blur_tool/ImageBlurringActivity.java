/*
 * Decodes the photo named in the intent at a reduced size and runs the shared seek-bar editor on
 * it with blurred as the effect. blurred blurs the whole picture, then draws the cut-out person
 * back over it so only the background stays soft.
 */
package com.selrirex.jungledualframes.blur_tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.activity.PicsEditorActivity;

import java.io.IOException;
import java.io.InputStream;

import utils.ImageEffectProcessor;

/**
 * Blur editor, opened from Gallery with the photo's "imageUri" (or "imagePath"): the background
 * blurred as strongly as the seek bar says, the cut-out person kept sharp; save opens the share
 * screen.
 */
public class ImageBlurringActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bar from 0 to 40, starting at 10, used as the blur radius; a failed load passes null,
        // and the editor then finishes with its message.
        PicsEditorActivity.showSeekEditor(this, load(getIntent().getStringExtra("imageUri"), getIntent().getStringExtra("imagePath")),
                R.string.editor_blur, 40, 10, ImageBlurringActivity::blurred);
    }

    /** The picture blurred with the given radius, the person drawn sharp over it. */
    private static Bitmap blurred(Bitmap picture, Bitmap cutOut, int radius) {
        // Copied as mutable ARGB_8888 so the Canvas below can draw on it.
        Bitmap out = new ImageEffectProcessor().applyEffect(picture, 1f, radius).copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawBitmap(cutOut, 0, 0, null);
        return out;
    }

    /** The photo from its content Uri (Gallery sends "null" when it has none) or its path, at most about 1080 pixels wide. */
    private Bitmap load(String uri, String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the size into options.
            options.inJustDecodeBounds = true;
            decode(uri, path, options);
            options.inJustDecodeBounds = false;
            // Integer division: 4000 px gives 3, rounded down by the decoder to 2, so 2000 px;
            // under 2160 px stays full size.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1080);
            return decode(uri, path, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private Bitmap decode(String uri, String path, BitmapFactory.Options options) throws IOException {
        if (uri == null || uri.equals("null")) {
            return BitmapFactory.decodeFile(path, options);
        }
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(uri))) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}

/*
 * Holds the extra that marks the eraser as opened from an editor, plus helpers for picture paths
 * and sizes. decodeScaledBitmap reads the picture twice: first for its bounds only, then decoded
 * at a power-of-two sample size. It then resizes the result to the exact fit.
 */
package utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** The eraser's intent extra, and the picture paths, decoding and sizes that the editors' callers use. */
public final class IntentKeys {
    /** Extra that the neon and wings editors hand EraserStckActivity: it was opened from an editor. */
    public static final String EXTRA_KEY = "opened_from";
    public static final String EXTRA_VALUE = "editor";

    private IntentKeys() {
    }

    /** The file path behind a file or media store Uri, or null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        // Any other scheme is looked up through its DATA column; a RuntimeException from the
        // query, a null cursor or an empty result all end in null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /**
     * Decodes the picture at uri, scaled down to fit within maxWidth x maxHeight with its aspect
     * kept; a smaller picture keeps its size.
     */
    public static Bitmap decodeScaledBitmap(Context context, Uri uri, float maxWidth, float maxHeight) throws IOException {
        if (uri == null) throw new FileNotFoundException("no picture");
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("not a picture: " + uri);
        int fullWidth = options.outWidth, fullHeight = options.outHeight;
        // Never above 1, so small pictures aren't enlarged; 4000 x 3000 into 1000 x 1000 gives
        // min(0.25, 0.33) = 0.25.
        float scale = Math.min(1f, Math.min(maxWidth / fullWidth, maxHeight / fullHeight));
        options.inJustDecodeBounds = false;
        // outWidth still holds the full width in the loop below, so its test reduces to scale *
        // sample * 2 <= 1: at 0.25 the sample goes 1, 2, 4 and stops, decoding 1000 x 750.
        options.inSampleSize = 1;
        while (options.outWidth * scale * options.inSampleSize * 2 <= options.outWidth) options.inSampleSize *= 2;
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) throw new IOException("not a picture: " + uri);
        int width = Math.max(1, Math.round(fullWidth * scale));
        int height = Math.max(1, Math.round(fullHeight * scale));
        // The sampled decode can be larger than the target, so only a bitmap already at the exact
        // size skips the final resize.
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap decodeScaledBitmap(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        return decodeScaledBitmap(context, uri, (float) maxWidth, (float) maxHeight);
    }

    public static int dpToPx(Context context, int dp) {
        // 16 dp at density 2.0 gives 32 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

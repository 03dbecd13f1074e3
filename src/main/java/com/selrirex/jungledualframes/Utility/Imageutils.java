/*
 * Turns camera and gallery results into upright, size-limited bitmaps for the hosting activity,
 * and writes bitmaps to files. The activity must implement ImageAttachmentListener and pass its
 * result and permission callbacks through to this class. A decoded picture comes back through
 * image_attachment with its name and Uri. createImage either saves at once or parks the save in
 * the pending fields and asks for the storage permission; request_permission_result then completes
 * or drops that parked save. Only one save can be parked at a time, so a second request before the
 * answer replaces the first.
 */
package com.selrirex.jungledualframes.Utility;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.selrirex.jungledualframes.collage.utils.ImageDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture helper for the editors. The activity forwards its camera/gallery results here; a
 * picked picture is decoded and handed back through ImageAttachmentListener.image_attachment.
 * createImage saves a bitmap, asking for the storage permission first where it is needed.
 */
public class Imageutils {

    private static final String TAG = "Imageutils";
    // Own code for the storage permission request made by createImage.
    private static final int STORAGE_PERMISSION_REQUEST = 1210;
    // Picked pictures are sampled down until a side would drop below this.
    private static final int MAX_SIDE = 1024;

    private final Activity activity;
    private final ImageAttachmentListener listener;

    // A save waiting for the storage permission.
    private Bitmap pendingBitmap;
    private String pendingName, pendingPath;
    private boolean pendingReplace;

    public Imageutils(Activity activity) {
        this.activity = activity;
        // The cast throws ClassCastException when the activity does not implement
        // ImageAttachmentListener, so only such activities can build this helper.
        this.listener = (ImageAttachmentListener) activity;
    }

    /**
     * Handles a camera or gallery result: a content/file Uri (gallery, or camera with an output
     * Uri) is decoded from the resolver, otherwise the camera thumbnail in the "data" extra is
     * used. Other results are ignored. "from" is the request code of the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result without an Intent, gives no callback at all.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        Bitmap bitmap = null;
        String filename = null;
        if (uri != null) {
            bitmap = decodeUri(uri);
            // The name is looked up from the same Uri and can be null; the fallback name below
            // covers that case.
            filename = displayName(uri);
        } else {
            Bundle extras = data.getExtras();
            // Without a Uri, a camera result carries at most a small thumbnail in the "data"
            // extra, and anything else there is ignored.
            Object thumbnail = extras != null ? extras.get("data") : null;
            if (thumbnail instanceof Bitmap) {
                bitmap = (Bitmap) thumbnail;
            }
        }
        if (bitmap == null) {
            return;
        }
        // Thumbnail results always get their name here: IMG_, then the current time in
        // milliseconds, then .jpg. Their uri stays null in the callback.
        if (filename == null || filename.isEmpty()) {
            filename = "IMG_" + System.currentTimeMillis() + ".jpg";
        }
        listener.image_attachment(requestCode, filename, bitmap, uri);
    }

    /**
     * Finishes a save that waited for the storage permission; other request codes are ignored.
     */
    public void request_permission_result(int requestCode, String[] permissions, int[] grantResults) {
        // A null pendingBitmap means no save is parked, so a repeated or unrelated permission
        // answer does nothing.
        if (requestCode != STORAGE_PERMISSION_REQUEST || pendingBitmap == null) {
            return;
        }
        // Only the first result is checked because createImage asks for that single permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveImage(pendingBitmap, pendingName, pendingPath, pendingReplace);
        } else {
            Toast.makeText(activity, "Storage permission denied, image not saved", Toast.LENGTH_SHORT).show();
        }
        // The bitmap is cleared in both branches, so a parked bitmap is saved at most once and is
        // not held after the answer.
        pendingBitmap = null;
    }

    /**
     * Saves bitmap as path/filename (PNG for a .png name, JPEG otherwise), creating the folder.
     * An existing file is overwritten only when replace is true.
     */
    public void createImage(Bitmap bitmap, String filename, String path, boolean replace) {
        // Missing input is dropped silently, with no toast and no log.
        if (bitmap == null || filename == null || path == null) {
            return;
        }
        // Writing outside the app's own folders needs the permission before Android 10.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // From Android 10 on, the save runs at once without any permission check.
            pendingBitmap = bitmap;
            pendingName = filename;
            pendingPath = path;
            pendingReplace = replace;
            // The answer arrives later through the activity, which must forward it to
            // request_permission_result for the save to happen.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
            return;
        }
        saveImage(bitmap, filename, path, replace);
    }

    private void saveImage(Bitmap bitmap, String filename, String path, boolean replace) {
        File dir = new File(path);
        // mkdirs creates missing parent folders as well; a folder that already exists skips this
        // step.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "Could not create " + path);
            return;
        }
        File file = new File(dir, filename);
        // An existing file with replace false is left untouched, and nothing is reported.
        if (file.exists() && !replace) {
            return;
        }
        // The extension is compared in lower case, so "frame.PNG" saves as PNG while "frame.webp"
        // or a name without an extension saves as JPEG. The quality of 95 only matters for JPEG,
        // because PNG is lossless.
        Bitmap.CompressFormat format = filename.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // try-with-resources closes the file even when compress or the write fails.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 95, out);
        } catch (IOException e) {
            Log.e(TAG, "Could not save " + file, e);
        }
    }

    /**
     * Two passes: bounds first to choose inSampleSize, then the sampled decode, turned upright
     * from the EXIF orientation.
     */
    private Bitmap decodeUri(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the header into outWidth and outHeight and allocates no
            // pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // A size of zero or below means the stream did not hold a decodable picture.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = ImageDecoder.calculateInSampleSize(options, MAX_SIDE, MAX_SIDE);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            // Each pass opens a fresh stream because the previous decode consumed the one before
            // it.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int degrees = 0;
            // A third stream is opened for ExifInterface, which reads the orientation tag from the
            // start of the data. getRotationDegrees gives 0, 90, 180 or 270.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                if (in != null) {
                    degrees = new ExifInterface(in).getRotationDegrees();
                }
            } catch (IOException e) {
                // No readable EXIF: keep the picture as decoded.
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // With filtering on, a 1024x768 decode rotated by 90 becomes 768x1024.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can return the same object when no change is needed, so the source
                // is recycled only when a new bitmap was made.
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
            return bitmap;
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            Log.e(TAG, "Could not decode " + uri, e);
            return null;
        }
    }

    private String displayName(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getLastPathSegment();
        }
        // Other Uris ask the provider for a display name. The projection holds only that column,
        // so it is read at index 0.
        try (Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // A provider that rejects the query makes this return null, and the caller then falls
            // back to a generated name.
            Log.w(TAG, "No display name for " + uri, e);
        }
        return null;
    }

    public interface ImageAttachmentListener {
        /**
         * When called from onActivityResult, filename is never null or empty, and uri is null for
         * camera thumbnails.
         */
        void image_attachment(int from, String filename, Bitmap file, Uri uri);
    }
}

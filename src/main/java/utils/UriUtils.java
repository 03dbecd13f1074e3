/*
 * Helpers for the screens. shareImage turns a file path or file Uri into the provider's content
 * Uri before starting a share chooser. getUri finds or creates a media store row for a saved file.
 * The rest check a path and read the screen width.
 */
package utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/** Share intents, media store Uris of saved files, and screen size for the other version's screens. */
public final class UriUtils {
    private UriUtils() {
    }

    /** Offers the picture to other apps through the system chooser, with the given text. */
    public static void shareImage(Context context, String text, Uri uri) {
        // Other apps can't open this app's file path or file Uri: they get the FileProvider's content Uri for it.
        if (uri != null && (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme()))) {
            try {
                // The authority string names the app's FileProvider and has to match the one
                // declared for it.
                uri = FileProvider.getUriForFile(context, "com.selrirex.jungledualframes.provider", new File(uri.getPath()));
            } catch (IllegalArgumentException notServed) {
                // a file outside the provider's folders is handed on as it is
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the chosen app open a content Uri without holding a read permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, text));
    }

    /**
     * The media store Uri of the picture file at path: the row that holds it, or a new row for
     * it; null when the media store takes none.
     */
    public static Uri getUri(Context context, String path) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            // An existing row's id is appended to the images collection Uri, and no row is added.
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(images, String.valueOf(cursor.getLong(0)));
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        // Reached only when no row matched; after a successful insert, a second call finds this
        // row instead of adding another.
        return context.getContentResolver().insert(images, values);
    }

    public static boolean isValidPath(String path) {
        // A null path and a whitespace-only path both count as invalid.
        return path != null && !path.trim().isEmpty();
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}

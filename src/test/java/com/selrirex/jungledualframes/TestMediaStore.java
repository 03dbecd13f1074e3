package com.selrirex.jungledualframes;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for the tests (Robolectric has none): each inserted image is a row with
 * a file under external storage's RELATIVE_PATH, listed newest first, opened through the resolver.
 */
public class TestMediaStore extends ContentProvider {
    private static final String[] COLUMNS = {Media._ID, Media.TITLE, Media.DISPLAY_NAME, Media.BUCKET_DISPLAY_NAME,
            Media.DATE_ADDED, Media.SIZE, Media.MIME_TYPE, Media.DATA};
    private final List<Object[]> rows = new ArrayList<>();

    /** Registers the media store for this test's application. */
    static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    /** Puts the picture into the media store as a JPEG (as a camera saves one); returns its Uri. */
    static Uri addPicture(String name, Bitmap picture) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Media.DISPLAY_NAME, name);
        values.put(Media.MIME_TYPE, "image/jpeg");
        values.put(Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        Uri uri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString(Media.DISPLAY_NAME);
        File file = new File(new File(Environment.getExternalStorageDirectory(), values.getAsString(Media.RELATIVE_PATH)), name);
        file.getParentFile().mkdirs();
        long id = rows.size() + 1;
        rows.add(new Object[]{id, name, name, file.getParentFile().getName(), System.currentTimeMillis() / 1000,
                0L, values.getAsString(Media.MIME_TYPE), file.getPath()});
        return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id);
    }

    /** All rows newest first, or the one row the Uri's id names. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals(String.valueOf(i + 1))) {
                cursor.addRow(rows.get(i));
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int id = (int) ContentUris.parseId(uri);
        if (id < 1 || id > rows.size()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File((String) rows.get(id - 1)[7]), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}

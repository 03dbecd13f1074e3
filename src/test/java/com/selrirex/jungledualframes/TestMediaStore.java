package com.selrirex.jungledualframes;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The device's media store, which Robolectric has none of: image rows in a database, each one a
 * file under external storage (RELATIVE_PATH/DISPLAY_NAME, or the DATA path given).
 */
public class TestMediaStore extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "title", "_display_name", "bucket_display_name",
            "date_added", "_size", "mime_type", "_data", "relative_path"};
    private SQLiteDatabase db;

    /** Registers the media store for the test's application. */
    static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** A photo put into the media store as a camera would: a JPEG in DCIM/Camera. */
    static Uri addPhoto(String name, Bitmap picture) throws IOException {
        File file = TestSupport.writeJpeg(picture, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT, bucket_display_name TEXT,"
                + " date_added INTEGER, _size INTEGER, mime_type TEXT, _data TEXT, relative_path TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!uri.getPath().contains("/images/media")) {
            return new MatrixCursor(projection == null ? COLUMNS : projection); // no thumbnails kept
        }
        if (isRow(uri)) {
            selection = "_id=" + ContentUris.parseId(uri);
        }
        return db.query("images", projection == null ? COLUMNS : projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        if (!values.containsKey("_data")) {
            File folder = Environment.getExternalStoragePublicDirectory(values.getAsString("relative_path"));
            values.put("_data", new File(folder, values.getAsString("_display_name")).getPath());
        }
        File file = new File(values.getAsString("_data"));
        file.getParentFile().mkdirs();
        values.put("_display_name", file.getName());
        values.put("title", file.getName());
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("mime_type", "image/jpeg");
        values.put("_size", file.length());
        values.put("date_added", System.currentTimeMillis() / 1000);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!isRow(uri) || !c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    private static boolean isRow(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}

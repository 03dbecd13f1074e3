/*
 * Gathers photos into an in-memory list, either from MediaStore ids in the launching intent or
 * from Pix picker results, and buildGrid turns that list into weighted rows inside collage_layout.
 * Permission checks run in onCreate and onResume, and the requestPermission flag keeps the prompt
 * to a single showing. A full grant opens the picker unless pickerOpen shows one is already up.
 * Saving takes a screenshot of collage_layout on the main thread, writes it to a file in the
 * background, and publishes the path in Shared for ShareBarActivity.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.Utility.Screenshot;
import com.selrirex.jungledualframes.Utility.Shared;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.werb.permissionschecker.PermissionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Collage screen, opened from the "Collage" cell of the category grid with Shared.str_cat_name
 * set. Photos picked with Pix are laid out together in a square grid (up to four, two per row);
 * Save writes the grid to Pictures/JPFD and opens ShareBarActivity, like the frame editors.
 *
 * Each pick adds the returned photos to the collage. A pick made when the collage is already full
 * starts a new one. The other version's collage picker opens it with its chosen photos instead
 * (extras "photo_id_list", "is_scrap_book"), all of them laid out, without the picker.
 */
public class CollageActivity extends MopubInitilizer {

    /**
     * Folder name under the public Pictures directory, also used as the log tag when the folder
     * cannot be made.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    /**
     * Request code handed to Pix; onActivityResult ignores successful results carrying any other
     * code.
     */
    private static final int PICK_REQUEST_CODE = 1;
    /**
     * Matches the frame count "4" of the Collage category entry.
     */
    private static final int MAX_PHOTOS = 4;

    private Toolbar toolbar;
    private LinearLayout collage_layout;
    private PermissionChecker permissionChecker;
    /**
     * Lets the permission prompt appear at most once. Only the Settings button re-arms it.
     */
    boolean requestPermission = true;
    private String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Decoded photos in grid order; a pick never leaves more than MAX_PHOTOS here, but the intent
     * path adds every readable id without that cap, and buildGrid then simply adds more rows.
     */
    private final ArrayList<Bitmap> photos = new ArrayList<>();
    /**
     * True while the picker is showing, so a permission grant does not open a second one.
     */
    private boolean pickerOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);

        permissionChecker = new PermissionChecker(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setTitle(Shared.str_cat_name);

        collage_layout = findViewById(R.id.collage_layout);

        findViewById(R.id.btn_add_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPicker();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty collage is refused before any capture or file is made.
                if (photos.isEmpty()) {
                    Toast.makeText(CollageActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                new saves().execute();
            }
        });

        // Asks for camera and storage access once; onRequestPermissionsResult handles the answer.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        }

        // Opened from the collage picker (MultipleImagePickerActivity) with the chosen photos'
        // MediaStore ids, it lays them out at once, as a collage or a scrap book.
        ArrayList<Long> ids = (ArrayList<Long>) getIntent().getSerializableExtra("photo_id_list");
        // Ids whose photo fails to load are skipped, so the grid can have fewer cells than ids;
        // the return keeps the picker from opening on this path.
        if (ids != null) {
            setTitle(getIntent().getBooleanExtra("is_scrap_book", false) ? R.string.collage_scrap_book : R.string.collage);
            for (long id : ids) {
                Bitmap bitmap = loadPhoto(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
                if (bitmap != null) {
                    photos.add(bitmap);
                }
            }
            buildGrid();
            return;
        }
        // The picker opens straight away, as in the frame editors.
        startPicker();
    }

    /** The photo at uri, at most about 960 pixels wide, or null if it cannot be read. */
    private Bitmap loadPhoto(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // The first pass fills only outWidth and outHeight and allocates no pixels. The stream
            // is opened again for the second pass because the first read used it up.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            // Integer division: a 4000 x 3000 photo gives 4 and decodes at 1000 x 750, while
            // anything up to 1919 px on its longer side gives 1 and decodes at full size; if the
            // bounds pass failed, outWidth is -1 and the size falls back to 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 960);
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs again after the user returns from Settings. The Settings button sets
        // requestPermission back to true, so the prompt shows once more. Otherwise it stays
        // silent.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 (PermissionChecker's) is handled.
        if (requestCode == 0) {
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                // Any denial shows a dialog that back or an outside tap cannot close; Settings
                // re-arms the prompt and opens this app's details page, Back closes the screen.
                new AlertDialog.Builder(this).setMessage(getString(R.string.enable_permissions))
                        .setPositiveButton(getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermission = true;
                                dialog.dismiss();
                                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getPackageName(), null));
                                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(localIntent);
                            }
                        }).setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).show().setCancelable(false);
            } else if (!pickerOpen) {
                // With everything granted, the picker opens only if none is already showing, e.g.
                // not when the one opened in onCreate is still up.
                startPicker();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result means the picker has closed, so a later permission grant may open it again.
        pickerOpen = false;
        // A cancel before any photo was added leaves the screen. A later cancel keeps the collage.
        if (resultCode == RESULT_CANCELED) {
            if (photos.isEmpty()) {
                finish();
            }
            return;
        }
        // Reached only for non-cancel results: a missing intent, another result code or a foreign
        // request code leaves the grid as it was.
        if (data == null || resultCode != RESULT_OK || requestCode != PICK_REQUEST_CODE) {
            return;
        }

        ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
        if (returnValue == null || returnValue.size() == 0) {
            Toast.makeText(this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
            return;
        }

        // A full collage is emptied first, so the next pick starts over; otherwise new photos are
        // appended up to the cap, e.g. with 2 held and 3 picked only the first 2 picked are added.
        if (photos.size() >= MAX_PHOTOS) {
            photos.clear();
        }
        for (String path : returnValue) {
            if (photos.size() >= MAX_PHOTOS) {
                break;
            }
            // compressImage caps each photo at 960 x 720 and applies the EXIF rotation.
            String str_image_path = Shared.compressImage(path, this);
            // A null decode skips that path, so fewer cells may appear than photos picked.
            Bitmap bitmap = BitmapFactory.decodeFile(str_image_path);
            if (bitmap != null) {
                photos.add(bitmap);
            }
        }
        if (photos.isEmpty()) {
            Toast.makeText(this, getString(R.string.image_not_loaded_properly), Toast.LENGTH_SHORT).show();
        }
        // Called even when nothing loaded; buildGrid then just empties the layout.
        buildGrid();
    }

    private void startPicker() {
        // Set before starting so a permission result that arrives while Pix is showing does not
        // open a second picker.
        pickerOpen = true;
        Pix.start(this, Options.init().setRequestCode(PICK_REQUEST_CODE));
    }

    /**
     * Rebuilds the grid: rows of two photos (one for a single photo), each row and cell sharing
     * the square equally. With three photos the last one spans the bottom row.
     */
    private void buildGrid() {
        // Old rows are dropped each time, so the grid always mirrors photos in full.
        collage_layout.removeAllViews();
        int count = photos.size();
        if (count == 0) {
            return;
        }
        int columns = count < 2 ? 1 : 2;
        // Rows are count divided by columns, rounded up: 1 photo gives 1 x 1, 3 give two rows with
        // the third alone, 4 give 2 x 2.
        int rows = (count + columns - 1) / columns;
        // 2 dp on every side of each cell, so neighbouring photos sit 4 dp apart.
        int gap = (int) (2 * getResources().getDisplayMetrics().density);

        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            collage_layout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            for (int c = 0; c < columns; c++) {
                // Row-major order: row 1, column 0 holds photo 2.
                int index = r * columns + c;
                if (index >= count) {
                    break;
                }
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(photos.get(index));
                // Zero width with weight 1 splits the row's width evenly; a lone cell in a row
                // takes the whole width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                params.setMargins(gap, gap, gap, gap);
                row.addView(imageView, params);
            }
        }
    }

    /**
     * Writes the capture to Pictures/JPFD/IMG_yyyyMMdd_HHmmss.jpg and stores the path under
     * "bm_share", where ShareBarActivity reads it. Returns the path, or null if writing failed.
     */
    private String saveBitmap(Bitmap bitmap) {
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        // A failed mkdirs is only logged; the write below then throws, and the method returns
        // null.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String catelog = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        File file = new File(catelog);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The shared path and URI change only after a successful write, so a failure leaves the
        // previous share target in place.
        Shared.SharedPrefrenceEditValues(this, "bm_share", catelog);
        Shared.share_image_path = file.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(file);
        return catelog;
    }

    /**
     * The capture is taken in onPreExecute, on the main thread, because it draws the view
     * hierarchy. The file is written in the background, then the share screen opens.
     */
    private class saves extends AsyncTask<String, Void, String> {

        /**
         * Filled in onPreExecute before doInBackground reads it; each tap creates a new saves, as
         * an AsyncTask runs only once.
         */
        private Bitmap capture;

        @Override
        protected void onPreExecute() {
            capture = Screenshot.takeScreenshot(collage_layout);
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Runs on a background thread; its return value arrives as onPostExecute's path.
            return saveBitmap(capture);
        }

        @Override
        protected void onPostExecute(String path) {
            // Null means the file was not written, so no media scan or share screen follows.
            if (path == null) {
                Toast.makeText(CollageActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                return;
            }
            // The media scan broadcast makes the new file visible to gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Shared.image_shareUri);
            sendBroadcast(mediaScanIntent);

            startActivity(new Intent(CollageActivity.this, ShareBarActivity.class));
        }
    }
}

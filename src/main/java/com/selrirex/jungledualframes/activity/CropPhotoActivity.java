/*
 * Shows the crop screen. For the "yes" image source it reads the image at the stored path, decodes
 * it at reduced size, turns it upright from its EXIF orientation and inserts the result into the
 * media store to get croppedUri. Otherwise croppedUri is parsed straight from the launching
 * intent's "cropUri" extra. PhotoFragment is added into the container once, and the finish methods
 * hand a Uri back to the caller as the activity result. Back navigation opens GalleryActivity
 * instead of closing this screen.
 */
package com.selrirex.jungledualframes.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.exifinterface.media.ExifInterface;

import com.selrirex.jungledualframes.ApplicationClass;
import com.selrirex.jungledualframes.R;

import ads.AdManager;
import base.BaseActivity;
import fragment.PhotoFragment;
import utils.CrashHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class CropPhotoActivity extends BaseActivity {
    public Uri croppedUri;
    private Bitmap croppedBitmap;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_crop_image);
        // Replaces the process-wide default uncaught-exception handler each time this screen is
        // created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        LinearLayout adContainer = findViewById(R.id.banner_ad);
        // Only the "basic" ad type shows a banner; any other value hides the container.
        if (AdManager.Companion.getAdType(getApplicationContext()).equals("basic")) {
            loadBannerAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }

        findViewById(R.id.iv_back).setOnClickListener(v -> onBackButtonClick(CropPhotoActivity.this, v));

        if (ApplicationClass.prefs.getImageSource().equals("yes")) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 decodes at half width and half height, so a 4000x3000 photo
                // becomes a 2000x1500 bitmap, a quarter of the pixels.
                options.inSampleSize = 2;

                ExifInterface exifInterface = new ExifInterface(ApplicationClass.prefs.getImagePath()); // make sure to pass image path not uri
                // A missing tag yields 0, which matches no case below, so the matrix stays
                // identity and the image is kept as stored.
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                Matrix matrix = new Matrix();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        matrix.preScale(-1.0f, 1.0f);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180.0f);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        matrix.preScale(1.0f, -1.0f);
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        // The pre-scale mirror applies before the -90 rotation, because
                        // pre-operations go ahead of what the matrix already holds.
                        matrix.postRotate(-90.0f);
                        matrix.preScale(-1.0f, 1.0f);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90.0f);
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        matrix.postRotate(90.0f);
                        matrix.preScale(-1.0f, 1.0f);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270.0f);
                        break;
                }

                Bitmap bitmap = BitmapFactory.decodeFile(ApplicationClass.prefs.getImagePath(), options); // make sure to pass image path not uri
                // The matrix is applied while copying, so a quarter turn swaps the sides:
                // 2000x1500 becomes 1500x2000. Passing true smooths the resampling.
                croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                croppedUri = saveBitmapToGallery(getApplicationContext(), croppedBitmap);
            } catch (IOException | RuntimeException unused) {
                // the image could not be read; go on without a cropped uri
            }
        } else {
            // No decoding happens on this path; the string extra is parsed as is.
            croppedUri = Uri.parse(getIntent().getStringExtra("cropUri"));
        }

        // On re-creation the fragment manager restores the existing fragment, so adding it only on
        // a fresh start avoids a second copy.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, PhotoFragment.newInstance()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Neither finish nor super is called, so this activity stays on the back stack beneath the
        // gallery.
        startActivity(new Intent(getApplicationContext(), GalleryActivity.class));
    }

    private static final void onBackButtonClick(CropPhotoActivity activity, View v) {
        activity.onBackPressed();
    }


    public final void finishWithCancel() {
        // Returns early once finishing has begun, so only the first call sets a result and
        // finishes.
        if (isFinishing()) {
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    public final void finishWithResult(Uri uri) {
        if (isFinishing()) {
            return;
        }
        Log.e("TECHTAG", "Set Back with Bitmap");
        Intent intent = new Intent();
        intent.putExtra("croppedUri", uri);
        // The caller reads the Uri under "croppedUri".
        setResult(RESULT_OK, intent);
        finish();
    }

    /*
    * This method is used to get the Uri of the converted bitmap...
    * */
    public final Uri saveBitmapToGallery(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Inserts the bitmap with the title "Title" and no description. The returned string is the
        // new item's content Uri, which is parsed and returned.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", (String) null);
        return Uri.parse(path);
    }
};

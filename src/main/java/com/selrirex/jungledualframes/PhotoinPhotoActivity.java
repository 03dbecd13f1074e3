/*
 * Lets the user place a picked photo behind a downloaded frame, move it by touch, and save or
 * share the composed result. onCreate opens the Pix picker at once; onActivityResult compresses
 * the first chosen photo and starts DownloadImages, which fetches the frame and its mask and
 * decodes the photo, then bindItem composes them through Shared.makeMaskImage and loads the photo
 * into the movable view. The bottom navigation does nothing until int_image_load becomes 1; its
 * save and share items snapshot the frame container into a JPEG under Pictures/JPFD. Steps share
 * state through fields (the three bitmaps, bool_saved, width, height) and statics in Shared such
 * as image_shareUri and Back.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.ImageView.MultiTouchListener;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.bumptech.glide.Glide;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.werb.permissionschecker.PermissionChecker;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PhotoinPhotoActivity extends AppCompatActivity implements BottomNavigation.OnMenuItemSelectionListener {
    private final String TAG = "InMobi";
    private PermissionChecker permissionChecker;
    boolean requestPermission = true;
    private ImageView img_frame;
    private ImageView img_gallery;
    private ProgressBar pb_image;
    private RelativeLayout rl_frame;
    private Toolbar toolbar;
    private BottomNavigation mBottomNavigation;
    private Bitmap bm_frame;
    private Bitmap bm_mask;
    private Bitmap bm_image;
    /**
     * 0 until bindItem finishes, then 1; gates the bottom navigation and decides whether a
     * cancelled pick leaves the screen.
     */
    private int int_image_load = 0;
    private String str_image_path = "";
    /**
     * Size of the frame container, read in onWindowFocusChanged and passed to
     * Shared.makeMaskImage; 0 before the window first gets focus.
     */
    private int width = 0;
    private int height = 0;
    private int int_back_press = 0;
    private String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private String str_adsPlacement = "";
    private ConnectionDetector cd;
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    /**
     * Result of the last saveBitmap call; set on the UI thread before saves and shares read it in
     * doInBackground.
     */
    private boolean bool_saved = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_frame);

        try {

            permissionChecker = new PermissionChecker(this);

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            setTitle(Shared.str_cat_name);

            rl_frame = findViewById(R.id.recyclerview);

            int_back_press = 0;

            cd = new ConnectionDetector(this);

            img_gallery = findViewById(R.id.gallery_image);

            // The photo view gets its touch handler now but stays disabled until bindItem enables
            // it after a photo loads.
            img_gallery.setOnTouchListener(new MultiTouchListener());
            img_gallery.setClickable(false);
            img_gallery.setEnabled(false);

            img_frame = findViewById(R.id.frame_view);
            pb_image = findViewById(R.id.pb_image);


            mBottomNavigation = findViewById(R.id.BottomNavigation);
            if (mBottomNavigation != null) {
                Typeface typeface_robotolight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(typeface_robotolight);
            }

            int_image_load = 0;
            // Opens the picker with request code 1, which onActivityResult matches to handle the
            // chosen photo.
            pickImage();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only to request code 0 with some permission denied, offering the app's settings
        // page or leaving the screen; the dialog cannot be dismissed by tapping outside or
        // pressing back.
        if (requestCode == 0 && !permissionChecker.hasAllPermissionsGranted(grantResults)) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.enable_permissions))
                    .setPositiveButton(getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-arms the flag so the next onResume, after returning from
                            // settings, checks and requests again.
                            requestPermission = true;
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show()
                    .setCancelable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before requesting so later resumes while permissions are still
        // missing do not ask again; only the settings button re-arms it.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        }

    }

    private void pickImage() {
        Pix.start(this, Options.init().setRequestCode(1));
    }

    @Override
    public void onMenuItemSelect(int i, int i1) {

        // The second argument is the item index handed to GoNext: 0 picks again, 1 saves, 2
        // shares; ignored until a photo is bound.
        if (int_image_load == 1) {
            GoNext(i1);
        }
    }


    @Override
    public void onMenuItemReselect(int i, int i1) {

        // Reselecting the same item repeats its action, so tapping save again runs another
        // snapshot and write.
        if (int_image_load == 1) {
            GoNext(i1);
        }
    }


    private void GoNext(int id) {
        if (id == 0) {

            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera Button 1 Pressed");

            // Picking again goes back through onActivityResult and DownloadImages, which downloads
            // the frame and mask again before rebinding.
            Pix.start(this, Options.init().setRequestCode(1));

        } else if (id == 1) {

            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Save Button Pressed");

            // Saving and sharing both need a photo in the movable view; otherwise only a toast is
            // shown.
            if (!hasImage(img_gallery)) {
                Toast.makeText(this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
            } else {
                new saves().execute();
            }

        } else if (id == 2) {

            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Share Button Pressed");

            if (!hasImage(img_gallery)) {
                Toast.makeText(this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
            } else
                new shares().execute();

        }
    }

    /**
     * A non-null drawable counts as an image, except a BitmapDrawable whose bitmap is null; other
     * drawable types always count.
     */
    private boolean hasImage(@NonNull ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
        }

        return hasImage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode 0 is Activity.RESULT_CANCELED; cancelling before any photo is bound calls
        // onBackPressed, while cancelling a later re-pick keeps the current photo.
        switch (resultCode) {
            case 0:
                if (int_image_load == 0) {
                    onBackPressed();
                }
                break;

            default:
                if (data == null) {
                    return;
                }

                if (resultCode == Activity.RESULT_OK) {

                    if (requestCode == 1) {
                        ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);

                        // Only the first returned path is used; an empty list keeps the current
                        // state and shows a toast.
                        if (returnValue.size() == 0) {
                            Toast.makeText(this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The compressed copy's path, not the original, is what DownloadImages
                            // decodes and bindItem loads.
                            str_image_path = Shared.compressImage(returnValue.get(0), this);

                            new DownloadImages().execute();
                        }
                    }
                    break;
                }
        }
    }

    void bindItem(final String str_url) {

        // Uses bm_image, bm_mask and bm_frame from DownloadImages and the container size from
        // onWindowFocusChanged, so it must run after both.
        Shared.makeMaskImage(this, img_frame, bm_image, bm_mask, bm_frame, width, height);

        // From here the bottom navigation acts and a later cancelled pick no longer triggers
        // onBackPressed.
        int_image_load = 1;
        pb_image.setVisibility(View.GONE);
        Glide
                .with(this)
                .load(Uri.parse("file://" + str_url))
                .into(img_gallery);

        // MATRIX makes the view draw the photo through its image matrix rather than a fit mode.
        img_gallery.setScaleType(ImageView.ScaleType.MATRIX);
        img_gallery.setClickable(true);
        img_gallery.setEnabled(true);
    }

    void getScreenSnapShot() {
        View v = findViewById(R.id.recyclerview);
        // Must run on the UI thread because it draws the view; Bitmap.createBitmap throws if the
        // container has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(c);
        } else {
            //does not have background drawable, then draw white background on the canvas
            c.drawColor(Color.WHITE);
        }
        // Draws the container with its children, so the saved picture is the frame and the photo
        // as currently positioned.
        v.draw(c);

        saveBitmap(bitmap);

    }

    public void saveBitmap(Bitmap bitmap) {
        // Pictures/JPFD on shared external storage; a failed mkdirs is only logged, and the write
        // below then fails and is reported through bool_saved.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
            }
        }

        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Names have one-second resolution, IMG_ plus eight date digits, an underscore, six time
        // digits and .jpg, so two saves in the same second write the same file.
        String path = file.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        File file1 = new File(path);
        FileOutputStream fos;
        // Reset first so a failed write leaves it false for saves and shares.
        bool_saved = false;
        try {
            fos = new FileOutputStream(file1);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            bool_saved = true;

        } catch (FileNotFoundException e) {
            // On failure the share URI is cleared so no earlier file's URI remains for sharing.
            Shared.image_shareUri = null;
            return;
        } catch (IOException e) {
            Shared.image_shareUri = null;
            return;
        }

        // Only reached after a successful write: the path goes to preferences under bm_share, a
        // media scan broadcast makes the file visible to gallery apps, and the same file URI is
        // kept in Shared.image_shareUri.
        Shared.SharedPrefrenceEditValues(this, "bm_share", path);

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        Shared.image_shareUri = uri;
        mediaScanIntent.setData(Shared.image_shareUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Shows the award_popup layout as a non-cancelable dialog with white colour rows, a cancel
     * button and a button that opens the app's Play Store page.
     */
    private void ShowMessageSnackBar(String title) {

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.award_popup, null);
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final android.app.AlertDialog dialog = dialogBuilder.create();
        LinearLayout ll_colors = dialogView.findViewById(R.id.colors);
        ll_colors.setBackgroundColor(getResources().getColor(R.color.white));

        LinearLayout ll_colors1 = dialogView.findViewById(R.id.colors1);
        ll_colors1.setBackgroundColor(getResources().getColor(R.color.white));

        LinearLayout ll_colors2 = dialogView.findViewById(R.id.colors2);
        ll_colors2.setBackgroundColor(getResources().getColor(R.color.white));

        Button btn_cancel = dialogView.findViewById(R.id.cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With Shared.Back true, onBackPressed still acts on the back key.
                Shared.Back = true;
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "dialog cancel");
            }
        });

        Button btn_sure = dialogView.findViewById(R.id.sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "rate_us");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                PhotoinPhotoActivity.this.startActivity(intent);
            }
        });

        //Show Dialog
        dialog.show();
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Sized after show to 85% by 70% of the visible display frame; e.g. a 1080x1920 frame
        // gives a 918x1344 dialog.
        dialog.getWindow().setLayout((int) (displayRectangle.width() *
                0.85f), (int) (displayRectangle.height() * 0.7f));
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Updated on every focus gain or loss; these values are what bindItem passes to
        // Shared.makeMaskImage.
        width = rl_frame.getWidth();
        height = rl_frame.getHeight();
    }


    @Override
    public void onBackPressed() {

        // When Shared.Back is false, both the back key and the up arrow, which routes here through
        // onSupportNavigateUp, do nothing.
        if (!Shared.Back)
            return;

        finish();

    }

    @Override
    protected void onStart() {
        super.onStart();
        TrackEvent("PhotoinPhotoActivity");
    }


    /**
     * Logs a screen event carrying the screen name; the map below holds the same pair.
     */
    private void TrackEvent(String screenName) {
        // Write Analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        mFirebaseAnalytics.logEvent("screen", bundle);

        Map<String, String> screen_analytics = new HashMap<>();
        screen_analytics.put(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
    }


    /**
     * Logs an editor event with the category, the frame label and the action taken, e.g. Save
     * Button Pressed.
     */
    private void TrackEvent(String cat_name, String id, String activity) {
        // Write Analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", cat_name);
        bundle.putString("frame_no", id);
        bundle.putString("option", activity);
        mFirebaseAnalytics.logEvent("editor", bundle);

        Map<String, String> screen_analytics = new HashMap<>();
        screen_analytics.put("category_name", cat_name);
        screen_analytics.put("frame_no", id);
        screen_analytics.put("option", activity);
    }


    /**
     * Logs an ads_analytics event with this screen's fixed category and the given ad unit.
     */
    private void sendGoogleAdsAnalytic(String ads_unit) {

        // Write Analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "PhotoinPhotoActivity");
        bundle.putString("option", ads_unit);
        mFirebaseAnalytics.logEvent("ads_analytics", bundle);
        Map<String, String> screen_analytics = new HashMap<>();
        screen_analytics.put("category_name", "PhotoinPhotoActivity");
        screen_analytics.put("option", ads_unit);
    }

    /**
     * Same shape as sendGoogleAdsAnalytic but logged as ads_error with the error text.
     */
    private void sendGoogleAdsErrorAnalytic(String ads_error) {

        // Write Analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "PhotoinPhotoActivity");
        bundle.putString("option", ads_error);
        mFirebaseAnalytics.logEvent("ads_error", bundle);
        Map<String, String> screen_analytics = new HashMap<>();
        screen_analytics.put("category_name", "PhotoinPhotoActivity");
        screen_analytics.put("option", ads_error);
    }



    private class DownloadImages extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread so the connectivity flag is fresh before the background step
            // reads it.
            Shared.isInternetPresent = cd.isConnectingToInternet();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            if (Shared.isInternetPresent) {
                // The mask URL is the frame URL with every f_ replaced by mask_, e.g.
                // frames/f_3.png becomes frames/mask_3.png; an f_ elsewhere in the URL is replaced
                // too.
                String str_link = Shared.str_cat_frame_link.replace("f_", "mask_");

                // Without internet none of these run, so the bitmaps keep their previous values,
                // null on the first load, and bindItem still runs.
                bm_frame = Shared.getBitmapFromURL(Shared.str_cat_frame_link);
                bm_mask = Shared.getBitmapFromURL(str_link);

                try {
                    // Decodes the compressed copy; an IOException leaves bm_image unchanged.
                    bm_image = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + str_image_path));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Always true; onPostExecute binds in every case without checking it.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            bindItem(str_image_path);
        }
    }

    private class saves extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Only reports the outcome: the snapshot and file write already happened in
            // onPreExecute on the UI thread.
            return bool_saved;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                Toast.makeText(PhotoinPhotoActivity.this, "Unable to save image...!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            // On success shows the rating dialog rather than a plain message.
            ShowMessageSnackBar(getString(R.string.your_image_saved));
        }

        @Override
        protected void onPreExecute() {
            getScreenSnapShot();
        }
    }

    private class shares extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Same as saves: the file was written in onPreExecute, and this only passes bool_saved
            // on.
            return bool_saved;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (!result) {
                Toast.makeText(PhotoinPhotoActivity.this, "Unable to save image...!!!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Opens the share screen only when the save left a URI in Shared.image_shareUri.
            if (Shared.image_shareUri != null) {
                Intent share_activity = new Intent(PhotoinPhotoActivity.this, ShareBarActivity.class);
                startActivity(share_activity);
            }
        }

        @Override
        protected void onPreExecute() {
            getScreenSnapShot();
        }
    }

}

/*
 * Shows a two-layer frame whose links come from Shared, with a photo the user picks through the
 * Pix picker placed between the layers, and saves or shares a snapshot of the result. onCreate
 * opens the picker at once. onActivityResult stores the compressed photo path, and the following
 * onResume calls DownloadFrame, which loads both layers through Glide. When the front layer is
 * ready, DownloadFrame binds the photo and unlocks the bottom-navigation actions through
 * int_image_load. Save and share both render the frame layout to a JPEG through getScreenSnapShot
 * and saveBitmap, which leave the file Uri in Shared.image_shareUri for ShareBarActivity.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.ImageView.MultiTouchListener;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.werb.permissionschecker.PermissionChecker;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WonderlandActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener {

    private final String TAG = "InMobi";

    private Toolbar toolbar;
    private ConnectionDetector cd;
    private RelativeLayout rl_frame, rl_fade;
    private ImageView img_back, img_front, img_gallery, img_fade;
    private FadingEdgeLayout mFadingEdgeLayout;
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    private BottomNavigation mBottomNavigation, mBottomNavigationFade;
    private ProgressBar pb_image;
    private PermissionChecker permissionChecker;
    /**
     * Lets onResume ask for permissions only once; the Settings button of the denial dialog sets
     * it back to true so the next resume may ask again.
     */
    boolean requestPermission = true;
    /**
     * Stays 0 until the front frame layer has loaded; the menu handlers ignore every tap while it
     * is 0.
     */
    private int int_image_load = 0;
    /**
     * Compressed path of the picked photo, empty until a pick succeeds; bindItem turns it into a
     * file Uri.
     */
    private String str_image_path = "", str_adsPlacement = "";
    private int int_back_press = 0;
    private Boolean isAdColonyReady = false;

    /**
     * The picker may use the camera, and saveBitmap writes into the public Pictures directory.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wonderland_frame);

        try {

            // onResume reads permissionChecker, so it is created first in this block.
            permissionChecker = new PermissionChecker(WonderlandActivity.this);

            /******************Interstial Ads Begin *******************/
            singleton_admob = SingeltonAdmob.getInstance();
            singleton_admob.loadadmob_Singelton(this);
            loadInterstialAdmob();

            /******************Interstial Ads End *******************/


            int_back_press = 0;

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            setTitle(Shared.str_cat_name);

            cd = new ConnectionDetector(this);
            rl_frame = findViewById(R.id.recyclerview);
            rl_fade = findViewById(R.id.fade_layout);
            mFadingEdgeLayout = findViewById(R.id.fading_edge_layout);
            img_fade = findViewById(R.id.fade_image);
            img_gallery = findViewById(R.id.gallery_image);
            // The touch listener has no effect yet: a disabled view does not dispatch to its
            // OnTouchListener, and bindItem enables the view only after a photo is bound.
            img_gallery.setOnTouchListener(new MultiTouchListener());
            img_gallery.setClickable(false);
            img_gallery.setEnabled(false);
            img_front = findViewById(R.id.frame_front);
            img_back = findViewById(R.id.frame_back);
            pb_image = findViewById(R.id.pb_image);

            // Both bars share this activity as listener, so GoNext maps positions 0, 1 and 2 the
            // same way whichever bar was tapped.
            mBottomNavigation = findViewById(R.id.BottomNavigation);
            if (mBottomNavigation != null) {
                Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(mTypeface);
            }

            mBottomNavigationFade = findViewById(R.id.BottomNavigationFade);
            if (mBottomNavigationFade != null) {
                Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
                mBottomNavigationFade.setOnMenuItemClickListener(this);
                mBottomNavigationFade.setDefaultTypeface(mTypeface);
            }

            int_image_load = 0;
            // Request code 1 must match the check in onActivityResult, or the picked photo is
            // ignored.
            Pix.start(this, Options.init().setRequestCode(1));

        } catch (Exception e) {

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up action goes through onBackPressed, so it obeys the same Shared.Back gate.
        onBackPressed();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only while a permission is missing and no request is pending from this screen.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        }
        // Runs on every resume, so returning from the picker, from Settings or from the share
        // screen reloads both layers and rebinds the current photo.
        DownloadFrame();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for request code 0 are handled; if any permission in the result was denied,
        // the dialog below offers Settings or leaving the screen.
        if (requestCode == 0) {
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                final AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.enable_permissions))
                        .setPositiveButton(getString(R.string.settings_title),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermission = true;
                                        dialog.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", getPackageName(), null));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton(getString(R.string.back),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).show();
                // With cancel disabled, the dialog closes only through one of its two buttons.
                alertDialog.setCancelable(false);
            }
        }
    }

    private void DownloadFrame() {
        Shared.isInternetPresent = cd.isConnectingToInternet();
        if (Shared.isInternetPresent) {
            // Only the front-layer listener hides the progress bar, whether that load succeeds or
            // fails.
            pb_image.setVisibility(View.VISIBLE);
            if (Shared.str_cat_frame_link != null && Shared.str_cat_frame_link.length() != 0) {
                // the front layer of a frame shares the back layer's link with "back" replaced by "front"
                String str_frame_link = Shared.str_cat_frame_link.replace("back", "front");
                // The back layer has no listener; only the front layer's completion gates the
                // editor.
                Glide.with(this).load(Shared.str_cat_frame_link).into(img_back);
                Glide.with(this).load(str_frame_link).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pb_image.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        int_image_load = 1;
                        pb_image.setVisibility(View.GONE);
                        // Binds whatever path is current, so a photo picked before the frame
                        // finishes loading appears as soon as the front layer arrives.
                        bindItem(str_image_path);
                        // Returning false lets Glide still place the drawable into img_front
                        // itself.
                        return false;
                    }
                }).into(img_front);
            } else {
                // With no frame link there is nothing to edit; the screen closes only if
                // Shared.Back is true.
                onBackPressed();
            }
        } else {
            // Without a connection neither layer loads and int_image_load is left unchanged, so
            // the menu stays locked on a fresh screen.
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMenuItemSelect(int itemId, int position) {
        if (int_image_load == 1) {
            GoNext(position);
        }
    }

    @Override
    public void onMenuItemReselect(int itemId, int position) {
        // Handled like a first selection, so tapping the already-selected item repeats its action.
        if (int_image_load == 1) {
            GoNext(position);
        }
    }

    private void GoNext(int position) {
        if (position == 0) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera Button 1 Pressed");
            // Reopens the picker with the same request code as onCreate, so a new pick replaces
            // str_image_path.
            Pix.start(this, Options.init().setRequestCode(1));
        } else if (position == 1) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Save Button Pressed");
            // Saving does not check hasImage, so a frame without a photo can still be saved.
            new saves().execute();
        } else if (position == 2) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Share Button Pressed");
            if (!hasImage(img_gallery)) {
                Toast.makeText(this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
            } else {
                new shares().execute();
            }
        }
    }

    /**
     * Takes the snapshot on the main thread, then opens the share screen when it was saved.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // The View is drawn here on the main thread; doInBackground has no work to do.
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... voids) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (Shared.image_shareUri != null) {
                // Opened with the application context, unlike the share task.
                Intent intent = new Intent(getApplicationContext(), ShareBarActivity.class);
                startActivity(intent);
            }
        }
    }

    private class shares extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... voids) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // saveBitmap sets this on every successful run and clears it on failure, so the share
            // screen opens only when the snapshot was written.
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(WonderlandActivity.this, ShareBarActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Counts any non-null drawable as an image, except a BitmapDrawable whose bitmap is null; for
     * example a non-bitmap drawable set by Glide passes, an empty view fails.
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

        // A cancelled picker leaves the screen, whether it was opened from onCreate or from the
        // first menu item, and for any request code.
        if (resultCode == RESULT_CANCELED) {
            onBackPressed();
            return;
        }

        // A result without an Intent carries no image list, so nothing is read.
        if (data == null)
            return;

        if (resultCode == RESULT_OK && requestCode == 1) {
            ArrayList<String> img_return = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);

            if (img_return.size() == 0) {
                Toast.makeText(this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                return;
            }

            // Only the first returned image is used; the photo is bound later, when the next
            // onResume reloads the frame.
            str_image_path = Shared.compressImage(img_return.get(0), this);
            str_adsPlacement = "Placement : " + "onSetImageResultActivity";
        }
    }

    void bindItem(String str_image_path1) {
        // The stored value is a plain file path, so the scheme is prefixed here before Glide loads
        // it.
        Glide.with(this).load(Uri.parse("file://" + str_image_path1)).into(img_gallery);
        // MATRIX makes the view draw with its image matrix instead of fitting the image to its
        // bounds.
        img_gallery.setScaleType(ImageView.ScaleType.MATRIX);
        img_gallery.setClickable(true);
        // Enabling the view lets the MultiTouchListener set in onCreate receive touches.
        img_gallery.setEnabled(true);
    }

    void getScreenSnapShot() {
        // This is the same layout as rl_frame, so the snapshot holds the back layer, the photo and
        // the front layer in their drawing order.
        View u = findViewById(R.id.recyclerview);
        // Uses the laid-out size at 4 bytes per pixel; a 1080 by 1080 view needs 4,665,600 bytes,
        // and a view with zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(u.getWidth(), u.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable = u.getBackground();
        // The background, or white when there is none, gives the snapshot an opaque base before
        // the children are drawn over it.
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        u.draw(c);

        saveBitmap(b);
    }

    public void saveBitmap(Bitmap bitmap) {
        // A failed mkdirs is only logged; the write below then fails inside the caught
        // IOException.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
            }
        }

        // Names have one-second resolution, so two saves within the same second write the same
        // file and the second overwrites the first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String path = file.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        File imagePath = new File(path);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // The compress result is checked only after the stream is closed, so a failed compress
            // still closes the file before it is deleted.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            if (!compressed) {
                throw new IOException("compress failed");
            }

        } catch (IOException ignored) {
            // Removes the partial file and clears the Uri, so neither task opens the share screen
            // with an earlier snapshot.
            imagePath.delete();
            Shared.image_shareUri = null;
            return;
        }
        // The path and Uri are stored only when the write succeeded.
        Shared.SharedPrefrenceEditValues(this, "bm_share", path);
        // The media scanner broadcast asks the system to index the new file so gallery apps can
        // list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Shared.image_shareUri = Uri.fromFile(new File(path));
        intent.setData(Shared.image_shareUri);
        sendBroadcast(intent);
    }

    /**
     * Builds a non-cancelable rating dialog from the award_popup layout: cancel sets Shared.Back
     * and logs "dialog cancel", while the other button logs "rate_us" and opens the app's store
     * page.
     */
    private void ShowMessageSnackBar(final String str_message) {

        android.app.AlertDialog dialog;
        LayoutInflater layoutInflater;

        layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.award_popup, null);

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(false);

        dialog = builder.create();

        /**colour scheme**/
        LinearLayout colors = dialogView.findViewById(R.id.colors);
        // All three colour containers get the same white background.
        colors.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout colors1 = dialogView.findViewById(R.id.colors1);
        colors1.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout colors2 = dialogView.findViewById(R.id.colors2);
        colors2.setBackgroundColor(getResources().getColor(R.color.white));
        Button cancel = dialogView.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting Shared.Back keeps later back presses on this screen working.
                Shared.Back = true;
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "dialog cancel");
            }
        });
        Button sure = dialogView.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "rate_us");
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                startActivity(intent1);
            }
        });

        dialog.show();

        /**size the dialog to the visible screen and make its window background transparent**/
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Sized after show to 85% of the visible width and 70% of its height; a 1080 by 2000
        // visible frame gives a 918 by 1400 dialog.
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * 0.7f));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Logs a Firebase "screen" event whose only parameter is the given screen name.
     */
    private void TrackEvent(String screenName) {
        FirebaseAnalytics firebaseAnalytics;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        firebaseAnalytics.logEvent("screen", bundle);
        Map map = new HashMap();
        map.put("screen_name", screenName);
    }

    /**
     * Click Event Track Method
     **/
    private void TrackEvent(String categoryName, String frameNo, String option) {
        FirebaseAnalytics firebaseAnalytics;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", categoryName);
        bundle.putString("frame_no", frameNo);
        bundle.putString("option", option);
        firebaseAnalytics.logEvent("editor", bundle);
        Map map = new HashMap();
        map.put("category_name", categoryName);
        map.put("frame_no", frameNo);
        map.put("option", option);
    }

    @Override
    public void onBackPressed() {
        // While Shared.Back is false, back presses, the up action, a cancelled picker and a
        // missing frame link all leave the screen open.
        if (!Shared.Back) {
            return;
        }
        // Finishes directly instead of calling the superclass handler.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the screen event is logged again each time the activity becomes
        // visible, including returns from the picker or share screen.
        TrackEvent("WonderlandActivity");
    }
}

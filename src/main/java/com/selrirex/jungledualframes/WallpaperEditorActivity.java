/*
 * Puts a photo the user picks under a frame image, optionally runs it through an effects screen,
 * and then sets the frame as wallpaper, saves a snapshot of frame and photo together, or closes.
 * onCreate loads the frame through DownloadFrame and opens the Pix picker at once.
 * onActivityResult binds the chosen photo into a touch-driven ImageView and offers the effects
 * dialog. The bottom navigation acts only after the frame is on screen, which is when
 * int_image_load becomes 1. Category name, frame link, frame number, screen number, result bitmaps
 * and the saved image Uri are shared with other screens through static fields on Shared.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.ImageView.MultiTouchListener;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.werb.permissionschecker.PermissionChecker;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Receives bottom navigation taps through onMenuItemSelect and onMenuItemReselect, and both of
 * these route the tapped position to GoNext.
 */
public class WallpaperEditorActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener{

    /**
     * GoNext sets this to true, and onBackPressed uses it to log the exit as "Back" rather than
     * "Nothing".
     */
    boolean clickinActivity = false;
    /**
     * Set to true in the save task's onPostExecute, whether or not the share screen was opened.
     */
    boolean clickSave = false;
    /**
     * Makes onResume ask for permissions only once. The settings button in the denial dialog sets
     * it back to true, so the check runs again when the user returns.
     */
    boolean requestPermission = true;
    String TAG = "WallpaperEditorActivity";
    /**
     * Stays 0 until a frame bitmap is shown and is then 1. Both menu callbacks ignore taps while
     * it is 0.
     */
    private int int_image_load = 0;
    private int int_back_press = 0;
    /**
     * Counts save taps in GoNext.
     */
    private int savePress = 0;
    private Boolean isAdColonyReady = false;
    private String str_adsPlacement = "";
    /**
     * Path of the photo picked through Pix. CreateBitmap reads it again when the user accepts
     * effects.
     */
    private String str_image_path = "";
    /**
     * Subfolder of the public Pictures directory that receives saved snapshots. It is also the log
     * tag for a failed mkdirs.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    /**
     * Request code for PrismaActivity. It differs from code 1, which the Pix picker uses, so
     * onActivityResult can tell the two results apart.
     */
    public static final int PRISMA_REQUEST_CODE_ONE = 1001;
    private ImageView img_frame,img_gallery_one;
    private ProgressBar pb_image;
    private ConnectionDetector cd;
    private BottomNavigation mBottomNavigation;
    /**
     * Camera and external storage write permissions, checked on every onResume until they have
     * been requested once.
     */
    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private PermissionChecker permissionChecker;
    private String incentivizedPlacementId;
    private Toolbar toolbar;
    private LinearLayout ll_image_view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_edt);
        // All setup runs inside one try whose catch is empty. An exception at any step skips every
        // step after it, including the frame load and the picker.
        try {
            permissionChecker = new PermissionChecker(this);
            // The ad singleton is loaded and the interstitial requested before any views are
            // bound.
            singleton_admob = SingeltonAdmob.getInstance();

            singleton_admob.loadadmob_Singelton(WallpaperEditorActivity.this);

            loadInterstialAdmob();

            int_back_press = 0;

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The toolbar becomes the action bar with the up arrow hidden, so back is left to
            // onBackPressed.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);


            // Three category names, matched ignoring case, get localized titles. Any other name is
            // shown as the title unchanged.
            if (Shared.str_cat_name.equalsIgnoreCase("Nature Wallpaper")) {
                setTitle(getString(R.string.nature_wallpaper));
            } else if (Shared.str_cat_name.equalsIgnoreCase("Jungle Wallpaper")) {
                setTitle(getString(R.string.jungle_wallpaper));
            } else if (Shared.str_cat_name.equalsIgnoreCase("Garden Wallpaper")) {
                setTitle(getString(R.string.garden_wallpaper));
            } else {
                setTitle(Shared.str_cat_name);
            }

            cd = new ConnectionDetector(this);
            loadMopubBannerBottom();

            ll_image_view = findViewById(R.id.image_layout);
            img_gallery_one = findViewById(R.id.gallery_image_one);
            // The photo view gets a MultiTouchListener but stays disabled until bindItem enables
            // it after a photo is picked.
            img_gallery_one.setOnTouchListener(new MultiTouchListener());
            img_gallery_one.setClickable(false);
            img_gallery_one.setEnabled(false);
            img_frame = findViewById(R.id.frame_view);
            pb_image = findViewById(R.id.pb_image);
            mBottomNavigation = findViewById(R.id.BottomNavigation);
            // The bottom bar is optional in the layout. When it is present, it gets this activity
            // as listener and a Roboto Light typeface from assets.
            if (mBottomNavigation != null) {
                Typeface mTf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(mTf);
            }

            // The flag is reset before DownloadFrame. On screen 1 DownloadFrame may set it to 1
            // right away, and on screen 2 it sets it later in the Glide callback.
            int_image_load = 0;
            DownloadFrame();
            // The photo that goes under the frame; onActivityResult takes it under code 1.
            Pix.start(this, Options.init().setRequestCode(1));
        }catch(Exception ignored)
        {

        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Up navigation goes through onBackPressed, so the same Shared.Back gate applies to it.
        onBackPressed();
        return true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before asking. Closing the system permission dialog resumes the
        // activity again, and this keeps that from starting another request.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        }
        // This refreshes the connection check, and its result is not used here.
        cd.isConnectingToInternet();
    }

    private void StartAdVideo(){
            // Only records ShareBarActivity as the source in Shared.ClickFromActivity.
            Shared.ClickFromActivity = "ShareBarActivity";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled. If any permission is refused, a non-cancelable dialog
        // offers the app's system settings page or Back, and Back finishes the activity.
        if (requestCode == 0) {
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.enable_permissions)).setPositiveButton(getString(R.string.settings_title),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-arms the request, so onResume checks again once the user
                                // comes back from settings.
                                requestPermission = true;
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }).setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).show().setCancelable(false);

            }
        }
    }

    private void DownloadFrame()
    {
        // Connectivity is stored in Shared before the frame is chosen, so other screens can read
        // it.
        Shared.isInternetPresent = cd.isConnectingToInternet();
        // On screen 1 the frame link is a drawable resource id written as a decimal string, and
        // the frame is shown with no network. A null or empty link leaves the spinner as it is and
        // the menu locked.
        if (Shared.int_screen_num == 1)
        {
            if (Shared.str_cat_frame_link != null && Shared.str_cat_frame_link.length() != 0) {
                img_frame.setImageResource(Integer.parseInt(Shared.str_cat_frame_link));
                ll_image_view.setVisibility(View.VISIBLE);
                pb_image.setVisibility(View.GONE);
                int_image_load = 1;
            }
        }
        else if (Shared.int_screen_num == 2)
        {
            // On screen 2 the image area stays hidden and the spinner shows while Glide fetches
            // the frame URL.
            ll_image_view.setVisibility(View.GONE);
            if (Shared.isInternetPresent)
            {
                pb_image.setVisibility(View.VISIBLE);
                if (Shared.str_cat_frame_link != null && Shared.str_cat_frame_link.length() != 0) {
                    Glide.with(this)
                            .asBitmap()
                            .load(Shared.str_cat_frame_link)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    RelativeLayout rl_frame = findViewById(R.id.frame_layout);
                                    // The frame container takes the bitmap's pixel size, centered.
                                    // For example, a 720 by 1280 bitmap gives 720 by 1280 layout
                                    // params, so a later snapshot has the frame's own dimensions.
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                                    lp.gravity = Gravity.CENTER;
                                    rl_frame.setLayoutParams(lp);
                                    img_frame.setImageBitmap(bitmap);
                                    int_image_load = 1;
                                    ll_image_view.setVisibility(View.VISIBLE);
                                    pb_image.setVisibility(View.GONE);
                                }
                            });
                } else {
                    // With no link the activity tries to leave, but onBackPressed does nothing
                    // unless Shared.Back is true.
                    onBackPressed();
                }
            } else {
                // When offline, only a toast appears. The image area stays hidden and
                // int_image_load stays 0, so every menu tap is ignored. Screen numbers other than
                // 1 and 2 fall through with no action.
                Toast.makeText(WallpaperEditorActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onMenuItemSelect(int itemId, int position) {
        // Taps before the frame is loaded are dropped.
        if (int_image_load == 1) {
            GoNext(position);
        }
    }

    @Override
    public void onMenuItemReselect(int itemId, int position) {
        // Reselecting the current tab repeats its action, so a second tap on Save saves again.
        if (int_image_load == 1) {
            GoNext(position);
        }
    }

    /**
     * Position 0 sets the frame as wallpaper and position 1 saves a snapshot. Position 2 logs a
     * Share event and closes the activity. Any other position only marks that the user acted.
     */
    private void GoNext(int itemId)
    {
        clickinActivity = true;
        if (itemId == 0) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "set_as_wallpaper");
            (new DownloadImage()).execute();
        }
        else if (itemId == 1) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Save");
            savePress++;
            (new saves(this)).execute();
        }
        else if (itemId == 2) {
            TrackEvent(Shared.str_cat_name,"Frame No: " + Shared.str_frame_number ,"Share");

            finish();
        }
    }

    /**
     * Counts a view as having an image when it has a drawable. For a BitmapDrawable, its bitmap
     * must also be non-null.
     */
    private boolean hasImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable)drawable).getBitmap() != null;
        }

        return hasImage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or a missing intent is ignored for both request codes.
        if (resultCode == RESULT_CANCELED)
            return;
        if (data == null)
            return;
        // Code 1 is the Pix picker. It returns a list of paths, and only the first path is used.
        // An empty list shows a toast.
        if (resultCode == RESULT_OK && requestCode == 1) {
            ArrayList returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            if (returnValue.size() == 0) {
                Toast.makeText(WallpaperEditorActivity.this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                return;
            } else {
                str_image_path = (String)returnValue.get(0);
                bindItem(str_image_path,img_gallery_one);
            }
        } else if (requestCode == PRISMA_REQUEST_CODE_ONE && resultCode == RESULT_OK) {
            // The effects screen hands its result back through Shared.bm_result_prisma, not
            // through the intent.
            img_gallery_one.setImageBitmap(Shared.bm_result_prisma);
        }
    }

    void bindItem(String str_path, ImageView imageView) {
        Glide.with(this).load(Uri.parse("file://" + str_path)).into(imageView);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Enabling the view here is what lets the touch listener from onCreate move the photo.
        imageView.setClickable(true);
        imageView.setEnabled(true);
        str_adsPlacement = "Placement : onSetImageResultActivity";
        ShowPrismaDialog();
    }

    public void ShowPrismaDialog()
    {
        // The dialog is non-cancelable, so the user must choose. Yes logs Effect_yes, builds a
        // downscaled copy of the picked photo into Shared.bm_prisma and opens PrismaActivity for a
        // result. No logs prisma_no and closes the dialog.
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.do_you_want_artistic_effects));
        dialog.setPositiveButton(getString(R.string.yes), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        TrackEvent(Shared.str_cat_name,"" ,"Effect_yes");
                        Shared.bm_prisma = CreateBitmap(str_image_path);
                        Intent intentPrisma;
                        intentPrisma = new Intent(WallpaperEditorActivity.this,PrismaActivity.class);
                        startActivityForResult(intentPrisma, PRISMA_REQUEST_CODE_ONE );
                    }
                });
        dialog.setNegativeButton(getString(R.string.no), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        TrackEvent(Shared.str_cat_name,"" ,"prisma_no");
                        dialog.cancel();
                    }
                });
        dialog.show();
    }

    private Bitmap CreateBitmap(String path)
    {
        Bitmap bm = null;
        try {
            // The full image is decoded from the file Uri and then passed with 500 to
            // Shared.getResizedBitmap. On OutOfMemoryError or any other exception, an alert is
            // shown and null is returned.
            bm = Shared.getResizedBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + path)), 500);
        } catch (OutOfMemoryError e) {
            this.showAlertMessage(this.getString(R.string.memory_full));
        } catch (Exception e) {
            this.showAlertMessage(this.getString(R.string.error_occured));
        }
        return bm;
    }

    private void showAlertMessage(String message) {
       // The alert cannot be cancelled, and its OK button finishes the activity, so every
       // CreateBitmap failure ends this screen.
       android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });
        builder.show();
    }

    void getScreenSnapShot()
    {
        // Renders the frame container, which holds the frame and the photo under it, into an
        // ARGB_8888 bitmap at its current size. The view must already be laid out, because
        // createBitmap rejects a width or height of zero.
        View rootView = findViewById(R.id.frame_layout);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = rootView.getBackground();
        if (bgDrawable != null)
        {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        }
        else
        {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // The view draws over the background or white fill, so transparent parts of the frame come
        // out white or background, not transparent.
        rootView.draw(canvas);
        saveBitmap(bitmap);
    }

    public void saveBitmap(Bitmap bitmap)
    {
        // If mkdirs fails, the failure is only logged. The FileOutputStream below then throws, and
        // the catch handles it.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        // Names use second resolution, so two saves within the same second get the same name, and
        // the second save overwrites the first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String mImageName = mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".png";
        File imageFile = new File(mImageName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imageFile);
            // Written at quality 100 before the stream is flushed and closed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (IOException e) {
            // Clearing the shared Uri on failure tells the save task not to open ShareBarActivity.
            Log.e(TAG, "Failed to save snapshot", e);
            Shared.image_shareUri = null;
            return;
        }

        // The path and Uri are recorded and broadcast only after the write above succeeded.
        Shared.SharedPrefrenceEditValues(WallpaperEditorActivity.this, "bm_share", mImageName);
        // The media scanner broadcast makes the new file appear in the gallery, and the same Uri
        // is kept for the share screen.
        Intent intent3 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File sharefile = new File(mImageName);
        Shared.share_image_path = sharefile.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(sharefile);
        intent3.setData(Shared.image_shareUri);
        sendBroadcast(intent3);
    }

    /**
     * Despite its name, this shows a non-cancelable dialog, not a snackbar. Cancel sets
     * Shared.Back, so onBackPressed still acts on the back key.
     */
    private void ShowMessageSnackBar(String str_msg)
    {
        final LinearLayout Linear_AppDialogColor,Linear_AppDialogColor1,Linear_AppDialogColor2;
        View view = getLayoutInflater().inflate(R.layout.award_popup, null);
        final Button button_sure,button_cancel;
        final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        alert.setView(view);
        alert.setCancelable(false);
        final android.app.AlertDialog dialog = alert.create();
        Linear_AppDialogColor = view.findViewById(R.id.colors);
        // The three sections of the popup layout are colored white.
        Linear_AppDialogColor.setBackgroundColor(getResources().getColor(R.color.white));
        Linear_AppDialogColor1 = view.findViewById(R.id.colors1);
        Linear_AppDialogColor1.setBackgroundColor(getResources().getColor(R.color.white));
        Linear_AppDialogColor2 = view.findViewById(R.id.colors2);
        Linear_AppDialogColor2.setBackgroundColor(getResources().getColor(R.color.white));
        button_cancel = view.findViewById(R.id.cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This cancel button is the only place in this file that sets Shared.Back, which
                // is what lets onBackPressed finish the activity.
                Shared.Back = true;
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name,"" ,"dialog cancel");
                StartAdVideo();
            }
        });
        button_sure = view.findViewById(R.id.sure);
        button_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name,"" ,"rate_us");
                Intent callIntent = new Intent(Intent.ACTION_VIEW);
                // The confirm button logs rate_us and opens this app's store listing through
                // ACTION_VIEW.
                callIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                startActivity(callIntent);
            }
        });

        dialog.show();

        // Sizing happens after show, against the visible display frame. For example, a 1080 by
        // 1920 frame gives an 918 by 1344 dialog, which is 85 and 70 percent. The transparent
        // background lets the layout's own shapes show.
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85F), (int) (displayRectangle.height() * 0.7F));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onBackPressed(){
        // Back is swallowed completely while Shared.Back is false.
        if (!Shared.Back){
            return;
        }
        else
        {
            if (!clickinActivity) {
                // The exit is logged as "Nothing" if no menu item was used, otherwise as "Back",
                // and then the activity finishes.
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Nothing");
            } else {
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Back");
            }
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Does all its work on the main thread. onPreExecute takes and writes the snapshot,
     * doInBackground only returns true, and onPostExecute decides whether to open the share
     * screen.
     */
    private class saves extends AsyncTask<String, Void, Boolean>
    {
        /**
         * Held weakly so the pending task does not keep a destroyed activity in memory. It is
         * checked again in onPostExecute.
         */
        private final WeakReference<WallpaperEditorActivity> savedual;

        public saves(WallpaperEditorActivity savedual){
            super();
            this.savedual = new WeakReference(savedual);
        }

        @Override
        protected void onPreExecute() {
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean str) {
            // ShareBarActivity opens only if the snapshot was written and the activity still
            // exists and is not finishing; clickSave is set either way.
            if (this.savedual.get() != null && !savedual.get().isFinishing() && Shared.image_shareUri != null)
            {
                Intent int_intent = new Intent(getApplicationContext(), ShareBarActivity.class);
                startActivity(int_intent);
            }
            clickSave = true;
        }
    }

    /**
     * Takes the same snapshot in onPreExecute. Afterwards it marks ShareBarActivity as the source
     * and opens that screen only when the save produced a Uri.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {
        private shares() {
            super();
        }

        protected void onPreExecute() {
            WallpaperEditorActivity.this.getScreenSnapShot();
        }

        protected Boolean doInBackground(String... params) {
            return Boolean.valueOf(true);
        }

        protected void onPostExecute(Boolean str) {
            Shared.ClickFromActivity = "ShareBarActivity";
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(WallpaperEditorActivity.this, ShareBarActivity.class);
                WallpaperEditorActivity.this.startActivity(intent);
            }
        }
    }

    /**
     * Decodes the frame off the main thread and applies it as the system wallpaper. This is the
     * frame bitmap alone, not the frame combined with the photo.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        DownloadImage() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... URL) {

            // Uses the frame link in Shared, not the URL arguments. Screen 1 decodes it as a
            // resource id, and any other screen opens it as a network URL.
            String imageURL = Shared.str_cat_frame_link;
            Bitmap bitmap = null;
            try {
                if (Shared.int_screen_num == 1) {
                    // Screen 1 holds a drawable resource id in the frame link.
                    bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(imageURL));
                } else {
                    // Download Image from URL
                    InputStream input = new java.net.URL(imageURL).openStream();
                    // Decode Bitmap
                    bitmap = BitmapFactory.decodeStream(input);
                }
            } catch (Exception e) {
                // A parse, network or decode failure leaves the bitmap null, which onPostExecute
                // treats as nothing to apply.
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {

                WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperEditorActivity.this);
                try {
                    // The toast and the NONE marker follow only when setBitmap returns without an
                    // IOException.
                    wallpaperManager.setBitmap(result);
                    Shared.ClickFromActivity = "NONE";
                    Toast.makeText(WallpaperEditorActivity.this, getString(R.string.image_set_as_wallpaper), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void TrackEvent(String screenname)
    {
        // Logs a "screen" event with the given name under screen_name.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenname);
        mFirebaseAnalytics.logEvent("screen", bundle);
        Map<String, String> params = new HashMap<String, String>();
        params.put("screen_name", screenname);
    }

    /**
     * Logs editor_wallpaper. Only the category and the label go into the bundle, as cat_sub and
     * option.
     */
    private void TrackEvent(String category, String action, String label)
    {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("cat_sub", category);
        bundle.putString("option", label);
        mFirebaseAnalytics.logEvent("editor_wallpaper", bundle);
        Map<String, String> params = new HashMap<String, String>();
        params.put("cat_sub", category);
        params.put("option", label);
    }

    private void sendGoogleAdsAnalytic(String option)
    {
        // Logs ads_analytics with a fixed category_name and the given option.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(WallpaperEditorActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "SingleFrameLandActivity");
        bundle.putString("option", option);
        mFirebaseAnalytics.logEvent("ads_analytics", bundle);

        Map<String, String> params = new HashMap<String, String>();
        params.put("category_name","SingleFrameLandActivity");
        params.put("option", option);
    }

    private void sendGoogleAdsErrorAnalytic(String option)
    {
        // Same bundle shape as sendGoogleAdsAnalytic, but logged under the ads_error event.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(WallpaperEditorActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "SingleFrameLandActivity");
        bundle.putString("option", option);
        mFirebaseAnalytics.logEvent("ads_error", bundle);
        Map<String, String> params = new HashMap<String, String>();
        params.put("category_name", "SingleFrameLandActivity");
        params.put("option", option);
    }

}

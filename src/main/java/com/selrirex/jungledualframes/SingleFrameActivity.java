/*
 * Lets the user pick one photo, lays a downloaded frame over it, and then saves it, opens more
 * options on it, or hands the framed view to a voice screen. onCreate launches the Pix picker with
 * request code 1. onActivityResult compresses the first picked path and calls DownloadFrame, whose
 * Picasso callback sets int_image_load and calls bindItem to show the photo. Bottom navigation is
 * ignored until int_image_load is 1; after that, GoNext routes each tab index to repick, save,
 * close or more options. Save and more options capture the R.id.recyclerview view through
 * getScreenSnapShot, which writes a JPEG and publishes its path and URI through Shared fields that
 * the next screen checks.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Screenshot;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.selrirex.jungledualframes.Utility.TouchImageView;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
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

/**
 * Screen state lives in the fields below and in static Shared fields; singleton_admob and the ad
 * loaders called in onCreate are inherited, since this class does not declare them.
 */
public class SingleFrameActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener{
    private final String TAG = "InMobi";
    private TouchImageView img_gallery;
    private ImageView img_frame;
    private ProgressBar pb_image;
    private BottomNavigation mBottomNavigation;
    /**
     * Folder name under the public Pictures directory for saved images; its temp subfolder holds
     * the single more-options image, and the same name serves as the log tag for folder failures.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    private ConnectionDetector cd;
    private Toolbar toolbar ;
    private PermissionChecker permissionChecker;
    View content;
    /**
     * Gates the permission request in onResume so it fires once; it is set back to true when the
     * user is sent to app settings, so the request repeats on return if permissions are still
     * missing.
     */
    boolean requestPermission = true;
    /**
     * Set once a photo has been picked; the voice button and the voice dialog refuse to go on
     * without it.
     */
    boolean bool_add_image=false;
    /**
     * Set once the voice flow has started; after that, Save skips the voice prompt and saves
     * directly.
     */
    boolean bool_add_voice=false;
    /**
     * int_image_load stays 0 until the frame download finishes. While it is 0, bottom navigation
     * is ignored and a cancelled picker leaves the screen. savePress only counts Save presses.
     */
    private int int_image_load=0,savePress=0;
    /**
     * Path of the compressed copy of the picked photo, bound into img_gallery after the frame
     * download.
     */
    private String str_image_path = "";
    private String str_adsPlacement="";
    private int int_back_press=0;
    /**
     * Checked in onResume; PermissionChecker requests them when any one is missing.
     */
    private String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_frame);

        try {
            // Ad setup runs first, before any view lookups.
            singleton_admob = SingeltonAdmob.getInstance();
            singleton_admob.loadadmob_Singelton(this);
            loadInterstialAdmob();

            AlertWithNative_new();
            permissionChecker = new PermissionChecker(this);
            int_back_press = 0;
            /**
             * Processing Toolbar
             * */
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            // The title comes from the category held in Shared.
            setTitle(Shared.str_cat_name);

            /**
             * ADD VOICE
             * */
            TextView btn_add = findViewById(R.id.btn_add_voice);
            btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Voice needs a picked photo because AddVoice captures the framed view before
                    // opening the audio screen.
                    if(bool_add_image){
                        bool_add_voice = true;
                        TrackEvent(Shared.str_cat_name,"Frame No: "+ Shared.str_frame_number,"btn_add_voice");
                        Shared.ClickFromActivity_audio ="none";
                        new AddVoice().execute();
                    } else {
                        Toast.makeText(SingleFrameActivity.this, getString(R.string.please_select_image_first),Toast.LENGTH_SHORT).show();
                    }

                }
            });
            /**
             * Bottom Banner
             * */
            loadMopubBannerBottom();

            cd = new ConnectionDetector(this);

            img_gallery = findViewById(R.id.gallery_image);
            // The photo view stays inert until bindItem fills it, so gestures cannot act on an
            // empty view.
            img_gallery.setClickable(false);
            img_gallery.setEnabled(false);
            img_frame = findViewById(R.id.frame_view);
            pb_image = findViewById(R.id.pb_image);

            mBottomNavigation = findViewById(R.id.BottomNavigation);
            if(mBottomNavigation!=null){
                Typeface typeFaceRobotoCondensedRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(typeFaceRobotoCondensedRegular);
            }
            // Reset before the first picker launch, so that a cancel seen in onActivityResult
            // while this is 0 leaves the screen instead of showing an empty editor.
            int_image_load = 0;
            Pix.start(this, Options.init().setRequestCode(1));
        } catch (Exception e){

        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled: a denial offers settings or closes the screen, and a
        // full grant relaunches the picker.
        if (requestCode == 0){
            if (!this.permissionChecker.hasAllPermissionsGranted(grantResults)){
                new AlertDialog.Builder(this).setMessage(this.getString(R.string.enable_permissions))
                        .setPositiveButton(this.getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reset so that onResume asks again when the user comes back from
                                // settings.
                                requestPermission = true;
                                dialog.dismiss();
                                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getPackageName(), null));
                                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(localIntent);
                            }
                        }).setNegativeButton(SingleFrameActivity.this.getString(R.string.back),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).show().setCancelable(false);
            } else {
                Pix.start(this, Options.init().setRequestCode(1));
            }
        }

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
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks only when a permission is missing and the one-shot flag allows it; the flag is
        // cleared first, so resuming after the system dialog does not ask a second time.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            this.permissionChecker.requestPermissions();
        }
        cd.isConnectingToInternet();

    }

    private void DownloadFrame() {
        // The connectivity result is stored in Shared as well as used here. When offline, only a
        // toast appears: the photo is never bound and navigation stays blocked.
        Shared.isInternetPresent = cd.isConnectingToInternet();
        if (Shared.isInternetPresent) {
            pb_image.setVisibility(View.VISIBLE);
            // A null or empty frame link leaves nothing to overlay, so the screen tries to go back
            // instead.
            if(Shared.str_cat_frame_link!=null&&Shared.str_cat_frame_link.length()!=0){
                Picasso.get().load(Shared.str_cat_frame_link)
                        .into(img_frame, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The frame is marked loaded and the photo is bound only after the
                                // frame download finishes. Until then, navigation stays blocked.
                                int_image_load = 1;
                                pb_image.setVisibility(View.GONE);
                                bindItem(str_image_path);
                            }

                            @Override
                            public void onError(Exception e) {
                                // Failure is handled like success, so the photo still shows and
                                // navigation unblocks, only without a frame.
                                int_image_load = 1;
                                pb_image.setVisibility(View.GONE);
                                bindItem(str_image_path);
                            }
                        });
            } else {
                onBackPressed();
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMenuItemSelect(final int i, int i1) {
        // The second argument is the tab index passed to GoNext; taps made before the frame
        // finishes loading are dropped.
        if(int_image_load==1){
            GoNext(i1);
        }
    }

    @Override
    public void onMenuItemReselect(int i, int i1) {
        // Reselecting a tab repeats its action, so tapping Save twice runs the save path twice.
        if(int_image_load==1){
            GoNext(i1);
        }
    }

    private void GoNext(int i) {
        // Index 0 repicks with the same request code, so the result passes through
        // onActivityResult and DownloadFrame again.
        if(i==0){
            TrackEvent(Shared.str_cat_name,"Frame No: "+ Shared.str_frame_number,"Camera Button 1 Pressed");
            Pix.start(this, Options.init().setRequestCode(1));
        } else if(i==1){
            TrackEvent(Shared.str_cat_name,"Frame No: "+ Shared.str_frame_number,"Save Button Pressed");
            savePress++;
            // The first Save asks about recording voice; once the voice flow has started, Save
            // writes the image directly.
            if (!bool_add_voice) {
                showAlertForVoice(getString(R.string.record_audio), getString(R.string.do_you_want_to_record_audio));
            } else {
                new saves().execute();
            }
        } else if(i==2){
            // Index 2 closes the screen without saving.
            finish();
        } else if(i==3){
            TrackEvent(Shared.str_cat_name,"Frame No: "+ Shared.str_frame_number,"More");
            // Index 3 needs a drawable in the photo view, which hasImage checks.
            if (!hasImage(img_gallery)) {
                Toast.makeText(this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
            } else {
                // The capture runs synchronously here, so the URI check below sees its result; a
                // write that throws leaves image_shareUri null, and the screen stays put.
                getScreenSnapShot("More");
                Shared.ClickFromActivity2="dual_moreoption";
                Shared.ClickFromActivity2="";
                if (Shared.image_shareUri != null) {
                    startActivity(new Intent(this, MoreOptionsTools.class));
                }
            }
        }
    }

    /**
     * True when the view holds a drawable and, for a BitmapDrawable, its bitmap is present; any
     * other drawable type counts as present.
     */
    private boolean hasImage(@NonNull ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable)drawable).getBitmap() != null;
        }

        return hasImage;
    }

    /**
     * Non-cancelable prompt shown on the first Save: Yes opens the voice flow instead of saving,
     * and No saves at once.
     */
    private void showAlertForVoice(String title, String Ms) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(SingleFrameActivity.this);
        alertDialogBuilder.setCancelable(false);
        // set title
        alertDialogBuilder.setTitle(title);
        // set dialog message
        alertDialogBuilder.setMessage(Ms);
        alertDialogBuilder.setPositiveButton(SingleFrameActivity.this.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Voice still needs a picked photo; without one, only a toast appears and nothing
                // is saved.
                if (bool_add_image) {
                    bool_add_voice = true;
                    TrackEvent(Shared.str_cat_name,"Frame No: "+ Shared.str_frame_number,"btn_add_voice");
                    new AddVoice().execute();
                } else {
                    Toast.makeText(SingleFrameActivity.this, getString(R.string.please_select_image_first),Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialogBuilder.setNegativeButton(SingleFrameActivity.this.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                new saves().execute();
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel before the first frame load tries to leave through onBackPressed; after it, the
        // current photo stays.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (int_image_load == 0) {
                onBackPressed();
            }
            return;
        }
        if (data == null) {
            return;
        }

        // Only the first path is used, even if the picker returns several.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            int size = returnValue.size();
            if (size == 0) {
                Toast.makeText(this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                return;
            }
            // bindItem later loads this compressed copy, not the original file.
            str_image_path = Shared.compressImage(returnValue.get(0), SingleFrameActivity.this);
            bool_add_image=true;
            // The frame download runs after every new pick, and bindItem is called only from its
            // callback.
            DownloadFrame();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    void bindItem(String path) {
        // Shared.getGalleryIMGSize fills Shared.imageWidth and Shared.imageHeight, which are read
        // just below.
        Shared.getGalleryIMGSize(Uri.parse("file://" + path));
        // Only images under 400 in both dimensions take this branch: for example, 300x350 is
        // decoded and passed to Shared.getResizedBitmap with 600, while 300x800 goes to Picasso.
        // Decode failures are swallowed, leaving the view as it was.
        if (Shared.imageWidth < 400 && Shared.imageHeight < 400) {
            try {
                Bitmap realImage = null;
                realImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse("file://" + str_image_path));
                realImage = Shared.getResizedBitmap(realImage, 600);
                img_gallery.setImageBitmap(realImage);
            } catch (Exception exception) {
            }
        } else {
            Picasso.get()
                    .load(Uri.parse("file://" + path))
                    .into(img_gallery);
        }
        // Matrix scaling is set for every bound image, and the view is then enabled for touch.
        img_gallery.setScaleType(ImageView.ScaleType.MATRIX);
        img_gallery.setClickable(true);
        img_gallery.setEnabled(true);
    }

    /**
     * TAKE SCREENSHOT
     */
    void getScreenSnapShot(String string) {
        // Captures the container view through its drawing cache.
        View iv = findViewById(R.id.recyclerview);
        iv.setDrawingCacheEnabled(true);
        iv.buildDrawingCache(true);
        Bitmap bitmap = iv.getDrawingCache();
        // "More", in any case, writes the fixed temp file; any other value writes a new
        // timestamped file in the gallery folder.
        if (string.equalsIgnoreCase("More")) {
            saveBitmapMore(bitmap);
        } else {
            saveBitmap(bitmap);
        }
        // The cache is dropped only after the save methods have compressed the bitmap, since the
        // cached bitmap belongs to it.
        iv.setDrawingCacheEnabled(false);
        iv.destroyDrawingCache();
    }

    public void saveBitmapMore(Bitmap bitmap) {
        // A null capture returns without touching the Shared share fields.
        if (bitmap == null) {
            return;
        }
        // Temp subfolder; the one file inside it is rewritten on every more-options capture.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME+"/temp");
        // A failed folder creation is only logged; the write below then throws and clears the
        // share URI.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                    + IMAGE_DIRECTORY_NAME + " directory");
        }
        String photoFile = "IMG_More.jpg";

        String catelog = mediaStorageDir.getPath() + File.separator + photoFile;
        File SdkSet = new File(catelog);
        // The previous temp image is removed before the new one is written.
        if(SdkSet.exists()){
            SdkSet.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(SdkSet);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The size is published to Shared only after a successful write.
            Shared.BitmapWidth = bitmap.getWidth();
            Shared.BitmapHeight = bitmap.getHeight();

        } catch (Exception e) {
            // A failed write clears the URI, which GoNext and the AsyncTasks check before starting
            // the next screen.
            Shared.image_shareUri = null;
            return;
        }
        File file = new File(catelog);
        Shared.share_image_path = file.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(file);
    }

    public void saveBitmap(Bitmap bitmap) {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(IMAGE_DIRECTORY_NAME,
                    "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
        }
        // Names have one-second resolution, so two saves within the same second share a name, and
        // the later one replaces the earlier file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String photoFile = "IMG_"+timeStamp + ".jpg";

        String catelog = mediaStorageDir.getPath() + File.separator + photoFile;
        File SdkSet;
        SdkSet = new File(catelog);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(SdkSet);
            // A false return from compress becomes an IOException, so it takes the same path as a
            // failed open.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException();
            }
            out.flush();
            out.close();
        } catch (IOException e) {
            Shared.image_shareUri = null;
            return;
        }
        // The path is also kept in shared preferences under bm_share.
        Shared.SharedPrefrenceEditValues(this, "bm_share", catelog);

        // A media scan broadcast makes the saved file appear in the gallery.
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(catelog);
        Shared.share_image_path = file.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(file);
        mediaScanIntent.setData(Shared.image_shareUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Rating dialog built from award_popup: cancel sets Shared.Back, which lets onBackPressed
     * close the screen, and the other button opens this app's store page.
     */
    private void ShowMessageSnackBar(String s) {
        View view = getLayoutInflater().inflate(R.layout.award_popup, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        final android.app.AlertDialog dialog = builder.create();

        LinearLayout aa = view.findViewById(R.id.colors);
        aa.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout aa1 = view.findViewById(R.id.colors1);
        aa1.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout aa2 = view.findViewById(R.id.colors2);
        aa2.setBackgroundColor(getResources().getColor(R.color.white));

        Button img = view.findViewById(R.id.cancel);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shared.Back = true;
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name,"","dialog cancel");
                StartAdVideo();
            }
        });
        Button txt = view.findViewById(R.id.sure);
        txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name,"","rate_us");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                startActivity(i);
            }
        });
        dialog.show();
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Sized after show() to 85% of the visible width and 70% of the visible height; for
        // example, a 1080x2000 frame gives 918x1400.
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f),
                (int) (displayRectangle.height() * 0.7f));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    public void onBackPressed() {
        // Back closes the screen only when Shared.Back is true; otherwise the press is consumed
        // and nothing happens. DownloadFrame and onActivityResult also go through this check.
        if(!Shared.Back){ } else{
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start logs a screen event.
        TrackEvent("SingleFrameActivity");
    }

    /**
     * Logs a Firebase "screen" event carrying screen_name.
     */
    private void TrackEvent(String str_cat_name) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", str_cat_name);
        mFirebaseAnalytics.logEvent("screen", bundle);
        Map<String, Object> map = new HashMap();
        map.put("screen_name", str_cat_name);
    }

    /**
     * Logs an "editor" event; Type carries the frame label, such as "Frame No: 3".
     */
    private void TrackEvent(String Category,String Type,String Name) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", Category);
        bundle.putString("frame_no", Type);
        bundle.putString("option", Name);
        mFirebaseAnalytics.logEvent("editor", bundle);
        Map<String, Object> map = new HashMap();
        map.put("category_name", Category);
        map.put("frame_no", Type);
        map.put("option", Name);
    }

    /**
     * Logs an "ads_analytics" event tagged with this screen's name.
     */
    private void sendGoogleAdsAnalytic(String Name) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "SingleFrameActivity");
        bundle.putString("option", Name);
        mFirebaseAnalytics.logEvent("ads_analytics", bundle);
        Map<String, Object> map = new HashMap();
        map.put("category_name", "SingleFrameActivity");
        map.put("option", Name);
    }

    /**
     * Logs an "ads_error" event with the same fields.
     */
    private void sendGoogleAdsErrorAnalytic(String Name) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "SingleFrameActivity");
        bundle.putString("option", Name);
        mFirebaseAnalytics.logEvent("ads_error", bundle);
        Map<String, Object> map = new HashMap();
        map.put("category_name", "SingleFrameActivity");
        map.put("option", Name);
    }

    private void StartAdVideo() {

    }

    /**
     * Captures into a timestamped file, marks Shared.ClickFromActivity, and opens the share screen
     * only if the write succeeded.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            content = findViewById(R.id.recyclerview);
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Shared.ClickFromActivity = "ShareBarActivity";
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(SingleFrameActivity.this, ShareBarActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * After the capture, the share screen opens only when a share URI is set.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, which the view capture requires, so
            // doInBackground has nothing left to do.
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(getApplicationContext(), ShareBarActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Same steps as the more-options tab: a temp capture, then MoreOptionsTools if a URI was set.
     */
    private class MoreOption extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            getScreenSnapShot("More");
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(SingleFrameActivity.this, MoreOptionsTools.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Stores a capture of content in Shared.PrismaBitmap, then opens AudioActivity.
     */
    private class AddVoice extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            content = findViewById(R.id.recyclerview);
            // Captured in onPreExecute, on the UI thread, and stored in Shared before
            // AudioActivity starts.
            Shared.PrismaBitmap = Screenshot.takeScreenshot(content);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            startActivity(new Intent(SingleFrameActivity.this, AudioActivity.class));
        }
    }
}

/*
 * Lets the user place a photo inside a frame, optionally add a voice recording, and then save,
 * share or pass the result on. onCreate sets up ads, permissions, the toolbar and the bottom menu.
 * For the "ov_" category it opens the Pix image picker at once; for other categories DownloadFrame
 * loads the frame, either from a drawable resource id or from a URL through Glide. State moves
 * through static fields of Shared (category, frame link, image path, share URI) and through
 * int_image_load, which keeps the bottom menu locked until it becomes 1. Save and More draw the
 * frame container into a JPEG under Pictures/JPFD, and the next activity is started only when
 * Shared.image_shareUri ends up non-null.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.Utility.BitmapProcessing;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Screenshot;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.selrirex.jungledualframes.Utility.TouchImageView;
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

/**
 * Receives bottom-menu taps through onMenuItemSelect and onMenuItemReselect, which both hand the
 * tapped position to GoNext.
 */
public class NewDoubleExpsureActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener {
    /**
     * Folder name under the public Pictures directory: saveBitmap writes into it and
     * saveBitmapMore writes into its "temp" subfolder.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    private ImageView img_frame;
    private ProgressBar pb_image;
    private TouchImageView img_gallery;
    private Toolbar toolbar;
    /**
     * Assigned only in overlay(), as the base bitmap's size, which is also applied to the
     * container layout.
     */
    private int ovHeight;
    private int ovWidth;
    private ConnectionDetector cd;
    /**
     * Stays 0 until a frame or picked image is in place (or the Glide load reports back), then
     * becomes 1; menu actions need 1, and a cancelled picker while it is 0 triggers onBackPressed.
     */
    private int int_image_load = 0;
    /**
     * Incremented on each Save tap in GoNext.
     */
    private int savePress = 0;
    /**
     * Set by any bottom-menu action; onBackPressed uses it to log "Back" instead of "Nothing".
     */
    boolean clickinActivity = false;
    /**
     * Becomes true once onActivityResult places a picked image; the voice paths require it, and it
     * lets More run even when the frame view has no image.
     */
    boolean bool_add_image=false;
    /**
     * Once true, Save skips the record-audio prompt and saves directly.
     */
    boolean bool_add_voice=false;
    private int int_back_press = 0;
    private BottomNavigation mBottomNavigation;
    /**
     * View captured into Shared.PrismaBitmap for the audio screen; AddVoice.onPreExecute assigns
     * it before taking the screenshot.
     */
    View content;
    /**
     * Request code passed to Pix.start; onActivityResult handles a picked image only when the
     * result carries this same code.
     */
    private int RequestCode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_frame);
        // Any exception during setup is caught and ignored, so the steps after the one that threw
        // do not run.
        try {

            // Loads the shared ad singleton and an interstitial before any view setup.
            singleton_admob = SingeltonAdmob.getInstance();
            singleton_admob.loadadmob_Singelton(NewDoubleExpsureActivity.this);

            loadInterstialAdmob();

            // Created here because onResume, which always runs after onCreate, calls
            // isLackPermissions on it.
            permissionChecker = new PermissionChecker(this);
            int_back_press = 0;
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            setTitle(Shared.str_cat_name);
            // For "bo_" frames the container is forced to a centred square the width of the
            // screen; for example, a 1080 px wide display gives a 1080x1080 container.
            if (Shared.str_cat_file_link.equalsIgnoreCase("bo_")) {
                int widthbo = getResources().getDisplayMetrics().widthPixels;
                RelativeLayout rl = findViewById(R.id.recyclerview);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthbo, widthbo);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                rl.setLayoutParams(params);
            }
            final TextView btn_add_voice=findViewById(R.id.btn_add_voice);
            // The voice button starts hidden; its listener still requires a picked image and, when
            // one is present, stores a screenshot of content in Shared.PrismaBitmap.
            btn_add_voice.setVisibility(View.GONE);
            btn_add_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bool_add_image){
                        bool_add_voice=true;
                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
                        Shared.ClickFromActivity_audio="none";
                        Shared.PrismaBitmap=Screenshot.takeScreenshot(content);
                    }else{
                        Toast.makeText(NewDoubleExpsureActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            loadMopubBannerBottom();
            cd = new ConnectionDetector(this);
            img_gallery = findViewById(R.id.gallery_image);
            // The gallery view stays unclickable and disabled until onActivityResult or SetImage
            // gives it a bitmap.
            img_gallery.setClickable(false);
            img_gallery.setEnabled(false);
            img_frame = findViewById(R.id.frame_view);
            pb_image = findViewById(R.id.pb_image);
            mBottomNavigation = findViewById(R.id.BottomNavigation);
            if (mBottomNavigation != null) {
                // The font asset is loaded, and the listener attached, only when the layout
                // contains the bottom navigation view.
                Typeface Roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(Roboto);
            }
            int_image_load = 0;
            // "ov_" frames skip the frame download: the picker opens immediately, the progress bar
            // is hidden, and the rel_trans background is removed. Every other category goes
            // through DownloadFrame.
            if (Shared.str_cat_file_link.equalsIgnoreCase("ov_")) {
                pb_image.setVisibility(View.GONE);
                Pix.start(this, Options.init().setRequestCode(RequestCode));
                RelativeLayout rl = findViewById(R.id.rel_trans);
                rl.setBackground(null);
            } else {
                DownloadFrame();
            }
            // Broadcasts a media scan for the root of external storage.
            refreshAndroidGallery(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void DownloadFrame() {
        // Stores the connectivity result in Shared so other screens can read it.
        Shared.isInternetPresent = cd.isConnectingToInternet();
        // Screen 1: the frame link holds a drawable resource id written as a decimal string, which
        // is parsed to int. The flag is set to 1 before SetImage applies the chosen effect to the
        // image at Shared.str_image_path.
        if (Shared.int_screen_num == 1) {
            pb_image.setVisibility(View.GONE);
            if (Shared.str_cat_frame_link.length() != 0 && Shared.str_cat_frame_link != null) {
                img_frame.setImageResource(Integer.parseInt(Shared.str_cat_frame_link));
                int_image_load = 1;
                new SetImage().execute();

            }
        } else if (Shared.int_screen_num == 2) {
            if (Shared.isInternetPresent) {
                pb_image.setVisibility(View.VISIBLE);
                if (Shared.str_cat_frame_link.length() != 0 && Shared.str_cat_frame_link != null) {
                    Glide.with(this)
                            .load(Shared.str_cat_frame_link)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    pb_image.setVisibility(View.GONE);
                                    // Failure also sets the flag to 1, so the menu unlocks even
                                    // without a frame. Returning false from both callbacks lets
                                    // Glide apply the result or error to the view itself.
                                    int_image_load = 1;
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    pb_image.setVisibility(View.GONE);
                                    int_image_load = 1;
                                    return false;
                                }
                            })
                            .into(img_frame);

                } else {
                    // An empty link leaves through onBackPressed, which finishes only when
                    // Shared.Back is true.
                    onBackPressed();
                }
            } else {
                // Offline: only a toast is shown, and int_image_load stays 0, so every menu action
                // remains blocked.
                Toast.makeText(NewDoubleExpsureActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void refreshAndroidGallery(Uri fileUri) {
        // On KITKAT and later, only the given URI is scanned. Older versions ignore fileUri and
        // broadcast ACTION_MEDIA_MOUNTED for all of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(fileUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    private PermissionChecker permissionChecker;
    /**
     * Lets onResume request permissions only once; it is set back to true only by the Settings
     * button of the denial dialog.
     */
    boolean requestPermission = true;
    private final String TAG = "InMobi";

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for request code 0 are handled; other codes are ignored.
        if (requestCode == 0) {
            // If any permission is denied, a non-cancellable dialog offers app settings or leaving
            // the activity. Settings re-arms requestPermission, so the next onResume asks again.
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                new AlertDialog.Builder(NewDoubleExpsureActivity.this).setMessage(getString(R.string.enable_permissions)).setPositiveButton(getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermission = true;
                                dialog.dismiss();
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                ).setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                        .show()
                        .setCancelable(false);

            } else {
                // All permissions granted: the image picker opens with the same RequestCode used
                // everywhere else.
                Pix.start(this, Options.init().setRequestCode(RequestCode));
            }
        }
    }

    /**
     * Writes to one fixed file, Pictures/JPFD/temp/IMG_More.jpg, so each More action replaces the
     * previous one. A null bitmap returns at once and leaves Shared.image_shareUri as it was.
     */
    public void saveBitmapMore(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME + "/temp");
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                // A failed mkdirs is only logged; the FileOutputStream below then throws, and the
                // catch clears the share URI.
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        String imageMore = folder.getPath() + File.separator + "IMG_More" + ".jpg";
        File file = new File(imageMore);
        // The old file is deleted first so the new JPEG replaces it rather than adding to it.
        if (file.exists()) file.delete();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100; the bitmap's dimensions are recorded in Shared only after the
            // stream closes without error.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Shared.BitmapWidth = bitmap.getWidth();
            Shared.BitmapHeight = bitmap.getHeight();

        } catch (Exception e) {
            Shared.image_shareUri = null;
            return;
        }
        // The share path and URI are set only when the write above succeeded.
        File shareFile = new File(imageMore);
        Shared.share_image_path = shareFile.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(shareFile);
    }

    /**
     * Checked in onResume: when either permission is missing, both are requested through
     * PermissionChecker.
     */
    private String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onResume() {
        super.onResume();
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            // The flag is cleared before requesting, because the system permission dialog pauses
            // and resumes the activity, and without this onResume would ask again in a loop.
            requestPermission = false;
            permissionChecker.requestPermissions();
        }
        // The connectivity result is discarded here.
        cd.isConnectingToInternet();
    }

    @Override
    public void onMenuItemSelect(int id, int position) {
        // Menu actions are ignored until a frame or a picked image has loaded, or the frame has
        // failed to load, and set int_image_load to 1.
        if (int_image_load == 1) {
            GoNext(position);
        }
    }

    @Override
    public void onMenuItemReselect(int id, int position) {
        // Uses the same gate as onMenuItemSelect, so tapping the current tab again repeats its
        // action.
        if (int_image_load == 1) {
            GoNext(position);
        }
    }

    /**
     * Maps menu positions: 0 opens the picker, 1 saves, 2 finishes, 3 opens more options; any
     * other position only sets clickinActivity.
     */
    private void GoNext(int position) {

        clickinActivity = true;
        if (position == 0) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera");
            Pix.start(this, Options.init().setRequestCode(RequestCode));
        } else if (position == 1) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Save");
            savePress++;
            // Until audio has been added, Save asks whether to record; both answers lead to either
            // AudioActivity or the saves task.
            if (!bool_add_voice){
                showAlertForVoice(getString(R.string.record_audio),getString(R.string.do_you_want_to_record_audio));
            }else{
                new saves().execute();
            }
        } else if (position == 2) {
            finish();
        } else if (position == 3) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "More");
            // The frame view or a picked image must be present here.
            if (hasImage(img_frame) || bool_add_image) {
                // The snapshot is taken synchronously on the UI thread, and saveBitmapMore sets or
                // clears Shared.image_shareUri. MoreOptionsTools opens only when the write
                // succeeded.
                getScreenSnapShot("More");
                Shared.ClickFromActivity2 = "dual_moreoption";
                if (Shared.image_shareUri != null) {
                    startActivity(new Intent(NewDoubleExpsureActivity.this, MoreOptionsTools.class));
                }
            } else {
                Toast.makeText(NewDoubleExpsureActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    // A BitmapDrawable only counts as an image when it actually holds a bitmap
    private boolean hasImage(@NonNull ImageView view) {
        Drawable drawable = view.getDrawable();
        // Any non-null drawable that is not a BitmapDrawable, such as a ColorDrawable, counts as
        // an image.
        boolean hasImage = (drawable != null);
        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable)drawable).getBitmap() != null;
        }
        return hasImage;
    }
    /**
     * The dialog cannot be cancelled. "Yes" with a picked image marks voice as added and runs
     * AddVoice, which opens AudioActivity instead of saving. "Yes" without an image only shows a
     * toast. "No" runs saves.
     */
    private void showAlertForVoice(String title, String message) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(NewDoubleExpsureActivity.this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (bool_add_image){
                            bool_add_voice=true;
                            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
                            new AddVoice().execute();
                        }else{
                            Toast.makeText(NewDoubleExpsureActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        alertDialogBuilder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        new saves().execute();

                    }
                });
        alertDialogBuilder.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        try {
            // A cancel before anything has loaded leaves through onBackPressed. A cancel after a
            // frame or image is loaded keeps the current screen.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (int_image_load == 0) {
                    onBackPressed();
                }
                return;
            }
            if (imageReturnedIntent == null) {
                return;
            }
            // Only the first returned path is used. The compressed copy's path goes into
            // Shared.str_image_path, which bindItem reads instead of its own argument.
            if (resultCode == Activity.RESULT_OK && requestCode == RequestCode) {
                ArrayList<String> returnValue = imageReturnedIntent.getStringArrayListExtra(Pix.IMAGE_RESULTS);
                if (returnValue.size() == 0) {
                    Toast.makeText(NewDoubleExpsureActivity.this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Setting the flag here unlocks the menu even when the frame itself never loaded.
                int_image_load = 1;
                Shared.str_image_path = Shared.compressImage(returnValue.get(0), NewDoubleExpsureActivity.this);
                bool_add_image=true;

                img_gallery.setImageBitmap(bindItem(Shared.str_image_path));
                // MATRIX scale type makes the ImageView draw through its image matrix rather than
                // fitting the bitmap automatically.
                img_gallery.setScaleType(ImageView.ScaleType.MATRIX);
                img_gallery.setClickable(true);
                img_gallery.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(NewDoubleExpsureActivity.this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Draws bm2, stretched to bm1's size, over bm1 on a new bitmap with bm1's config, then resizes
     * the container to match. For example, a 700x500 bm1 gives a 700x500 result and a 700x500 px
     * container. Changing layout params requires the UI thread.
     */
    private Bitmap overlay(Bitmap bm1, Bitmap bm2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bm1.getWidth(), bm1.getHeight(), bm1.getConfig());
        Bitmap bmp2 = Bitmap.createScaledBitmap(bm2, bm1.getWidth(), bm1.getHeight(), false);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bm1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        ovWidth = bm1.getWidth();
        ovHeight = bm1.getHeight();
        RelativeLayout rl = findViewById(R.id.recyclerview);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ovWidth, ovHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        rl.setLayoutParams(params);
        return bmOverlay;
    }

    Bitmap bindItem(String img_path) {
        Bitmap myBitmap = null, myBitmapNew = null;
        try {
            myBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + Shared.str_image_path));
            myBitmapNew = Shared.getResizedBitmap(myBitmap, 700);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myBitmapNew;
    }

    // Divides the value by the display density scale (densityDpi / 160)
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // For example, densityDpi 480 gives a scale of 3, so 30 becomes 10.
        float px = dp / (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Picks a BitmapProcessing filter by Shared.str_exposure_frame, ignoring case. E2 and E4 give
     * the same contrast, and E5 and E10 the same tint. An unlisted code such as "E7", or any
     * exception, returns null, and SetImage then leaves the gallery view unchanged.
     */
    private Bitmap ApplyEffect(Bitmap varback) {
        Bitmap bitmap_t = null;
        try {
            if (Shared.str_exposure_frame.equalsIgnoreCase("E1")) {
                bitmap_t = BitmapProcessing.tint(varback, Color.parseColor("#FFF27B35"));
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E2")) {
                bitmap_t = BitmapProcessing.contrast(varback, -30);
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E3")) {
                bitmap_t = BitmapProcessing.gamma(varback, 4, 10, 0);
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E4")) {
                bitmap_t = BitmapProcessing.contrast(varback, -30);
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E5")) {
                bitmap_t = BitmapProcessing.tint(varback, Color.parseColor("#FFF2B885"));
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E6")) {
                bitmap_t = BitmapProcessing.gamma(varback, 0, 19, 40);
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E8")) {
                bitmap_t = BitmapProcessing.gamma(varback, 0, 18, 22);
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E9")) {
                bitmap_t = BitmapProcessing.grayscale(varback);
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E10")) {
                bitmap_t = BitmapProcessing.tint(varback, Color.parseColor("#FFF2B885"));
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E11")) {
                bitmap_t = BitmapProcessing.tint(varback, Color.parseColor("#FFF3C538"));
            }
        } catch (Exception e) {

        }
        return bitmap_t;
    }

    void getScreenSnapShot(String Option) {
        View v1 = findViewById(R.id.recyclerview);
        // The bitmap matches the container's current size, so the view must already be laid out; a
        // zero width or height makes Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap bitmapOne = Bitmap.createBitmap(v1.getWidth(), v1.getHeight(), Bitmap.Config.ARGB_8888);
        // For "ov_" only the gallery image view is captured, because that category has no frame
        // container background to keep.
        if (Shared.str_cat_file_link.equalsIgnoreCase("ov_")) {
            v1 = findViewById(R.id.gallery_image);
            bitmapOne = Bitmap.createBitmap(v1.getWidth(), v1.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmapOne);
        // The background is drawn before the view so it sits underneath the view's content in the
        // captured bitmap.
        Drawable drawable = v1.getBackground();
        if (drawable != null) drawable.draw(canvas);
        else canvas.drawColor(Color.TRANSPARENT);
        v1.draw(canvas);
        // "More" writes the fixed temp file; any other option writes a new timestamped file
        // through saveBitmap.
        if (Option.equalsIgnoreCase("More")) {
            saveBitmapMore(bitmapOne);
        } else {
            saveBitmap(bitmapOne);
        }
    }

    public void saveBitmap(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        // The name is built from the pattern yyyyMMdd_HHmmss, so two saves within the same second
        // target the same file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String selected_image = folder.getPath() + File.separator + "IMG_" + timeStamp + ".png";
        File file = new File(selected_image);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Shared.image_shareUri = null;
            return;
        }
        // On success the path is stored in preferences under "bm_share" and in Shared. The same
        // file URI is then sent for a media scan so the gallery lists it.
        Shared.SharedPrefrenceEditValues(NewDoubleExpsureActivity.this, "bm_share", selected_image);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File shareFile = new File(selected_image);
        Shared.share_image_path = shareFile.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(shareFile);
        intent.setData(Shared.image_shareUri);
        sendBroadcast(intent);
    }

    /**
     * The snapshot runs in onPreExecute on the UI thread, where the views can be drawn.
     * doInBackground does no work, and onPostExecute opens ShareBarActivity only when saveBitmap
     * set a URI.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(String... arg2) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean th) {
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(getApplicationContext(), ShareBarActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Takes the snapshot in doInBackground, then records the caller in Shared.ClickFromActivity
     * and opens ShareBarActivity when a share URI was set.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... arg2) {
            getScreenSnapShot("");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean th) {
            Shared.ClickFromActivity = "ShareBarActivity";
            if (Shared.image_shareUri != null) {
                Intent shareIntent = new Intent(NewDoubleExpsureActivity.this, ShareBarActivity.class);
                startActivity(shareIntent);
            }
        }
    }

    /**
     * Decodes the picked image on the UI thread, applies the exposure effect in the background,
     * and sets the result on the UI thread. The progress bar is hidden even when the effect
     * returns null.
     */
    private class SetImage extends AsyncTask<String, Void, Boolean> {
        private Bitmap bm_resize, bm_effect;

        @Override
        protected void onPreExecute() {
            bm_resize = bindItem(Shared.str_image_path);
        }

        @Override
        protected Boolean doInBackground(String... arg2) {
            bm_effect = ApplyEffect(bm_resize);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean th) {
            pb_image.setVisibility(View.GONE);
            if (bm_effect != null) {
                img_gallery.setImageBitmap(bm_effect);
                img_gallery.setScaleType(ImageView.ScaleType.MATRIX);
                img_gallery.setClickable(true);
                img_gallery.setEnabled(true);
            }
        }
    }

    /**
     * Writes the "More" snapshot in doInBackground and then opens MoreOptionsTools if the file
     * write set a URI.
     */
    private class MoreOption extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... arg2) {
            getScreenSnapShot("More");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean th) {
            if (Shared.image_shareUri != null) {
                Intent shareIntent = new Intent(NewDoubleExpsureActivity.this, MoreOptionsTools.class);
                startActivity(shareIntent);
            }
        }
    }
    /**
     * content is looked up and screenshot into Shared.PrismaBitmap on the UI thread.
     */
    private class AddVoice extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            content= findViewById(R.id.recyclerview);
            Shared.PrismaBitmap=Screenshot.takeScreenshot(content);
        }

        @Override
        protected Boolean doInBackground(String... arg2) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean th) {
            // AudioActivity is started whether or not the screenshot produced a bitmap.
            startActivity(new Intent(NewDoubleExpsureActivity.this, AudioActivity.class));

        }
    }

    /**
     * Shows the rate-us dialog (award_popup, not the message) with a rate button and a cancel
     * button. It cannot be dismissed by touching outside it.
     */
    private void ShowMessageSnackBar(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.award_popup, null);
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        alert.setView(view);
        alert.setCancelable(false);
        final android.app.AlertDialog dialog = alert.create();
        LinearLayout l1 = view.findViewById(R.id.colors);
        l1.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout l2 = view.findViewById(R.id.colors1);
        l2.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout l3 = view.findViewById(R.id.colors2);
        l3.setBackgroundColor(getResources().getColor(R.color.white));
        final Button cancel_exit = view.findViewById(R.id.cancel);
        cancel_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting Shared.Back keeps onBackPressed handling back presses.
                Shared.Back = true;
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "dialog cancel");
                StartAdVideo();
            }
        });
        final Button sure = view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "rate_us");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                startActivity(i);
            }
        });
        dialog.show();

        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The dialog is sized after show(), so the layout applies to the window that now exists:
        // 85% of the visible width and 70% of its height, for example 918x1344 on a 1080x1920
        // frame. The background is made transparent.
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * 0.7f));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    private void StartAdVideo() {

    }

    /**
     * Back is ignored while Shared.Back is false (the rate-us dialog's cancel button sets it
     * true); only when it is true does this log "Back" or "Nothing" and finish.
     */
    @Override
    public void onBackPressed() {
        if (!Shared.Back) {
        } else {
            if (clickinActivity) {
                TrackEvent(Shared.str_cat_name, "", "Back");
            } else {
                TrackEvent(Shared.str_cat_name, "", "Nothing");
            }
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void TrackEvent(String flow, String section, String action) {
        // Logs one "editor_NDE" event whose bundle carries the category under "cat" and the action
        // under "option".
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("cat", flow);
        bundle.putString("option", action);
        mFirebaseAnalytics.logEvent("editor_NDE", bundle);

        Map<String, Object> value = new HashMap<>();
        value.put("cat", flow);
        value.put("option", action);
    }

}

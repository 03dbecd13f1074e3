/*
 * Lets the user pick a photo, recolours it with an effect chosen by Shared.str_exposure_frame, and
 * shows it under a frame image, then saves, uploads or hands off the composed view. onCreate opens
 * the Pix picker. onActivityResult compresses the chosen file and calls DownloadFrame, which loads
 * the frame and starts SetImage to decode, resize and apply the effect. The bottom menu is ignored
 * until int_image_load becomes 1; GoNext then routes to re-pick, save, finish or more options.
 * Saving snapshots the R.id.recyclerview view to a JPEG, and other screens find the result through
 * Shared.image_shareUri and Shared.share_image_path.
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
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.Utility.BitmapProcessing;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.MultiPartsActivity;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DoubleExpsureActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener {


    private final String TAG = "InMobi";
    /**
     * Folder under the public Pictures directory: saveBitmap writes here, saveBitmapMore writes
     * into its temp subfolder, and both use it as the log tag.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    /**
     * Path of the last JPEG written by saveBitmap, or null after a failed write; UploadFile reads
     * it as the file to send.
     */
    String UploadFilePath;
    private Toolbar toolbar;

    /**
     * requestPermission lets onResume redirect only once; the settings button in the permission
     * dialog sets it back to true.
     */
    boolean bool_add_voice, requestPermission = true;
    /**
     * onResume checks these two permissions.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * str_image_path holds the compressed copy of the picked photo, set in onActivityResult and
     * read by bindItem.
     */
    private String str_image_path = "", str_adsPlacement = "";
    private TouchImageView img_gallery;

    private boolean isOnlySave = true;
    boolean isSave = false;
    private ImageView img_frame;
    /**
     * Set once a photo has been picked; the add-voice button and dialog refuse to continue while
     * it is false.
     */
    boolean bool_add_image = false;
    private ProgressBar pb_image;
    private ConnectionDetector cd;
    private Boolean isAdColonyReady = false;
    private String incentivizedPlacementId;
    /**
     * RequestCode is passed to every Pix.start call and matched in onActivityResult.
     * int_image_load stays 0 until a frame is in place, which gates both the menu and the
     * cancel-exits behaviour. savePress counts save taps.
     */
    private int RequestCode = 1, int_image_load = 0, savePress = 0, int_back_press = 0;
    /**
     * View captured as the voice screenshot; AddVoice assigns it before taking the capture.
     */
    View content;
    private BottomNavigation mBottomNavigation;
    /**
     * Becomes true on the first menu action and decides whether onBackPressed logs "Back" or
     * "Nothing".
     */
    boolean clickinActivity = false;
    /**
     * Both values are sent as upload form fields: frameType is the effect code, and isServerImg is
     * "false" for a bundled frame and "true" for a URL frame.
     */
    String frameType, isServerImg;
    /**
     * For a bundled frame this is the resource entry name, and for a remote frame the URL; it is
     * uploaded as app_frame_path.
     */
    private String imageName;
    private PermissionChecker permissionChecker;

    /**
     * Ad setup runs before the try block, so its failures are not caught there. Inside the block,
     * an exception is printed and creation continues, leaving any field assigned after the failing
     * step null. The picker is launched at once, so the screen opens straight into image
     * selection. The gallery view stays disabled until SetImage has an effect bitmap to show.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_frame);
        singleton_admob = SingeltonAdmob.getInstance();
        singleton_admob.loadadmob_Singelton( this);
        loadInterstialAdmob();
        AlertWithNative_new();
        try {
            permissionChecker = new PermissionChecker(this);
            int_back_press = 0;
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setTitle(Shared.str_cat_name);
            int_image_load = 0;
            Pix.start(DoubleExpsureActivity.this, Options.init().setRequestCode(RequestCode));
            loadMopubBannerBottom();
            cd = new ConnectionDetector(this);
            TextView txt_add_voice = findViewById(R.id.btn_add_voice);
            txt_add_voice.setVisibility(View.GONE);
            txt_add_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bool_add_image) {
                        bool_add_voice = true;
                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
                        Shared.PrismaBitmap = Screenshot.takeScreenshot(content);
                        Shared.ClickFromActivity_audio = "none";
                    } else {
                        Toast.makeText(DoubleExpsureActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            img_gallery = findViewById(R.id.gallery_image);
            img_gallery.setClickable(false);
            img_gallery.setEnabled(false);
            img_frame = findViewById(R.id.frame_view);
            pb_image = findViewById(R.id.pb_image);
            mBottomNavigation = findViewById(R.id.BottomNavigation);
            if (mBottomNavigation != null) {
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only request code 0 is handled. On denial, a non-cancelable dialog offers the app settings
     * page (re-arming the onResume redirect) or Back, which finishes the activity. When everything
     * is granted, the picker is reopened.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 0) {
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.enable_permissions))
                        .setPositiveButton(getString(R.string.settings_title),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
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
                        .show().setCancelable(false);
            } else {
                Pix.start(this, Options.init().setRequestCode(RequestCode));
            }
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG to the fixed name IMG_More.jpg in the temp folder.
     * Any earlier file is deleted first, so only the latest "More" snapshot exists. A null bitmap
     * returns without touching Shared. If mkdirs fails, that is only logged; the stream then fails
     * to open and the catch clears image_shareUri.
     */
    public void saveBitmapMore(Bitmap bitmap1) {
        if (bitmap1 == null) {
            return;
        }
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME + "/temp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        String path = mediaStorageDir.getPath() + File.separator
                + ("IMG_More.jpg");
        File imageFile = new File(path);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(imageFile);
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            Shared.BitmapWidth = bitmap1.getWidth();
            Shared.BitmapHeight = bitmap1.getHeight();
        } catch (FileNotFoundException e) {
            Shared.image_shareUri = null;
            return;
        } catch (IOException e) {
            Shared.image_shareUri = null;
            return;
        } catch (Exception e) {
            Shared.image_shareUri = null;
            return;
        }
        // The share path and URI are set after the try, only when the write succeeded.
        // BitmapWidth and BitmapHeight are updated only when compress, flush and close all
        // completed.
        File output = new File(path);
        Shared.share_image_path = output.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(output);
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
        if (permissionChecker.isLackPermissions(PERMISSIONS)) {
            if (requestPermission) {
                requestPermission = false;
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        }
        cd.isConnectingToInternet();
    }

    /**
     * Only changes the loading label and sets Shared.ClickFromActivity; nothing else happens here.
     */
    private void StartAdVideo() {
        TextView textLoadingvideo = findViewById(R.id.loading_txt);
        textLoadingvideo.setText(getString(R.string.ad_loading_soon));
        Shared.ClickFromActivity = "ShareBarActivity";
    }

    /**
     * Screen 1 treats str_cat_frame_link as a drawable resource id in decimal text: it parses the
     * id into the frame view, records the resource's entry name and starts the effect immediately.
     * Screen 2 treats the link as a URL and starts SetImage only from Glide's ready callback. On a
     * failed load, the progress bar stays visible and int_image_load stays 0, so the menu keeps
     * ignoring taps. Any other screen number does nothing.
     */
    private void DownloadFrame() {
        Shared.isInternetPresent = cd.isConnectingToInternet();
        if (Shared.int_screen_num == 1) {
            pb_image.setVisibility(View.VISIBLE);
            if (Shared.str_cat_frame_link.length() != 0 && Shared.str_cat_frame_link != null) {
                img_frame.setImageResource(Integer.parseInt(Shared.str_cat_frame_link));
                isServerImg = "false";
                imageName = getResources().getResourceEntryName(Integer.valueOf(Shared.str_cat_frame_link));
                int_image_load = 1;
                new SetImage().execute();
            }
        } else if (Shared.int_screen_num == 2) {
            if (Shared.isInternetPresent) {
                pb_image.setVisibility(View.VISIBLE);
                if (Shared.str_cat_frame_link.length() != 0 && Shared.str_cat_frame_link != null) {
                    Glide.with(this).load(Shared.str_cat_frame_link).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves Glide's default failure handling in place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false below still lets Glide put the drawable into
                            // img_frame after this callback starts the effect task.
                            int_image_load = 1;
                            isServerImg = "true";
                            imageName = Shared.str_cat_frame_link;
                            new SetImage().execute();
                            return false;
                        }
                    }).into(img_frame);
                } else {
                    // An empty link on screen 2 falls back to onBackPressed, which finishes only
                    // when Shared.Back is set.
                    onBackPressed();
                }
            } else {
                // Without a connection only a toast is shown; the spinner set in onActivityResult
                // stays visible.
                Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onMenuItemSelect(@IdRes int itemId, int position) {
        if (int_image_load == 1) {
            GoNext(position);
        }
    }

    @Override
    public void onMenuItemReselect(@IdRes int itemId, int position) {
        if (int_image_load == 1) {
            GoNext(position);
        }
    }

    /**
     * Position 0 reopens the picker, 1 opens the save choice dialog, 2 finishes, and 3 snapshots
     * for more options. Any other position only sets clickinActivity.
     */
    private void GoNext(int position) {
        clickinActivity = true;
        if (position == 0) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera");
            Pix.start(DoubleExpsureActivity.this, Options.init().setRequestCode(RequestCode));
        } else if (position == 1) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Save");
            savePress++;
            ShowMessageSnackBarSave();
        } else if (position == 2) {
            finish();
        } else if (position == 3) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "More");
            // The check looks at the frame view, not the picked photo.
            if (!hasImage(img_frame)) {
                Toast.makeText(DoubleExpsureActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
            } else {
                // The "More" literal routes to saveBitmapMore only if it equals the R.string.more
                // text, ignoring case; otherwise saveBitmap runs. MoreOptionsTools opens only when
                // that save left a non-null share URI.
                this.getScreenSnapShot("More");
                Shared.ClickFromActivity2 = "dual_moreoption";
                if (Shared.image_shareUri != null) {
                    Intent i_more = new Intent(this, MoreOptionsTools.class);
                    startActivity(i_more);
                }
            }
        }

    }

    /**
     * A drawable that is not a BitmapDrawable counts as an image; a BitmapDrawable counts only if
     * it holds a bitmap.
     */
    private boolean hasImage(@NonNull ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);
        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
        }
        return hasImage;
    }

    /**
     * The dialog cannot be dismissed without choosing. Yes captures the view for the audio screen,
     * provided a photo was picked. No does a local save and opens the share screen.
     */
    private void showAlertForVoice(String headertext, String bodyText) {
        android.app.AlertDialog.Builder obj = new android.app.AlertDialog.Builder(this);
        obj.setCancelable(false);
        obj.setTitle(headertext);
        obj.setMessage(bodyText);
        obj.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (bool_add_image) {
                    bool_add_voice = true;
                    TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
                    new AddVoice().execute();
                } else {
                    Toast.makeText(DoubleExpsureActivity.this, (getString(R.string.please_select_image_first)), Toast.LENGTH_SHORT).show();
                }
            }
        });
        obj.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                new saves().execute();
            }
        });
        obj.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            if (int_image_load == 0) {
                onBackPressed();
            }
        } else {
            if (data == null) {
                return;
            }
            if (resultCode == RESULT_OK && requestCode == RequestCode) {
                ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
                if (returnValue.size() == 0) {
                    Toast.makeText(this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                } else {
                    pb_image.setVisibility(View.VISIBLE);
                    str_image_path = Shared.compressImage(returnValue.get(0), this);
                    bool_add_image = true;
                    DownloadFrame();
                }

            }
        }
    }

    /**
     * Ignores its argument and decodes str_image_path as a file URI through MediaStore, then
     * resizes with 700 as the target. An IOException is printed and null is returned, which makes
     * ApplyEffect return null as well.
     */
    Bitmap bindItem(String url) {
        Bitmap resized = null;
        try {
            Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + str_image_path));
            resized = Shared.getResizedBitmap(imageBitmap, 700);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resized;
    }
    /**
     * Maps the code in Shared.str_exposure_frame to one effect, ignoring case, so "e9" selects
     * grayscale. Some codes share settings: E2 and E4, E5 and E10, E7 and E8. An unknown code, a
     * null code or an exception from processing gives null, and SetImage then leaves the gallery
     * image unset. frameType is recorded before the match so the upload can report the code.
     */
    private Bitmap ApplyEffect(Bitmap bm_resize) {
        Bitmap bm_effect = null;
        try {
            frameType = Shared.str_exposure_frame;
            if (Shared.str_exposure_frame.equalsIgnoreCase("E1")) {
                bm_effect = BitmapProcessing.tint(bm_resize, Color.parseColor("#FFF27B35"));
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E2")) {
                bm_effect = BitmapProcessing.contrast(bm_resize, -30.0);
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E3")) {
                bm_effect = BitmapProcessing.gamma(bm_resize, 4.0, 10.0, 0.0);
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E4")) {
                bm_effect = BitmapProcessing.contrast(bm_resize, -30.0);
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E5")) {
                bm_effect = BitmapProcessing.tint(bm_resize, Color.parseColor("#FFF2B885"));
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E6")) {
                bm_effect = BitmapProcessing.gamma(bm_resize, 0.0, 19.0, 40.0);
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E7")) {
                bm_effect = BitmapProcessing.gamma(bm_resize, 0.0, 18.0, 22.0);
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E8")) {
                bm_effect = BitmapProcessing.gamma(bm_resize, 0.0, 18.0, 22.0);
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E9")) {
                bm_effect = BitmapProcessing.grayscale(bm_resize);
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E10")) {
                bm_effect = BitmapProcessing.tint(bm_resize, Color.parseColor("#FFF2B885"));
            } else if (Shared.str_exposure_frame.equalsIgnoreCase("E11")) {
                bm_effect = BitmapProcessing.tint(bm_resize, Color.parseColor("#FFF3C538"));
            }
        } catch (Exception e) {
        }
        return bm_effect;
    }
    /**
     * The bitmap has the view's current size, so the view must already be laid out;
     * Bitmap.createBitmap throws for a zero width or height. The background, or white when there
     * is none, is drawn first so transparent areas come out white in the JPEG.
     */
    void getScreenSnapShot(String str) {
        View frameLayout = findViewById(R.id.recyclerview);
        Bitmap b = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable = frameLayout.getBackground();
        if (bgDrawable != null)
        //has background drawable, then draw it on the canvas
        {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        frameLayout.draw(c);
        if (str.equalsIgnoreCase(getString(R.string.more))) {
            saveBitmapMore(b);
        } else {
            saveBitmap(b);
        }
    }
    /**
     * File names come from the "yyyyMMdd_HHmmss" pattern, so each save creates a new file, but two
     * saves within the same second share a name and the second overwrites the first. On success
     * the path is stored under the "bm_share" preference, published in Shared and sent to the
     * media scanner so gallery apps list it.
     */
    public void saveBitmap(Bitmap bm) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        String timeStamp = new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String path = mediaStorageDir.getPath() + File.separator + ("IMG_" + timeStamp) + (".jpg");
        UploadFilePath = path;
        File imageFile = new File(path);
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(imageFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
        } catch (FileNotFoundException e) {
            // If the file could not be opened, nothing was written, so there is nothing to delete.
            Log.e(IMAGE_DIRECTORY_NAME, "Failed to save image", e);
            UploadFilePath = null;
            Shared.image_shareUri = null;
            return;
        } catch (IOException e) {
            Log.e(IMAGE_DIRECTORY_NAME, "Failed to save image", e);
            // A write or close failure may leave a partial file, so it is removed. Clearing
            // UploadFilePath makes a following UploadFile fail: new File(null) throws
            // NullPointerException, which it catches and reports.
            imageFile.delete();
            UploadFilePath = null;
            Shared.image_shareUri = null;
            return;
        }
        Shared.SharedPrefrenceEditValues(this, "bm_share", path);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Shared.share_image_path = f.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(f);
        mediaScanIntent.setData(Shared.image_shareUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * The title argument is not shown anywhere. The cancel button closes the dialog and runs
     * StartAdVideo, and the sure button opens the app's store page.
     */
    private void ShowMessageSnackBar(String title) {
        View alertLayout = getLayoutInflater().inflate(R.layout.award_popup, null);
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        alert.setView(alertLayout);
        alert.setCancelable(false);
        final android.app.AlertDialog dialog = alert.create();
        LinearLayout parentLayout = alertLayout.findViewById(R.id.colors);
        parentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        parentLayout = alertLayout.findViewById(R.id.colors1);
        parentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        parentLayout = alertLayout.findViewById(R.id.colors2);
        parentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        Button btn_setting = alertLayout.findViewById(R.id.cancel);
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "dialog cancel");
                StartAdVideo();
            }
        });
        Button btn_cancel = alertLayout.findViewById(R.id.sure);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting Shared.Back before opening the store page means later back presses still
                // finish this activity.
                Shared.Back = true;
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "rate_us");
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                startActivity(viewIntent);
            }
        });
        dialog.show();
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The size comes from the visible display frame after show(): a 1080 by 1920 frame gives a
        // 918 by 1344 dialog.
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * 0.7f));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Without Shared.Back set, the back key does nothing, because the superclass method is never
     * called. With it set, one event is logged and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (Shared.Back) {
            if (!clickinActivity)
                TrackEvent(Shared.str_cat_name, "", "Nothing");
            else
                TrackEvent(Shared.str_cat_name, "", "Back");
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Logs an "editor_DE" event that holds only the category and the option; the name argument is
     * not included in the bundle.
     */
    private void TrackEvent(String catname, String name, String option) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("cat", catname);
        bundle.putString("option", option);
        mFirebaseAnalytics.logEvent("editor_DE", bundle);
        Map<String, String> params = new HashMap<String, String>();
        params.put("cat", catname);
        params.put("option", option);
    }

    /**
     * Yes needs a connection: it hides rel_ad, shows the uploading message in the native dialog
     * and runs saves_online. No saves locally through saves. The dialog cannot be cancelled
     * without picking one of the two.
     */
    public void ShowMessageSnackBarSave() {
        final android.app.AlertDialog saveDialog = new android.app.AlertDialog.Builder(this).create();
        View alertLayout = getLayoutInflater().inflate(R.layout.native_save, null);
        saveDialog.setView(alertLayout);
        saveDialog.setCancelable(false);
        LinearLayout linear = alertLayout.findViewById(R.id.linear);
        Button btn_yes = alertLayout.findViewById(R.id.btn_yes);
        Button btn_no = alertLayout.findViewById(R.id.btn_no);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    saveDialog.dismiss();
                    Toast.makeText(DoubleExpsureActivity.this, "Image uploaded in public stories will only appear after approval.", Toast.LENGTH_LONG).show();
                    isOnlySave = false;
                    rel_ad.setVisibility(View.GONE);
                    TextView textLoading = findViewById(R.id.loading_txt);
                    textLoading.setText("Please wait, image is uploading...");
                    show_native_dialog();
                    new saves_online().execute();
                    boolean isSave = DoubleExpsureActivity.this.isSave;
                } else {
                    Toast.makeText(DoubleExpsureActivity.this, "No Internet Connection, You need to have Mobile Data or wifi to access complete features of Editor.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
                isOnlySave = true;
                new saves().execute();
            }
        });
        saveDialog.show();
    }

    /**
     * onPreExecute runs on the UI thread, so the decode and resize happen there and only
     * ApplyEffect runs in the background. onPostExecute always hides the spinner, but it shows and
     * enables the gallery only when an effect bitmap exists.
     */
    private class SetImage extends AsyncTask<String, Void, Boolean> {
        Bitmap bm_resize, bm_effect;

        @Override
        protected void onPreExecute() {
            bm_resize = bindItem(str_image_path);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            bm_effect = ApplyEffect(bm_resize);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (bm_effect != null) {
                img_gallery.setImageBitmap(bm_effect);
                img_gallery.setScaleType(ImageView.ScaleType.MATRIX);
                img_gallery.setClickable(true);
                img_gallery.setEnabled(true);
            }
            pb_image.setVisibility(View.GONE);
        }
    }

    /**
     * The snapshot runs on the UI thread in onPreExecute, where drawing views is allowed; the
     * background step does no work. MoreOptionsTools starts only if the save produced a share URI.
     */
    private class MoreOption extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            getScreenSnapShot(getString(R.string.more));
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (Shared.image_shareUri != null) {
                Intent i = new Intent(DoubleExpsureActivity.this, MoreOptionsTools.class);
                startActivity(i);
            }
        }
    }

    /**
     * Same pattern as MoreOption, but it writes a timestamped file through saveBitmap and opens
     * ShareBarActivity.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            Shared.ClickFromActivity = "ShareBarActivity";
            if (Shared.image_shareUri != null) {
                Intent i = new Intent(DoubleExpsureActivity.this, ShareBarActivity.class);
                startActivity(i);
            }
        }
    }

    /**
     * Local save path: the snapshot is written, then ShareBarActivity opens only if the write
     * succeeded.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (Shared.image_shareUri != null) {
                Intent i_moreoption = new Intent(getApplicationContext(), ShareBarActivity.class);
                startActivity(i_moreoption);
            }
        }
    }

    /**
     * Sends the saved JPEG and frame metadata as a multipart form to the R.string.SERVER_PATH
     * address. The execute argument is ignored and the server reply is not read. Any exception
     * marks the upload failed, and onPostExecute reports it.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        String data = "";
        private BufferedReader reader;
        private final WeakReference<DoubleExpsureActivity> savedual;
        private String Content;
        private boolean uploadFailed = false;

        public UploadFile(DoubleExpsureActivity context) {
            savedual = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                File uploadFile1 = new File(UploadFilePath);
                String charset = "UTF-8";
                String requestURL = getResources().getString(R.string.SERVER_PATH);
                MultiPartsActivity multipart = new MultiPartsActivity(requestURL, charset);
                multipart.addFormField("value", "insert_tbl");
                multipart.addFormField("user_id", "" + userID);
                multipart.addFormField("app_frame_path", imageName);
                multipart.addFormField("frame_type", frameType);
                multipart.addFormField("is_server_img", isServerImg);
                multipart.addFilePart("uploadedfile", uploadFile1);
                multipart.finish();
                Log.v("rht", "SERVER REPLIED:");
            } catch (Exception e) {
                e.printStackTrace();
                uploadFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                rel_ad.setVisibility(View.GONE);
                if (uploadFailed) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    Toast.makeText(DoubleExpsureActivity.this, "Image upload failed, please try again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // On success, the dialog stays up for 3.5 s; the 650 ms ticks do nothing. The
                // thank-you popup appears only if the dialog is still showing when the timer ends.
                new CountDownTimer(3500, 650) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            ShowMessageSnackBar("Your image has been saved successfully");
                        }
                        if (savedual.get() != null) {
                            savedual.get().isFinishing();
                        }
                    }
                }.start();
                // isSave becomes true only after an upload without exceptions.
                isSave = true;
                isOnlySave = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * The snapshot in onPreExecute sets UploadFilePath before UploadFile starts in onPostExecute;
     * that order is what gives the upload a file to read.
     */
    private class saves_online extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            new UploadFile(DoubleExpsureActivity.this).execute(getResources().getString(R.string.SERVER_PATH));
        }
    }

    /**
     * content is assigned on the UI thread first, so the background capture has a view to read.
     * AudioActivity opens after the screenshot is in Shared.PrismaBitmap.
     */
    private class AddVoice extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            content = findViewById(R.id.recyclerview);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Shared.PrismaBitmap = Screenshot.takeScreenshot(content);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            startActivity(new Intent(DoubleExpsureActivity.this, AudioActivity.class));
        }
    }
}

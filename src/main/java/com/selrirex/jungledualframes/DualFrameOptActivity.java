/*
 * Runs the two-photo frame editor. It shows a frame image, either a bundled drawable or a URL
 * fetched with Picasso, and lets the user fill two touch-enabled photo slots through the Pix
 * picker. Emoji and text stickers go on top in a StickerView. The bottom navigation drives every
 * action through GoNext, and only once the frame has loaded, which int_image_load records. Save,
 * share and the dialog-driven paths all draw frame_layout into a bitmap and write it as a JPEG
 * under the public Pictures directory. The Uri and path are then published through static Shared
 * fields that the next screen reads; an optional upload sends that same file as a multipart form.
 * Text styling, emoji set and sticker count live in fields that persist across dialogs for the
 * life of the activity.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.MultiPartsActivity;
import com.selrirex.jungledualframes.Utility.Screenshot;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.selrirex.jungledualframes.Utility.TouchImageView;
import com.selrirex.jungledualframes.Utility.TouchImageViewTwo;
import com.bumptech.glide.Glide;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.werb.permissionschecker.PermissionChecker;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Extends MopubInitilizer, from which members used here but not declared here come, such as
 * singleton_admob, rel_ad, alertDialog and userID.
 */
public class DualFrameOptActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener {
    private Toolbar toolbar;
    private BottomNavigation mBottomNavigation;
    private TouchImageViewTwo img_gallery_two;
    private TouchImageView img_gallery_one;
    Bitmap bmpSticker;
    private ImageView img_frame;
    private LinearLayout image_row;
    private Typeface typeface;
    private String str_sticker_name, str_image_path;
    /**
     * Number of drawables in the current emoji set. SetStickerButton sets it to 10 for set 1 and
     * 26 for set 2, and loops from 1 up to it inclusive.
     */
    private int int_image_count;
    private StickerView stickerView;
    private ProgressBar pb_image;
    private ConnectionDetector cd;
    private LinearLayout ll_frames, ll_image_view;
    /**
     * Which photo slot the pending pick is for, 1 or 2. It doubles as the Pix request code, so
     * onActivityResult can match the result against it. Being static, one value is shared by every
     * instance of this activity.
     */
    private static int int_image_type;
    boolean clickinActivity = false;
    /**
     * Gate for the bottom navigation. It stays 0 until DownloadFrame has shown the frame; while it
     * is 0, onMenuItemSelect and onMenuItemReselect ignore taps.
     */
    private int int_image_load = 0;
    private int savePress = 0;
    /**
     * Request codes for the picture editor, one per slot. They are kept apart from the Pix codes 1
     * and 2, so onActivityResult can tell a styled result from a fresh pick.
     */
    public static final int PRISMA_REQUEST_CODE_ONE = 1001;
    public static final int PRISMA_REQUEST_CODE_TWO = 1002;
    FrameLayout bannerContainer = null;
    private boolean isCameraClick = false, isEmjClick = false, isTextClick = false, isShareClick = false, isMoreOptClick = false, isSaveClick = false;
    private Boolean isAdColonyReady = false;
    private String imageName, str_adsPlacement = "", incentivizedPlacementId;
    private int int_back_press = 0;
    /**
     * Emoji set last chosen, 1 or 2. The emoji tab reopens whichever set is stored here.
     */
    private int emojiType = 1;
    /**
     * Running count of stickers added, both emoji and text, minus those deleted. The delete
     * listener locks the StickerView once it drops below 1.
     */
    int stickerClicks = 0;
    private int height = 0, width = 0;
    /**
     * Text style state kept across openings of the text dialog, each flag 0 or 1. The dialog
     * restores these values and TextSticker applies them; int_color starts at white.
     */
    private int int_blod = 0, int_italic = 0, int_underline = 0, int_color = Color.WHITE;
    private Typeface s_typeface = null;
    /**
     * Allows one automatic permission request per activity instance. The settings button in the
     * denial dialog sets it back to true so the next onResume asks again.
     */
    boolean requestPermission = true;
    boolean bool_add_image = false, bool_add_voice = false, bool_add_image1 = false;
    private final String TAG = "InMobi";
    AlertDialog alertDialogg;
    View content;
    boolean clickSave = false;
    /**
     * Subfolder of the public Pictures directory that saveBitmap writes into.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private PermissionChecker permissionChecker;
    /**
     * "false" for a bundled drawable frame and "true" for a frame fetched by URL. UploadFile sends
     * it as the is_server_img form field.
     */
    private String isServerImg;
    boolean isOnlySave = true;
    boolean isSave = false;
    /**
     * Full path of the last JPEG that saveBitmap tried to write. UploadFile reads it, so a
     * snapshot has to be saved before an upload starts.
     */
    String UploadFilePath;
    /**
     * Last text confirmed in the text dialog. When it is non-null, the next opening of the dialog
     * is prefilled with it and its styling.
     */
    private String text;
    private int screenheight;

    /**
     * Builds the screen. Ads, toolbar, the voice button, image slots, bottom navigation and
     * sticker setup come first, then the frame load is started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dual_opt_frame);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // One try covers the whole setup, so an exception at any step skips every later step,
        // including the frame load, and is only printed.
        try {

            singleton_admob = SingeltonAdmob.getInstance();
            singleton_admob.loadadmob_Singelton(this);
            loadInterstialAdmob();
            AlertWithNative_new();
            load_native_dialog();


            permissionChecker = new PermissionChecker(this);
            // init toolbar
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Only valid after setSupportActionBar; otherwise getSupportActionBar returns null
            // here.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toolbar.setTitleTextColor(Color.WHITE);
            setTitle(Shared.str_cat_name);
            int_back_press = 0;
            TextView btn_add_voice = findViewById(R.id.btn_add_voice);

            btn_add_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Locking the sticker view before the screenshot stops stickers from being
                    // moved while the audio screen is opened.
                    stickerView.setLocked(true);
                    // Both slots must have received a picked image before the audio screen can
                    // open. bool_add_image and bool_add_image1 are set only in onActivityResult.
                    if (bool_add_image && bool_add_image1) {
                        bool_add_voice = true;
                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
                        // The screenshot is taken synchronously on the main thread and left in
                        // Shared.PrismaBitmap for AudioActivity.
                        Shared.PrismaBitmap = Screenshot.takeScreenshot(findViewById(R.id.frame_layout));
                        Shared.ClickFromActivity_audio = "audio";
                        startActivity(new Intent(DualFrameOptActivity.this, AudioActivity.class));
                    } else
                        Toast.makeText(DualFrameOptActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                }
            });
            loadMopubBannerBottom();

            cd = new ConnectionDetector(DualFrameOptActivity.this);
            ll_image_view = findViewById(R.id.image_layout);
            typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            img_gallery_one = findViewById(R.id.gallery_image_one);
            // Both photo slots start disabled and unclickable; bindItem enables a slot once an
            // image is loaded into it.
            img_gallery_one.setClickable(false);
            img_gallery_one.setEnabled(false);

            img_gallery_two = findViewById(R.id.gallery_image_two);
            img_gallery_two.setClickable(false);
            img_gallery_two.setEnabled(false);

            img_frame = findViewById(R.id.frame_view);
            pb_image = findViewById(R.id.pb_image);

            //Set Bottom Navigation
            mBottomNavigation = findViewById(R.id.BottomNavigation);
            if (mBottomNavigation != null) {
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(typeface);
            }

            ll_frames = findViewById(R.id.rl_stickers);
            stickerView = findViewById(R.id.sticker_view);
            stickerView.setLocked(false);
            StickerComponent();
            // Reset before DownloadFrame, so navigation taps are ignored until the frame is really
            // showing.
            int_image_load = 0;
            DownloadFrame();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gives every sticker three corner controls: delete at top left, scale at bottom right and a
     * horizontal flip at top right. It also hooks deletions to the sticker counter. Constrained
     * mode keeps stickers inside the view bounds.
     */
    private void StickerComponent() {

        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(DualFrameOptActivity.this, R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(DualFrameOptActivity.this, R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(DualFrameOptActivity.this, R.drawable.sticker_ic_flip_white_18dp),
                BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

                // Example: with one emoji and one text sticker, stickerClicks is 2; after two
                // deletions it reaches 0 and the view locks so the photos underneath can be
                // handled again.
                stickerClicks = stickerClicks - 1;
                if (stickerClicks < 1) {
                    stickerView.setLocked(true);
                }

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
            }


            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }
        });
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

    }

    /**
     * Up navigation goes through onBackPressed, so it obeys the same Shared.Back rule as the
     * hardware back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Fills the horizontal strip with the emoji thumbnails of one set. Drawables are found by
     * name, the set prefix followed by 1..count; for set 1 these are emj_h1 through emj_h10. Any
     * other type value keeps the previous prefix and count.
     */
    private void SetStickerButton(int int_sticker_type) {

        if (int_sticker_type == 1) {
            str_sticker_name = "emj_h";
            int_image_count = 10;
        } else if (int_sticker_type == 2) {
            str_sticker_name = "emj_f";
            int_image_count = 26;
        }

        // The Handler is created on the calling main thread. The worker thread only posts the
        // building runnable back to it, so all view inflation and adding still happens on the main
        // thread.
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first means switching sets replaces the thumbnails instead
                            // of appending to them.
                            if (ll_frames != null) ll_frames.removeAllViews();
                            for (int i = 1; i <= int_image_count; i++) {

                                image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view, null);
                                ImageView sticker = image_row.findViewById(R.id.image_gallery);
                                sticker.setImageResource(getResources().getIdentifier(str_sticker_name + i, "drawable", DualFrameOptActivity.this.getPackageName()));
                                // Row ids run from 2 to count + 1, one above the loop index.
                                image_row.setId(i + 1);
                                // Captured per iteration so each click listener resolves its own
                                // drawable by name when tapped.
                                final int index = i;
                                image_row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int res = getResources().getIdentifier(str_sticker_name + index, "drawable", DualFrameOptActivity.this.getPackageName());
                                        Drawable myDrawable = DualFrameOptActivity.this.getResources().getDrawable(res);
                                        // Unlocked before adding so the new sticker can be dragged
                                        // at once; the counter rise keeps the delete-lock rule in
                                        // step.
                                        stickerView.setLocked(false);
                                        stickerView.addSticker(new DrawableSticker(myDrawable));
                                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "emoji_" + index);

                                        stickerClicks = stickerClicks + 1;

                                    }
                                });
                                ll_frames.addView(image_row);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Thread myThread = new Thread(r);
        myThread.start();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }


    /**
     * Checks camera and storage permissions every time the screen comes forward. It requests them
     * only while requestPermission is true, so a denial is not re-prompted on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        }
    }

    /**
     * Only records ShareBarActivity as the click source in Shared.ClickFromActivity.
     */
    private void StartAdVideo() {

        Shared.ClickFromActivity = "ShareBarActivity";

    }



    /**
     * Only request code 0 is handled. When any permission is denied, a non-cancelable dialog
     * offers the app settings page or leaves the screen with finish.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setMessage(getString(R.string.no_internet_text))
                        .setPositiveButton(getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Setting this before opening settings lets onResume ask again
                                // after the user returns.
                                requestPermission = true;
                                dialogInterface.dismiss();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        })
                        .show().setCancelable(false);
            }
        }
    }

    /**
     * Shows the frame picked on the previous screen. When Shared.int_screen_num is 1,
     * Shared.str_cat_frame_link holds a drawable resource id as text, parsed and shown at once.
     * When it is 2, the link is a URL loaded with Picasso and shown in the callback. Any other
     * screen number leaves int_image_load at 0, so the editor stays inert.
     */
    private void DownloadFrame() {

        // call Internet Check Method from Connection Detector
        Shared.isInternetPresent = cd.isConnectingToInternet();
        if (Shared.int_screen_num == 1) {

            // Set Frame Image
            if (Shared.str_cat_frame_link != null && Shared.str_cat_frame_link.length() != 0) {

                // A non-numeric link here throws NumberFormatException; the caller's try in
                // onCreate catches it.
                img_frame.setImageResource(Integer.parseInt(Shared.str_cat_frame_link));
                // The resource entry name is what UploadFile later sends as app_frame_path for
                // bundled frames.
                imageName = getResources().getResourceEntryName(Integer.valueOf(Shared.str_cat_frame_link));
                // Sent as is_server_img when uploading.
                isServerImg = "false";
                ll_image_view.setVisibility(View.VISIBLE);
                pb_image.setVisibility(View.GONE);
                int_image_load = 1;
            }

        } else if (Shared.int_screen_num == 2) {
            // Check Network
            ll_image_view.setVisibility(View.GONE);
            if (Shared.isInternetPresent) {

                pb_image.setVisibility(View.VISIBLE);
                // Set Frame Image
                if (Shared.str_cat_frame_link != null && Shared.str_cat_frame_link.length() != 0) {
                    Picasso.get().load(Shared.str_cat_frame_link).into(img_frame, new Callback() {
                        @Override
                        public void onSuccess() {
                            ll_image_view.setVisibility(View.VISIBLE);
                            // For server frames the URL itself is used as the frame name in the
                            // upload.
                            imageName = Shared.str_cat_frame_link;
                            isServerImg = "true";

                            ll_image_view.setVisibility(View.VISIBLE);
                            pb_image.setVisibility(View.GONE);
                            int_image_load = 1;
                        }

                        @Override
                        public void onError(Exception e) {
                            pb_image.setVisibility(View.GONE);
                            showAlertMessage(getString(R.string.error_occured));
                        }
                    });
                } else {
                    // An empty link leaves through onBackPressed, which only finishes when
                    // Shared.Back is true.
                    onBackPressed();
                }

            } else {
                // Alert Message
                showAlertMessage(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));

            }
        }
    }

    // Show Alert Message to User
    private void showAlertMessage(String strTitle, String strStatus) {

        // Blocking alert with a title whose only button closes the activity. It is used for
        // network-level failures while loading the frame.
        AlertDialog.Builder builder = new AlertDialog.Builder(DualFrameOptActivity.this);
        builder.setCancelable(false);
        builder.setTitle(strTitle);
        builder.setMessage(strStatus);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });

        builder.show();
    }

    @Override
    public void onMenuItemSelect(int i, int i1) {

        if (int_image_load == 1) {
            // Go to Proper Section
            GoNext(i1);
        }

    }


    @Override
    public void onMenuItemReselect(int i, int i1) {

        if (int_image_load == 1) {
            // Go to Proper Section
            GoNext(i1);
        }

    }

    // Go TO Proper Section
    private void GoNext(int int_tabId) {

        // Sets clickinActivity on any tab, which only changes the analytics label onBackPressed
        // logs. The is*Click flags decide which buttons BackButtonCheck hides. Every tab except
        // camera and emoji-free text also locks the sticker view, so the composed image is not
        // disturbed while it is captured.
        clickinActivity = true;
        if (int_tabId == 0) {

            // Camera Section
            isCameraClick = true;
            stickerView.setLocked(true);
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "camera_click");
            ImageSection(DualFrameOptActivity.this);

        } else if (int_tabId == 1) {


            // Every non-camera tab clears both Shared.onMeshureStop flags; the camera dialog sets
            // one of them to true for the chosen slot.
            Shared.onMeshureStop = false;
            Shared.onMeshureStopTwo = false;

            // Emoji Section
            isEmjClick = true;
            stickerView.setLocked(false);
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "emoji_click");
            EmojiSection(emojiType);
            EmorticanButtonCheck();

        } else if (int_tabId == 2) {


            Shared.onMeshureStop = false;
            Shared.onMeshureStopTwo = false;

            // Text Section
            isTextClick = true;
            stickerView.setLocked(false);
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Text");
            dialog_Text();


        } else if (int_tabId == 3) {

            Shared.onMeshureStop = false;
            Shared.onMeshureStopTwo = false;

            // Save Section
            isSaveClick = true;
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Save");
            stickerView.setLocked(true);
            savePress++;
            // If either slot lacks a bitmap, the save turns into a prompt to pick photos.
            // Otherwise the user chooses between a plain local save and save with upload.
            if (!hasImage(img_gallery_one) || !hasImage(img_gallery_two)) {
                Toast.makeText(this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
                TrackEvent(Shared.str_cat_name, "", "camera_click_save");
                ImageSection(DualFrameOptActivity.this);
            } else {
                isOnlySave = true;
                ShowMessageSnackBarSave();
            }

        } else if (int_tabId == 4) {

            Shared.onMeshureStop = false;
            Shared.onMeshureStopTwo = false;

            isShareClick = true;

            // Share Section
            stickerView.setLocked(true);
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Share");

            if (hasImage(img_gallery_one) && hasImage(img_gallery_two)) {
                // Runs on the main thread: writes the snapshot, then opens the share screen if the
                // write succeeded.
                getScreenSnapShot();
                Shared.ClickFromActivity = "ShareBarActivity";
                // Because saveBitmap always overwrites Shared.image_shareUri, either with the new
                // Uri or with null after an IOException, this check reflects the snapshot just
                // taken.
                if (Shared.image_shareUri != null) {
                    startActivity(new Intent(DualFrameOptActivity.this, ShareBarActivity.class));
                }
            } else {
                Toast.makeText(this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();

            }
        } else if (int_tabId == 5) {

            Shared.onMeshureStop = false;
            Shared.onMeshureStopTwo = false;

            isMoreOptClick = true;
            stickerView.setLocked(true);
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "MoreOptions");

            if (hasImage(img_gallery_one) && hasImage(img_gallery_two)) {
                // MoreOptionsTools and ToolsEditor read Shared.str_more_opt_path.
                DualFrameActivity.saveBitmapMore(Screenshot.takeScreenshot(findViewById(R.id.frame_layout)));
                Shared.ClickFromActivity2 = "dual_moreoption";
                startActivity(new Intent(DualFrameOptActivity.this, MoreOptionsTools.class));
            } else {
                Toast.makeText(this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();


            }
        }
    }

    /**
     * True when the view holds a drawable. For a BitmapDrawable the bitmap inside must also be
     * non-null. Any other drawable type, such as one set by Glide, counts as an image.
     */
    private boolean hasImage(@NonNull ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
        }

        return hasImage;
    }

    // Show Emoji Section
    private void EmojiSection(int int_emojiType) {
        // Makes the strip visible before filling it, since other paths hide it with GONE.
        ll_frames.setVisibility(View.VISIBLE);

        SetStickerButton(int_emojiType);

    }


    /**
     * Custom two-choice dialog that launches the Pix picker for slot one or slot two. The choice
     * is stored in int_image_type and passed as the request code, so the result is bound to the
     * right view.
     */
    private void ImageSection(Context context) {

        // custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.camer_dialog);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        LinearLayout ll_one = dialog.findViewById(R.id.ll_one);
        LinearLayout ll_two = dialog.findViewById(R.id.ll_two);
        TextView txt_one = dialog.findViewById(R.id.txt_one);
        TextView txt_two = dialog.findViewById(R.id.txt_two);


        txt_one.setTypeface(typeface);
        txt_two.setTypeface(typeface);

        // if button is clicked, close the custom dialog
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Shared.onMeshureStop = true;
                Shared.onMeshureStopTwo = false;
                int_image_type = 1;
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera1");
                // Pix returns through onActivityResult with this request code and the picked paths
                // in Pix.IMAGE_RESULTS.
                Pix.start(DualFrameOptActivity.this, Options.init().setRequestCode(int_image_type));
                dialog.dismiss();

            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shared.onMeshureStop = false;
                Shared.onMeshureStopTwo = true;
                int_image_type = 2;
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera2");

                Pix.start(DualFrameOptActivity.this, Options.init().setRequestCode(int_image_type));
                dialog.dismiss();
            }
        });

        dialog.show();


    }


    /**
     * Binds a Pix pick to its slot, or puts a picture-editor result into the matching slot.
     * Cancelled results and null data return early, so an editor result without data leaves the
     * slot unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // if request is cancled
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // check data is null
        if (data == null) {
            return;
        }
        // Get Image from gallery or camera
        if (resultCode == Activity.RESULT_OK && requestCode == int_image_type) {
            // Only the first path is used even if more come back. It is compressed through
            // Shared.compressImage, and the compressed path is what gets bound and later handed to
            // the editor.
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            // if no image selected
            if (returnValue.size() == 0) {
                Toast.makeText(this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                return;

            }
            str_image_path = Shared.compressImage(returnValue.get(0), DualFrameOptActivity.this);

            if (int_image_type == 1) {

                bool_add_image = true;
                bindItem(str_image_path, img_gallery_one);


            } else if (int_image_type == 2) {

                bool_add_image1 = true;
                bindItem(str_image_path, img_gallery_two);
            }
        } else if (requestCode == PRISMA_REQUEST_CODE_ONE) {
            if (resultCode == RESULT_OK) {
                // The editor returns its bitmap through Shared.bm_result_prisma instead of the
                // intent. It replaces what Glide loaded and stays in slot one.
                img_gallery_one.setImageBitmap(Shared.bm_result_prisma);
            }
        } else if (requestCode == PRISMA_REQUEST_CODE_TWO) {
            if (resultCode == RESULT_OK) {
                img_gallery_two.setImageBitmap(Shared.bm_result_prisma);
            }
        }
    }

    // get Bitmap from camera or path

    private Bitmap CreateBitmap(String str_imagePath) {
        // Loads the file through MediaStore and passes it to Shared.getResizedBitmap with 500.
        // Both an OutOfMemoryError and any other exception show a blocking alert that finishes the
        // activity, and null is returned.
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + str_imagePath));
            bitmap = Shared.getResizedBitmap(bitmap, 500);
            return bitmap;
        } catch (OutOfMemoryError e) {
            showAlertMessage(getString(R.string.memory_full));
        } catch (Exception e) {
            showAlertMessage(getString(R.string.error_occured));
        }

        return null;
    }

    // Show Alert Message to User
    private void showAlertMessage(String strStatus) {

        // Same as the two-argument version but without a title; its only button also finishes the
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(DualFrameOptActivity.this);
        builder.setCancelable(false);
        builder.setMessage(strStatus);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });

        builder.show();
    }

    /**
     * Loads the picked file into the slot with Glide and switches to MATRIX scaling so the touch
     * view can pan and zoom it. The slot is enabled, then the user is asked whether to open the
     * picture editor for this photo.
     */
    void bindItem(String str_imagePath, ImageView img) {
        File imgFile = new File(str_imagePath);
        Glide.with(DualFrameOptActivity.this).load(imgFile).into(img);
        img.setScaleType(ImageView.ScaleType.MATRIX);

        img.setClickable(true);
        img.setEnabled(true);


        str_adsPlacement = "Placement : onSetImageResultActivity";
        ShowPrismaDialog();

    }


    /**
     * Non-cancelable yes/no prompt shown after each pick. Yes stores the path under "bm_prisma" in
     * shared preferences and opens PictueEditor with the slot's request code. No keeps the photo
     * as loaded.
     */
    public void ShowPrismaDialog() {

        final Dialog dialog = new Dialog(DualFrameOptActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.award_popup_1);
        //set Text
        TextView textView = dialog.findViewById(R.id.text_dialog);
        textView.setText(R.string.do_you_want_to_add_efftes);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        Button btn_no = dialog.findViewById(R.id.btn_no);
        // Button Yes Click ACtion
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "Picture_editor_yes");
                Shared.SharedPrefrenceEditValues(DualFrameOptActivity.this, "bm_prisma", str_image_path);

                // int_image_type still holds the slot from the pick just bound, which selects the
                // request code and so the slot that receives the edited bitmap.
                if (int_image_type == 1) {
                    Intent intent_prisma = new Intent(DualFrameOptActivity.this, PictueEditor.class);
                    intent_prisma.putExtra("Path", str_image_path);
                    startActivityForResult(intent_prisma, PRISMA_REQUEST_CODE_ONE);

                } else if (int_image_type == 2) {
                    Intent intent_prisma = new Intent(DualFrameOptActivity.this, PictueEditor.class);
                    intent_prisma.putExtra("Path", str_image_path);
                    startActivityForResult(intent_prisma, PRISMA_REQUEST_CODE_TWO);

                }
                dialog.dismiss();

            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "Picture_editor_no");
                dialog.cancel();
            }
        });

        dialog.show();

    }

    //////////////////Save Image Start/////////////////////////

    void getScreenSnapShot() {


        // Draws frame_layout, with the photos, frame and stickers inside it, into a new ARGB_8888
        // bitmap the size of the view, then saves it. The view must already be laid out:
        // Bitmap.createBitmap rejects a width or height of 0.
        View screen = findViewById(R.id.frame_layout);
        Bitmap bm = Bitmap.createBitmap(screen.getWidth(),
                screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Drawable bgDrawable = screen.getBackground();
        // The background is painted first so transparent regions come out as the view's
        // background, or white when it has none, instead of black in the JPEG.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        screen.draw(canvas);

        saveBitmap(bm);

    }

    /**
     * Writes the bitmap as a quality-100 JPEG named "IMG_" plus a yyyyMMdd_HHmmss stamp into
     * Pictures/JPFD. On success it records the path in preferences and Shared and asks the media
     * scanner to index the file. On IOException it clears Shared.image_shareUri, and callers test
     * that to skip the share screen.
     */
    public void saveBitmap(Bitmap bitmap) {
        File imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!imagePath.exists()) {
            // A failed mkdirs is only logged; the FileOutputStream below then fails and the
            // IOException branch clears the share Uri.
            if (!imagePath.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
            }
        }

        // The stamp has one-second resolution, so two saves within the same second get the same
        // name and the second overwrites the first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fname = imagePath.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        File file = new File(fname);
        // Recorded before the write so an upload always refers to the latest attempt, even if this
        // write then fails.
        UploadFilePath = fname;
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            Shared.image_shareUri = null;
            return;
        }

        Shared.SharedPrefrenceEditValues(DualFrameOptActivity.this, "bm_share", fname);
        Intent media_scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File fileImage = new File(fname);
        Shared.share_image_path = fileImage.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(fileImage);
        media_scanner.setData(Shared.image_shareUri);
        // The scan broadcast makes the new JPEG show up in gallery apps without waiting for a
        // rescan.
        this.sendBroadcast(media_scanner);
    }

    //////////////////Save Image Stop/////////////////////////


    private void ShowMessageSnackBar(String str_message_to_user) {

        // Dialog shown after an upload completes. Cancel marks Shared.Back true and records the
        // share source; the other button opens the app's store listing in whatever handles
        // ACTION_VIEW.
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View view = layoutInflaterAndroid.inflate(R.layout.award_popup, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(DualFrameOptActivity.this);
        alertDialogBuilderUserInput.setView(view);
        alertDialogBuilderUserInput.setCancelable(false);
        final AlertDialog dialog = alertDialogBuilderUserInput.create();
        LinearLayout linearLayout1 = view.findViewById(R.id.colors);
        linearLayout1.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout linearLayout2 = view.findViewById(R.id.colors1);
        linearLayout2.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout linearLayout3 = view.findViewById(R.id.colors2);
        linearLayout3.setBackgroundColor(getResources().getColor(R.color.white));
        Button button_cancel = view.findViewById(R.id.cancel);
        Button button_sure = view.findViewById(R.id.sure);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Shared.Back true, onBackPressed still finishes.
                Shared.Back = true;
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "dialog cancel");
                StartAdVideo();

            }
        });
        button_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "rate_us");

                // Open the app's store page
                Intent i2 = new Intent(Intent.ACTION_VIEW);
                i2.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                startActivity(i2);
            }
        });

        dialog.show();
        //RECEIVE SCREEN SIZE AND SET IT TO CUSTOM DIALOG

        //create a rect for storing size of window.
        Rect displayRectangle = new Rect();

        // Retrieves the window decor view that encapsulates the
        //contents of the window hosting the Activity
        Window window = getWindow();

        //Write current size of the Activity's window to rect.
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Sized from the visible window frame after show(). Example: a 1080 by 1920 visible frame
        // gives a dialog of 918 by 1344 pixels, from 0.85 and 0.7.
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f),
                (int) (displayRectangle.height() * 0.7f));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }

    /**
     * Dialog for composing a text sticker with colour, bold, italic, underline and one of three
     * script fonts. All choices are written to activity fields as they are made, so they carry
     * over to the sticker and to the next opening of the dialog, even when the dialog is
     * cancelled.
     */
    private void dialog_Text() {


        final Dialog dialog = new Dialog(DualFrameOptActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_layout);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_cornor);

        Button btn_color = dialog.findViewById(R.id.color_btn);
        Button btn_bold = dialog.findViewById(R.id.bold_btn);
        Button btn_italic = dialog.findViewById(R.id.italic_btn);
        Button btn_underline = dialog.findViewById(R.id.underline_btn);

        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        Button btn_cancle = dialog.findViewById(R.id.btn_cancle);

        Button btn_style_one = dialog.findViewById(R.id.style_btn1);
        Button btn_style_two = dialog.findViewById(R.id.style_btn2);
        Button btn_style_three = dialog.findViewById(R.id.style_btn3);

        final Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/AlexBrush-Regular.ttf");
        final Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/Allura-Regular.otf");
        final Typeface font3 = Typeface.createFromAsset(getAssets(), "fonts/black_jack.ttf");

        btn_style_one.setTypeface(font1);
        btn_style_two.setTypeface(font2);
        btn_style_three.setTypeface(font3);

        final EditText ed_text_main = dialog.findViewById(R.id.main_edittext);

        ed_text_main.setBackgroundColor(0);

        // Roboto Light is the field's font when no text has been confirmed yet, and the fallback
        // when italic is turned off with no script font chosen.
        final Typeface default_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        // When a previous text exists, its colour, bold and italic combination and underline are
        // reapplied so the field matches what the next sticker will look like.
        if (text != null) {
            ed_text_main.setText(text);
            ed_text_main.setTextColor(int_color);
            if (int_blod == 1 && int_italic == 1) {
                if (s_typeface != null) {
                    ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
                } else {
                    ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);
                }
            } else if (int_blod == 1) {
                if (s_typeface != null) {
                    ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
                } else {
                    ed_text_main.setTypeface(null, Typeface.BOLD);
                }
            } else if (int_italic == 1) {
                if (s_typeface != null) {
                    ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(null, Typeface.ITALIC);
                }
            }
            if (int_underline == 1) {
                ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        } else {
            ed_text_main.setTypeface(default_font);
        }


        dialog.setCancelable(false);
        dialog.show();

        btn_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "color");
                colorpicker(ed_text_main);
            }
        });

        btn_bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "bold");

                // Bold toggles between 0 and 1 and always reapplies the combined style with the
                // current italic flag. With no script font chosen, a null family lets the widget
                // use its default.
                if (int_blod == 0) {
                    int_blod = 1;
                    if (s_typeface != null) {
                        if (int_italic == 1) {
                            ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
                        } else {
                            ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
                        }
                    } else {
                        if (int_italic == 1) {
                            ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);
                        } else {
                            ed_text_main.setTypeface(null, Typeface.BOLD);
                        }
                    }
                } else if (int_blod == 1) {
                    int_blod = 0;
                    if (s_typeface != null) {
                        if (int_italic == 1) {
                            ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
                        } else {
                            ed_text_main.setTypeface(s_typeface, Typeface.NORMAL);
                        }
                    } else {
                        if (int_italic == 1) {
                            ed_text_main.setTypeface(null, Typeface.ITALIC);
                        } else {
                            ed_text_main.setTypeface(null, Typeface.NORMAL);
                        }

                    }
                }
            }
        });


        btn_italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "italic");

                // Same toggle for italic. With no script font, the off branch uses the Roboto
                // Light typeface instead of a null family.
                if (int_italic == 0) {

                    int_italic = 1;
                    if (s_typeface != null) {
                        if (int_blod == 1) {
                            ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
                        } else {
                            ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
                        }
                    } else {
                        if (int_blod == 1) {
                            ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);
                        } else {
                            ed_text_main.setTypeface(null, Typeface.ITALIC);
                        }
                    }
                } else if (int_italic == 1) {
                    int_italic = 0;
                    if (s_typeface != null) {
                        if (int_blod == 1) {
                            ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
                        } else {
                            ed_text_main.setTypeface(s_typeface, Typeface.NORMAL);
                        }
                    } else {
                        if (int_blod == 1) {
                            ed_text_main.setTypeface(default_font, Typeface.BOLD);
                        } else {
                            ed_text_main.setTypeface(default_font, Typeface.NORMAL);
                        }
                    }
                }

            }
        });


        btn_underline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "underline");
                if (int_underline == 0) {
                    int_underline = 1;
                    ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else if (int_underline == 1) {
                    int_underline = 0;
                    // Writing 0 clears every paint flag on the field, not only the underline bit.
                    ed_text_main.setPaintFlags(0);
                }

            }
        });


        btn_style_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "font1");

                // Each font button applies its typeface with the current bold and italic flags,
                // then stores it in s_typeface. The style toggles and TextSticker keep using it
                // after that.
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font1, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font1, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font1, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(font1);
                }
                s_typeface = font1;

            }
        });

        btn_style_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "font2");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font2, Typeface.BOLD_ITALIC);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font2, Typeface.ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font2, Typeface.BOLD);
                } else {
                    ed_text_main.setTypeface(font2);
                }
                s_typeface = font2;
            }
        });

        btn_style_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "font3");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(font3, Typeface.BOLD_ITALIC);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(font3, Typeface.ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(font3, Typeface.BOLD);
                } else {
                    ed_text_main.setTypeface(font3);
                }
                s_typeface = font3;

            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "txt_done");
                dialog.dismiss();
                // Saving the text before the check means the dialog prefills with it next time. An
                // empty entry produces a "Sample Text" sticker, while the field keeps the empty
                // string.
                text = ed_text_main.getText().toString();
                if (text.length() != 0 && text != null) {
                    TextSticker(text);
                } else {
                    TextSticker("Sample Text");
                }
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "txt_cancel");
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a centred text sticker from the current style fields. A colour of 0, which the picker
     * can return, falls back to white. The script font, if any, is combined with the bold and
     * italic flags. The counter rises here as it does for emoji.
     */
    private void TextSticker(String str_input_text) {


        TextSticker sticker = new TextSticker(DualFrameOptActivity.this);
        sticker.setText(str_input_text);
        stickerClicks = stickerClicks + 1;
        if (int_color != 0) {
            sticker.setTextColor(int_color);
        } else {
            sticker.setTextColor(Color.WHITE);
        }
        if (s_typeface != null) {
            if (int_italic == 1 && int_blod == 1) {
                sticker.setTypeface(Typeface.create(s_typeface, Typeface.BOLD_ITALIC));
            } else if (int_blod == 1) {
                sticker.setTypeface(Typeface.create(s_typeface, Typeface.BOLD));
            } else if (int_italic == 1) {
                sticker.setTypeface(Typeface.create(s_typeface, Typeface.ITALIC));
            } else {
                sticker.setTypeface(Typeface.create(s_typeface, Typeface.NORMAL));
            }

        } else {
            if (int_italic == 1 && int_blod == 1) {
                sticker.setTypeface(Typeface.create("", Typeface.BOLD_ITALIC));
            } else if (int_blod == 1) {
                sticker.setTypeface(Typeface.create("", Typeface.BOLD));
            } else if (int_italic == 1) {
                sticker.setTypeface(Typeface.create("", Typeface.ITALIC));
            } else {
                sticker.setTypeface(Typeface.create("", Typeface.NORMAL));
            }
        }
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // Text is resized to the sticker's bounds before it is added to the view.
        sticker.resizeText();
        stickerView.addSticker(sticker);

    }


    /**
     * Opens the colour picker starting from blue, whatever colour is stored. OK stores the choice
     * for the preview field and the next sticker; cancel changes nothing.
     */
    public void colorpicker(final EditText editText) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {

            @Override

            public void onOk(AmbilWarnaDialog dialog, int color) {

                int_color = color;
                editText.setTextColor(int_color);

            }


            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

        });

        dialog.show();

    }

    /// On Back Button Press//////////////////
    @Override
    public void onBackPressed() {

        // While Shared.Back is false, back presses are swallowed and the screen stays. Otherwise
        // the activity finishes, logging "Back" if any tab was used and "Nothing" if none was.
        if (!Shared.Back) {

            return;

        } else if (clickinActivity) {

            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Back");
            finish();
            return;
        } else {

            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Nothing");
            finish();
            return;
        }

    }


    // Show Alert Message
    private void showDialogueForVoice() {
        // Non-cancelable offer to add background music. Yes needs both photos and then captures
        // the frame in AddVoice before opening the audio screen, or else opens the photo chooser.
        // No finishes the activity.
        final Dialog alertDialog = new Dialog(DualFrameOptActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        alertDialog.setContentView(R.layout.native_main_finish2);
        LinearLayout ll = alertDialog.findViewById(R.id.linear);

        TextView txt_try_msg = alertDialog.findViewById(R.id.txt_progress);
        txt_try_msg.setText("Try our background music feature!");

        Button btnYes = alertDialog.findViewById(R.id.btn_rate_us);
        btnYes.setText("Yes");
        Button btnNo = alertDialog.findViewById(R.id.btn_exit);
        btnNo.setText("No");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                stickerView.setLocked(true);
                if (bool_add_image && bool_add_image1) {
                    bool_add_voice = true;
                    TrackEvent(Shared.str_cat_name, "", "btn_add_voice");
                    new AddVoice().execute();
                } else {
                    ImageSection(DualFrameOptActivity.this);
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });

        alertDialog.show();

    }


    /**
     * Dialog listing the editor actions again. Buttons for save, emoji, share and text are hidden
     * when that section was already used, and the more-options button is always hidden. Share and
     * more-options run their AsyncTasks, which capture and save before opening the next screen.
     */
    private void BackButtonCheck() {

        android.app.AlertDialog.Builder mBuilder;
        mBuilder = new android.app.AlertDialog.Builder(DualFrameOptActivity.this);
        View mView = getLayoutInflater().inflate(R.layout.alert_back_button, null);
        mBuilder.setView(mView);
        LinearLayout linearLayout = mView.findViewById(R.id.len_top);
        TextView textView = mView.findViewById(R.id.text_viewww);
        Button btn_save = mView.findViewById(R.id.bt_save);
        Button btn_emoji = mView.findViewById(R.id.bt_emt);
        Button btn_back = mView.findViewById(R.id.bt_back);
        Button btn_share = mView.findViewById(R.id.bt_share);
        Button btn_text = mView.findViewById(R.id.bt_text);
        Button btn_more = mView.findViewById(R.id.bt_more_opt);
        Button btn_no = mView.findViewById(R.id.bt_no);
        btn_more.setVisibility(View.GONE);
        final android.app.AlertDialog alertDialog = mBuilder.create();

        // For Hide One Button
        if (isEmjClick) {
            btn_emoji.setVisibility(View.GONE);
        }
        if (isSaveClick) {
            btn_save.setVisibility(View.GONE);
        }
        if (isShareClick) {
            btn_share.setVisibility(View.GONE);
        }
        if (isTextClick) {
            btn_text.setVisibility(View.GONE);
        }

        textView.setText(getString(R.string.do_you_want_to_add_efftes));
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isSaveClick = true;
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "alert_Dialog_Save");
                stickerView.setLocked(true);
                ll_frames.setVisibility(View.GONE);
                savePress++;

                // Only the missing-photo case has further steps here; with both photos present
                // this handler stops after locking and hiding the strip.
                if (!hasImage(img_gallery_one) || !hasImage(img_gallery_two)) {
                    Toast.makeText(DualFrameOptActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
                    TrackEvent(Shared.str_cat_name, "", "camera_click_save");
                    ImageSection(DualFrameOptActivity.this);
                }
            }
        });

        btn_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isEmjClick = true;
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "alert_Dialog_emoji_click");
                stickerView.setLocked(false);
                EmojiSection(emojiType);
                EmorticanButtonCheck();

            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isShareClick = true;
                stickerView.setLocked(true);
                ll_frames.setVisibility(View.GONE);
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "alert_Dialog_Share");
                if (!hasImage(img_gallery_one) || !hasImage(img_gallery_two)) {

                    Toast.makeText(DualFrameOptActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
                } else {

                    new shares().execute();

                }

            }
        });

        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                isMoreOptClick = true;
                stickerView.setLocked(true);
                ll_frames.setVisibility(View.GONE);
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "alert_Dialog_More");
                if (!hasImage(img_gallery_one) || !hasImage(img_gallery_two)) {

                    Toast.makeText(DualFrameOptActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
                } else {

                    new MoreOption().execute();
                }


            }
        });

        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isTextClick = true;
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "alert_Dialog_Text");
                stickerView.setLocked(false);
                ll_frames.setVisibility(View.GONE);
                dialog_Text();

            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes directly, without the Shared.Back check that onBackPressed applies.
                finish();

            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();

    }


    // Show Alert Message
    private void showAlertForVoice(String strTitle, String strStatus) {

        // Yes/no alert offering music. Yes opens the audio screen when both photos are present; no
        // does a local save and then opens the share screen if it succeeded.
        AlertDialog.Builder builder = new AlertDialog.Builder(DualFrameOptActivity.this);
        builder.setCancelable(false);
        builder.setTitle(strTitle);
        builder.setMessage(strStatus);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                stickerView.setLocked(true);
                if (bool_add_image && bool_add_image1) {
                    bool_add_voice = true;
                    TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
                    new AddVoice().execute();

                } else {
                    Toast.makeText(DualFrameOptActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                new saves(DualFrameOptActivity.this).execute();

            }
        });
        builder.show();
    }

    /**
     * Finds frame_layout on the main thread in onPreExecute and takes the screenshot in
     * doInBackground into Shared.PrismaBitmap. AudioActivity is opened in onPostExecute, so it
     * starts only after the capture has returned.
     */
    private class AddVoice extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            content = findViewById(R.id.frame_layout);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Shared.PrismaBitmap = Screenshot.takeScreenshot(content);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            startActivity(new Intent(DualFrameOptActivity.this, AudioActivity.class));

        }
    }

    /**
     * Picker between the two emoji sets. Choosing one stores it in emojiType, so the emoji tab
     * reopens it later, and rebuilds the strip at once; back just closes the picker and keeps the
     * current set.
     */
    private void EmorticanButtonCheck() {

        android.app.AlertDialog.Builder mBuilder;
        mBuilder = new android.app.AlertDialog.Builder(DualFrameOptActivity.this);
        View mView = getLayoutInflater().inflate(R.layout.emootican_button, null);
        mBuilder.setView(mView);
        final android.app.AlertDialog alertDialog = mBuilder.create();
        // A transparent window background lets the custom layout define the dialog's visible
        // shape.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView img_heart = mView.findViewById(R.id.ems_heart);
        ImageView img_fruitens = mView.findViewById(R.id.ems_fruits);
        Button btn_back = mView.findViewById(R.id.bt_back);

        img_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "ems_heart");
                stickerView.setLocked(false);
                emojiType = 1;
                EmojiSection(emojiType);
            }
        });

        img_fruitens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "ems_fruits");
                stickerView.setLocked(false);
                emojiType = 2;
                EmojiSection(emojiType);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        alertDialog.show();


    }

    // Screen Name Set for firebase report
    private void TrackEvent(String strScreenName) {

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs a Firebase "screen" event with the given name under screen_name.
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", strScreenName);
        mFirebaseAnalytics.logEvent("screen", bundle);
        HashMap<String, String> params = new HashMap<>();
        params.put("screen_name", strScreenName);


    }

    // Screen Name Set for firebase report
    private void TrackEvent(String str_cat_sub, String str_option, String str_option_name) {

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs a Firebase "editor_more_dual" event with the category under cat_sub and the action
        // label under option.
        Bundle bundle = new Bundle();
        bundle.putString("cat_sub", str_cat_sub);
        bundle.putString("option", str_option_name);
        mFirebaseAnalytics.logEvent("editor_more_dual", bundle);
        HashMap<String, String> params = new HashMap<>();
        params.put("cat_sub", str_cat_sub);
        params.put("option", str_option_name);

    }


    private void sendGoogleAdsAnalytic(String str_option_name) {

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs "ads_analytics" with a fixed category_name of DualFrameActivity and the given
        // option.
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "DualFrameActivity");
        bundle.putString("option", str_option_name);
        mFirebaseAnalytics.logEvent("ads_analytics", bundle);
        HashMap<String, String> params = new HashMap<>();
        params.put("category_name", "DualFrameActivity");
        params.put("option", str_option_name);

    }


    private void sendGoogleAdsErrorAnalytic(String str_option_name) {

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs "ads_error" with the same fixed category_name and the given option.
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "DualFrameActivity");
        bundle.putString("option", str_option_name);
        mFirebaseAnalytics.logEvent("ads_error", bundle);
        HashMap<String, String> params = new HashMap<>();
        params.put("category_name", "DualFrameActivity");
        params.put("option", str_option_name);

    }


    // Screen Name Set for firebase report
    private void TrackEventPrisma(String str_cat_sub, String str_option, String str_option_name) {


        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs "Picture_editor" with the category under cat and the action label under option.
        Bundle bundle = new Bundle();
        bundle.putString("cat", str_cat_sub);
        bundle.putString("option", str_option_name);
        mFirebaseAnalytics.logEvent("Picture_editor", bundle);
        HashMap<String, String> params = new HashMap<>();
        params.put("cat", str_cat_sub);
        params.put("option", str_option_name);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Save-choice dialog kept in alertDialogg. Yes uploads only when a connection is detected: it
     * shows the loading view, then runs saves_online, which saves locally first and then uploads.
     * No saves locally and moves to sharing. Without a connection, yes leaves the dialog open with
     * a toast.
     */
    public void ShowMessageSnackBarSave() {
        alertDialogg = new AlertDialog.Builder(DualFrameOptActivity.this).create();
        View view = getLayoutInflater().inflate(R.layout.native_save, null);
        alertDialogg.setView(view);

        alertDialogg.setCancelable(false);


        LinearLayout linearLayout2 = view.findViewById(R.id.linear);
        Button btn_yes = view.findViewById(R.id.btn_yes);
        Button btn_no = view.findViewById(R.id.btn_no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {

                    alertDialogg.dismiss();
                    Toast.makeText(DualFrameOptActivity.this, "Image uploaded in public stories will only appear after approval.", Toast.LENGTH_LONG).show();
                    isOnlySave = false;
                    // rel_ad and show_native_dialog come from the superclass. The loading text is
                    // set on the activity's own loading_txt view before that dialog is shown.
                    rel_ad.setVisibility(View.GONE);
                    TextView txt_progress = findViewById(R.id.loading_txt);
                    txt_progress.setText("Please wait, image is uploading...");
                    show_native_dialog();
                    new saves_online(DualFrameOptActivity.this).execute();
                    if (isSave) {


                    }


                } else {
                    Toast.makeText(DualFrameOptActivity.this, "No Internet Connection, You need to have Mobile Data or wifi to access complete features of Editor.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogg.dismiss();
                isOnlySave = true;
                new saves(DualFrameOptActivity.this).execute();


            }
        });
        alertDialogg.show();
    }

    /**
     * Takes the snapshot and then opens ShareBarActivity if a share Uri was recorded. The weak
     * reference keeps the task from holding the activity alive, and if the activity is gone neither
     * step happens.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        private final WeakReference<DualFrameOptActivity> savedual;

        public saves(DualFrameOptActivity activity) {
            this.savedual = new WeakReference<DualFrameOptActivity>(activity);

        }

        @Override
        protected void onPreExecute() {
            // The snapshot runs in onPreExecute because it reads and draws views, which has to
            // happen on the main thread.
            DualFrameOptActivity activity = (DualFrameOptActivity) savedual.get();
            if (activity != null) {
                activity.getScreenSnapShot();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean status) {

            DualFrameOptActivity activity = (DualFrameOptActivity) savedual.get();
            if (activity != null) {

                // Set only once the save has run, still with the activity alive.
                activity.clickSave = true;

                if (Shared.image_shareUri != null) {
                    Intent intent = new Intent(savedual.get().getApplicationContext(), ShareBarActivity.class);

                    savedual.get().startActivity(intent);
                }

            }

        }
    }

    /**
     * Same weak-reference pattern as saves. The snapshot in onPreExecute writes the JPEG and sets
     * UploadFilePath, and onPostExecute then starts UploadFile, so the upload always follows the
     * local save.
     */
    private class saves_online extends AsyncTask<String, Void, Boolean> {
        private final WeakReference<DualFrameOptActivity> savedual;

        public saves_online(DualFrameOptActivity activity) {
            this.savedual = new WeakReference<DualFrameOptActivity>(activity);

        }

        @Override
        protected void onPreExecute() {
            DualFrameOptActivity activity = (DualFrameOptActivity) savedual.get();
            if (activity != null) {
                activity.getScreenSnapShot();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            DualFrameOptActivity activity = (DualFrameOptActivity) savedual.get();
            if (activity != null) {

                activity.clickSave = true;
                // The server path is passed as an argument, but UploadFile reads the same resource
                // again itself.
                activity.new UploadFile(activity).execute(activity.getResources().getString(R.string.SERVER_PATH));
            }
        }
    }

    /**
     * Posts the saved JPEG and frame details to the server as a multipart form on a worker thread.
     * It then waits 3.5 seconds before closing the superclass's alertDialog and showing the
     * success dialog.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        private BufferedReader reader;
        private String Content;
        private final WeakReference<DualFrameOptActivity> savedual;
        String data = "";

        public UploadFile(DualFrameOptActivity activity) {
            this.savedual = new WeakReference<DualFrameOptActivity>(activity);

        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                // Depends on saveBitmap having set UploadFilePath. If that write failed, the
                // exception from the multipart step is caught and printed, and onPostExecute still
                // runs.
                File uploadFile1 = new File(UploadFilePath);
                String charset = "UTF-8";
                String requestURL = getResources().getString(R.string.SERVER_PATH);
                MultiPartsActivity multipart = new MultiPartsActivity(requestURL, charset);


                // Form fields: a fixed insert_tbl value, the superclass's userID, the frame name
                // from DownloadFrame, frame type D and the server-image flag, followed by the JPEG
                // as uploadedfile.
                multipart.addFormField("value", "insert_tbl");
                multipart.addFormField("user_id", "" + userID);
                multipart.addFormField("app_frame_path", imageName);
                multipart.addFormField("frame_type", "D");
                multipart.addFormField("is_server_img", isServerImg);
                multipart.addFilePart("uploadedfile", uploadFile1);
                multipart.finish();
                Log.v("rht", "SERVER REPLIED:");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void params) {
            try {

                // onFinish fires once, 3500 ms after start; the 650 ms ticks do nothing.
                new CountDownTimer(3500, 650) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {


                        rel_ad.setVisibility(View.GONE);
                        if (savedual.get() != null && !(savedual.get()).isFinishing()) {

                        }

                        // The success dialog appears only if the loading dialog is still up when
                        // the timer ends.
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            ShowMessageSnackBar("Your image has been saved successfully");
                        }


                    }
                }.start();


                // These flags are set as soon as the timer starts, before the success dialog
                // shows.
                isSave = true;
                isOnlySave = false;

            } catch (Exception e) {


            }

        }
    }

    /**
     * Captures and saves on the main thread in onPreExecute, then opens the share screen after the
     * no-op background step, only if the save produced a Uri.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            Shared.ClickFromActivity = "ShareBarActivity";
            if (Shared.image_shareUri != null) {

                Intent intent1 = new Intent(DualFrameOptActivity.this, ShareBarActivity.class);
                startActivity(intent1);
            }

        }
    }

    /**
     * Same capture-then-open sequence as shares, but it opens MoreOptionsTools. It depends on
     * Shared.image_shareUri from saveBitmap, not on the path that saveBitmapMore records.
     */
    private class MoreOption extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean status) {

            if (Shared.image_shareUri != null) {

                Intent intent1 = new Intent(DualFrameOptActivity.this, MoreOptionsTools.class);
                startActivity(intent1);
            }


        }
    }
}

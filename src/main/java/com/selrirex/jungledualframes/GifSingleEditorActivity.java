/*
 * Lets the user put one picked photo under a frame image, add emoji and text stickers on top, and
 * capture the composed view as bitmaps or saved JPEG files. onCreate finds the views, installs the
 * sticker icons and bottom navigation, then calls DownloadFrame, which shows the frame from a
 * drawable id or from a URL loaded by Picasso, depending on Shared.int_screen_num. The camera item
 * opens the Pix picker with request code int_image_type, and onActivityResult compresses the first
 * returned path and binds it into the photo view, which sets bool_add_image. Once a photo is
 * bound, the voice item screenshots the content view three times while swapping the frame
 * drawables, then opens AudioWithFrameActivity. Much of the state is passed to other screens
 * through static fields of Shared, such as the captured bitmaps, the share path and URI, and the
 * click-origin strings.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import com.selrirex.jungledualframes.AudioRecorder.AudioWithFrameActivity;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Screenshot;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.selrirex.jungledualframes.Utility.TouchImageView;
import com.bumptech.glide.Glide;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.android.material.bottomnavigation.BottomNavigationView;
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

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Extends MopubInitilizer, from which it inherits singleton_admob, loadInterstialAdmob and
 * loadMopubBannerBottom, none of which are declared in this class.
 */
public class GifSingleEditorActivity extends MopubInitilizer {

    /**
     * Request code passed to Pix and matched in onActivityResult: 1 for the photo slot, 2 only
     * when set by ImageSection. Because it is static, every instance of this activity shares it.
     */
    private static int int_image_type;
    private Toolbar toolbar;
    /**
     * Photo layer under the frame; it stays unclickable and disabled until bindItem loads a picked
     * image into it.
     */
    private TouchImageView img_gallery_one;
    private BottomNavigation mBottomNavigation;
    private final String TAG = "InMobi";
    /**
     * Frame overlay shown above the photo; DownloadFrame fills it, and the voice capture swaps its
     * drawable three times.
     */
    private ImageView img_frame;
    private String incentivizedPlacementId;

    private LinearLayout image_row, ll_frames;
    Bitmap bmpSticker;
    private StickerView stickerView;
    /**
     * Drawable name prefix for the emoji strip; SetStickerButton appends 1..int_image_count to
     * build names such as emj_h1.
     */
    private String str_sticker_name;
    /**
     * Number of emoji drawables listed by SetStickerButton: 10 for type 1, 26 for type 2.
     */
    private int int_image_count;
    int clickCount = 1;
    /**
     * Last text confirmed in dialog_Text; when it is non-null the dialog reopens prefilled with it
     * and with the current style flags.
     */
    private String text;
    private LinearLayout ll_image_view;
    private ProgressBar pb_image;
    private Typeface typeface;
    FrameLayout bannerContainer;
    /**
     * stickerClicks is raised each time a sticker is added and lowered on delete, and the sticker
     * view is locked once it drops below 1.
     */
    int savePress = 0, stickerClicks = 0;
    /**
     * Frame layout that Screenshot.takeScreenshot captures, so every saved or shared image is
     * exactly what this view shows.
     */
    View content;
    boolean clickSave = false;
    private PermissionChecker permissionChecker;
    /**
     * requestPermission limits onResume to one permission request until the settings button
     * re-arms it; bool_add_image turns true only after a photo is bound and gates the voice
     * actions.
     */
    boolean requestPermission = true, bool_add_image = false, bool_add_voice = false;
    /**
     * Set to 1 once a frame image is on screen, by either the resource path or the Picasso success
     * callback.
     */
    private int int_image_load = 0;
    private boolean isCameraClick = false, isEmjClick = false, isTextClick = false, isShareClick = false,
            isMoreOptClick = false, isSaveClick = false;
    private String str_image_path, str_adsPlacement = "";
    private int int_back_press = 0, emojiType = 1;
    /**
     * Folder name under the public Pictures directory, also used as the log tag for save failures.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    /**
     * Request codes for PictueEditor; onActivityResult handles only PRISMA_REQUEST_CODE_ONE. Their
     * values sit outside 1 and 2, so they never match int_image_type.
     */
    public static final int PRISMA_REQUEST_CODE_ONE = 1001, PRISMA_REQUEST_CODE_TWO = 1002;
    /**
     * Text style flags toggled between 0 and 1 by the dialog buttons; int_color starts at -1,
     * which is the ARGB value of Color.WHITE.
     */
    private int int_blod = 0, int_italic = 0, int_underline = 0, int_color = -1;
    /**
     * Font picked with a style button in dialog_Text; null means no style font was chosen, and the
     * default is used.
     */
    private Typeface s_typeface = null;
    private ConnectionDetector cd;
    boolean clickinActivity = false;
    /**
     * Permissions checked on every onResume through permissionChecker.
     */
    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or they would all return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_single_land_frame);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Any exception thrown during setup stops the remaining steps and is caught by the empty
        // handler at the end of this block.
        try {

            // The ad singleton is set up before the interstitial load that follows it.
            singleton_admob = SingeltonAdmob.getInstance();
            singleton_admob.loadadmob_Singelton(GifSingleEditorActivity.this);
            loadInterstialAdmob();
            // cd is read again in onResume and DownloadFrame, so it must exist before either of
            // them runs.
            cd = new ConnectionDetector(GifSingleEditorActivity.this);
            permissionChecker = new PermissionChecker(GifSingleEditorActivity.this);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toolbar.setTitleTextColor(Color.WHITE);
            // The toolbar title comes from the category name held in Shared.
            toolbar.setTitle(Shared.str_cat_name);
            int_back_press = 0;

            loadMopubBannerBottom();

            ll_image_view = findViewById(R.id.image_layout);
            typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            content = findViewById(R.id.frame_layout);
            img_gallery_one = findViewById(R.id.gallery_image_one);
            // This button is hidden, but its listener still repeats the voice capture of the
            // second navigation item, without opening the audio screen.
            TextView btn_add_voice = findViewById(R.id.btn_add_voice);
            btn_add_voice.setVisibility(View.GONE);
            btn_add_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The capture is only meaningful with a photo in place; otherwise a toast asks
                    // for one.
                    if (bool_add_image) {
                        bool_add_voice = true;
                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
                        // Each screenshot is taken right after a frame drawable is set, so the
                        // three bitmaps differ only in the frame. For a "pos" extra of "4" the
                        // order is the current frame, then gif_4_2, then gif_4_3, and the view is
                        // reset to gif_4_1.
                        Shared.PrismaBitmap1 = Screenshot.takeScreenshot(content);
                        img_frame.setImageResource(getResources().getIdentifier("gif_" + getIntent().getStringExtra("pos") + "_" + 2, "drawable", getPackageName()));
                        Shared.PrismaBitmap2 = Screenshot.takeScreenshot(content);
                        img_frame.setImageResource(getResources().getIdentifier("gif_" + getIntent().getStringExtra("pos") + "_" + 3, "drawable", getPackageName()));
                        Shared.PrismaBitmap3 = Screenshot.takeScreenshot(content);
                        img_frame.setImageResource(getResources().getIdentifier("gif_" + getIntent().getStringExtra("pos") + "_" + 1, "drawable", getPackageName()));
                        Shared.ClickFromActivity_audio = "empty";
                    } else {
                        Toast.makeText(GifSingleEditorActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The photo view stays non-interactive until bindItem enables it.
            img_gallery_one.setClickable(false);
            img_gallery_one.setEnabled(false);
            // img_frame is assigned after the voice listener above is created; that works because
            // the listener reads the field only when it is clicked.
            img_frame = findViewById(R.id.frame_view);
            pb_image = findViewById(R.id.pb_image);
            ll_frames = findViewById(R.id.rl_stickers);
            stickerView = findViewById(R.id.sticker_view);
            // Sticker editing starts unlocked; StickerComponent unlocks it again after installing
            // the icons.
            stickerView.setLocked(false);
            StickerComponent();

            BottomNavigationView navigation = findViewById(R.id.navigationView);
            navigation.setOnNavigationItemSelectedListener(
                    new BottomNavigationView.OnNavigationItemSelectedListener() {
                        @Override
                        public boolean onNavigationItemSelected(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.bbn_item1:
                                    // Opening the picker locks sticker editing and hides the emoji
                                    // strip, so neither shows when the user returns.
                                    isCameraClick = true;
                                    TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera");
                                    stickerView.setLocked(true);
                                    ll_frames.setVisibility(View.GONE);

                                        // These shared flags mark the first photo slot as the one
                                        // being filled.
                                        Shared.onMeshureStop = true;
                                        Shared.onMeshureStopTwo = false;
                                        // The request code is set to 1 before launching Pix, so
                                        // onActivityResult matches it and binds the result into
                                        // img_gallery_one.
                                        int_image_type = 1;
                                        Pix.start(GifSingleEditorActivity.this,
                                                Options.init().setRequestCode(int_image_type));
                                    break;

                                case R.id.bbn_item2:
                                    // Same three-frame capture as the hidden voice button,
                                    // followed by opening AudioWithFrameActivity, which runs after
                                    // the three bitmaps are stored in Shared.
                                    if (bool_add_image) {
                                        bool_add_voice = true;
                                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
                                        Shared.PrismaBitmap1 = Screenshot.takeScreenshot(content);
                                        img_frame.setImageResource(getResources().getIdentifier("gif_" + getIntent().getStringExtra("pos") + "_" + 2, "drawable", getPackageName()));
                                        Shared.PrismaBitmap2 = Screenshot.takeScreenshot(content);
                                        img_frame.setImageResource(getResources().getIdentifier("gif_" + getIntent().getStringExtra("pos") + "_" + 3, "drawable", getPackageName()));
                                        Shared.PrismaBitmap3 = Screenshot.takeScreenshot(content);
                                        img_frame.setImageResource(getResources().getIdentifier("gif_" + getIntent().getStringExtra("pos") + "_" + 1, "drawable", getPackageName()));
                                        Shared.ClickFromActivity_audio = "empty";
                                        startActivity(new Intent(GifSingleEditorActivity.this, AudioWithFrameActivity.class));
                                    } else {
                                        Toast.makeText(GifSingleEditorActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                                    }
                                    break;

                            }
                            // Returning true marks the tapped item as selected for each item id,
                            // including ones this switch does not handle.
                            return true;
                        }
                    });
            int_image_load = 0;

            // Runs last, because it needs img_frame, ll_image_view, pb_image and cd, which are all
            // set above.
            DownloadFrame();
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Non-cancelable dialog whose OK button only closes it; unlike showAlertMessage, it leaves the
     * activity open.
     */
    private void showAlertMessageInternet(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GifSingleEditorActivity.this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void StickerComponent() {
        // currently you can config your own icons and icon event
        // the event you can custom
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        // Each icon is tied to the library event it fires when tapped: delete, scale, or
        // horizontal flip.
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());


        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_flip_white_18dp),
                BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        // Only deletion is acted on; the other callbacks are empty.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // Keeps stickerClicks in step with the stickers on screen. With two stickers,
                // deleting both takes the count 2 to 1 to 0, and the view locks on the second
                // deletion.
                stickerClicks--;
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

        // Installs the three icons on the sticker view, which draws them at the corners given when
        // each icon was built.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }

    /**
     * Fills the emoji strip: type 1 lists emj_h1..emj_h10, type 2 lists emj_f1..emj_f26, and any
     * other type keeps the previous prefix and count. The Handler is bound to the looper of the
     * calling thread, and the worker thread only posts to it, so the view changes run on that
     * thread.
     */
    private void SetStickerButton(int emojiType) {

        if (emojiType == 1) {
            int_image_count = 10;
            str_sticker_name = "emj_h";
        } else if (emojiType == 2) {
            int_image_count = 26;
            str_sticker_name = "emj_f";
        }

        final Handler handler = new Handler();
        Runnable runnableCode = new Runnable() {

            @Override
            public void run() {
                try {
                    handler.post(new Runnable() {

                        @SuppressLint("ResourceType")
                        @Override
                        public void run() {

                            if (ll_frames != null) {
                                // The strip is cleared first, so switching emoji types replaces
                                // the rows instead of adding to them.
                                ll_frames.removeAllViews();
                            }

                            for (int i = 1; i <= int_image_count; i++) {

                                // A new row view is inflated for each emoji and shows that emoji's
                                // drawable.
                                image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view, null);
                                ((ImageView) image_row.findViewById(R.id.image_gallery)).setImageResource(getResources().getIdentifier(str_sticker_name + i, "drawable", getPackageName()));

                                // Row ids run from 2 to int_image_count + 1.
                                image_row.setId(i + 1);
                                // Final copy of the loop counter, so each click listener resolves
                                // its own drawable.
                                final int index = i;

                                image_row.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // The drawable id is looked up again at click time from
                                        // the current prefix, so a later type switch changes what
                                        // older listeners would add.
                                        int id = getResources().getIdentifier(str_sticker_name + index, "drawable", getPackageName());
                                        Drawable drawable = getResources().getDrawable(id);

                                        // Unlocking before adding makes the new sticker editable
                                        // even if the camera action locked the view.
                                        stickerView.setLocked(false);
                                        stickerView.addSticker(new DrawableSticker(drawable));
                                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "emoji_" + index);
                                        // The count rises with each added emoji so that
                                        // onStickerDeleted knows when the last one is gone.
                                        stickerClicks++;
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
        new Thread(runnableCode).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is made only while a permission is missing and the flag is set; clearing the
        // flag stops a new request on each resume, until the settings button in
        // onRequestPermissionsResult sets it back.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        }
        // The return value is not used here; DownloadFrame stores the same check in
        // Shared.isInternetPresent.
        cd.isConnectingToInternet();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onBackPressed() {

        // While Shared.Back is false, back presses are ignored. The rate dialog's cancel button
        // sets it to true. onSupportNavigateUp also routes through here.
        if (!Shared.Back) {
            return;
        }
        // The logged option is "Back" when clickinActivity is true, otherwise "Nothing"; either
        // way the activity then finishes.
        if (!clickinActivity) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Nothing");
        } else {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Back");
        }
        finish();
    }

    @SuppressLint("ResourceType")
    private void StartAdVideo() {

        Shared.ClickFromActivity = "NONE";

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled; a denial of any permission opens a non-cancelable
        // dialog.
        if (requestCode == 0) {
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                new androidx.appcompat.app.AlertDialog.Builder(this).setMessage(getString(R.string.enable_permissions)).setPositiveButton(getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Re-arms requestPermission so that onResume asks again after the user
                        // returns from the app settings screen.
                        requestPermission = true;
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        // The settings screen is started in a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Choosing the back option closes this screen instead of running without
                        // the permissions.
                        finish();
                    }
                }).show().setCancelable(false);

            }
        }
    }

    /**
     * Shows the frame image according to Shared.int_screen_num: 1 uses a local drawable id, 2
     * loads a URL through Picasso; for any other value nothing is loaded.
     */
    private void DownloadFrame() {
        // Stores the connectivity check in Shared for the screen-2 branch below.
        Shared.isInternetPresent = cd.isConnectingToInternet();
        if (Shared.int_screen_num == 1) {

            if (Shared.str_cat_frame_link.length() != 0 && Shared.str_cat_frame_link != null) {
                // In screen 1 the link holds a drawable resource id as decimal digits. If the text
                // is not a number, parseInt throws, and onCreate's catch swallows it.
                img_frame.setImageResource(Integer.parseInt(Shared.str_cat_frame_link));
                ll_image_view.setVisibility(View.VISIBLE);
                pb_image.setVisibility(View.GONE);
                int_image_load = 1;
            }
        } else if (Shared.int_screen_num == 2) {
            // In screen 2 the photo and frame area stays hidden until the remote frame has loaded.
            ll_image_view.setVisibility(View.GONE);
            if (Shared.isInternetPresent) {
                pb_image.setVisibility(View.VISIBLE);
                if (Shared.str_cat_frame_link.length() != 0 && Shared.str_cat_frame_link != null) {
                    // Picasso loads asynchronously; only onSuccess reveals the layout, hides the
                    // progress bar and sets int_image_load.
                    Picasso.get().load(Shared.str_cat_frame_link).into(img_frame, new Callback() {
                        @Override
                        public void onSuccess() {

                            ll_image_view.setVisibility(View.VISIBLE);
                            pb_image.setVisibility(View.GONE);
                            int_image_load = 1;
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                } else {
                    // An empty link leaves through onBackPressed, which acts only while
                    // Shared.Back is true.
                    GifSingleEditorActivity.this.onBackPressed();
                }
            } else {
                // With no connection, a dialog is shown whose OK button finishes the activity.
                showAlertMessage(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));
            }

        }
    }


    /**
     * Non-cancelable dialog whose OK button closes it and then finishes the activity.
     */
    private void showAlertMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GifSingleEditorActivity.this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                GifSingleEditorActivity.this.finish();
            }
        });
        builder.show();

    }

    /**
     * Yes locks sticker editing and starts the AddVoice capture when a photo is bound; No runs the
     * saves task, which saves the current view and may open the share screen.
     */
    private void showAlertForVoice(String title, String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GifSingleEditorActivity.this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(s);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                stickerView.setLocked(true);
                if (bool_add_image) {
                    bool_add_voice = true;
                    TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
                    new AddVoice().execute();
                } else {
                    Toast.makeText(GifSingleEditorActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                new saves().execute();
            }
        });
        builder.show();
    }

    /**
     * Shows the emoji strip before SetStickerButton refills it.
     */
    private void EmojiSection(int EmojiType) {
        ll_frames.setVisibility(View.VISIBLE);
        SetStickerButton(EmojiType);
    }

    @SuppressLint("ResourceAsColor")
    private void ImageSection(final Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.camer_dialog);
        // The transparent window background lets the shape in camer_dialog show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final LinearLayout ll_one = dialog.findViewById(R.id.ll_one);
        final LinearLayout ll_two = dialog.findViewById(R.id.ll_two);
        TextView txt_one = dialog.findViewById(R.id.txt_one);
        TextView txt_two = dialog.findViewById(R.id.txt_two);
        txt_one.setTypeface(typeface);
        txt_two.setTypeface(typeface);
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Opposite flag values to the second option, to mark which slot is being filled.
                Shared.onMeshureStop = true;
                Shared.onMeshureStopTwo = false;
                int_image_type = 1;
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera1");
                Pix.start(GifSingleEditorActivity.this,
                        Options.init().setRequestCode(int_image_type));
                dialog.dismiss();
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Shared.onMeshureStop = false;
                Shared.onMeshureStopTwo = true;
                int_image_type = 2;
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera2");
                Pix.start(GifSingleEditorActivity.this,
                        Options.init().setRequestCode(int_image_type));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result or a missing data intent ends here, before any extras are read.
        if (resultCode == RESULT_CANCELED) return;
        if (data == null) return;

        // Picker results are matched on the current int_image_type, so a result arriving after
        // int_image_type has changed is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == int_image_type) {
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            // An empty selection shows a toast and leaves the current photo untouched.
            if (returnValue.size() == 0) {
                Toast.makeText(this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the first selected path is used; Shared.compressImage returns the path that is
            // kept in str_image_path and bound.
            str_image_path = Shared.compressImage(returnValue.get(0), GifSingleEditorActivity.this);
            if (int_image_type == 1) {
                bool_add_image = true;
                // Marks the origin as "NONE" once a photo is bound, the same value StartAdVideo
                // sets.
                Shared.ClickFromActivity = "NONE";
                bindItem(str_image_path, img_gallery_one);
            }


        } else if (requestCode == PRISMA_REQUEST_CODE_ONE && resultCode == Activity.RESULT_OK) {

            // The edited bitmap is read from Shared.bm_result_prisma and replaces the photo
            // directly.
            img_gallery_one.setImageBitmap(Shared.bm_result_prisma);
        }
    }

    /**
     * Loads the file through a file URI and resizes it with Shared.getResizedBitmap using 500.
     * Returns null after an out-of-memory error or any other exception, each of which shows a
     * dialog that finishes the activity.
     */
    private Bitmap CreateBitmap(String photopath) {

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                    this.getContentResolver(), Uri.parse("file://" + photopath));
            bitmap = Shared.getResizedBitmap(bitmap, 500);

            return bitmap;

        } catch (OutOfMemoryError e) {
            showAlertMessage(getString(R.string.memory_full));
        } catch (Exception e) {
            showAlertMessage(getString(R.string.error_occured));
        }

        return null;
    }

    /**
     * Title-less variant of showAlertMessage; OK also finishes the activity.
     */
    private void showAlertMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GifSingleEditorActivity.this);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                GifSingleEditorActivity.this.finish();
            }
        });
        builder.show();
    }

    @SuppressLint("ResourceType")
    void bindItem(String path, ImageView mSelectImage) {
        Glide.with(this).load(Uri.parse("file://" + path)).into(mSelectImage);
        // MATRIX scale type makes the view draw with its image matrix instead of a fitted scale.
        mSelectImage.setScaleType(ImageView.ScaleType.MATRIX);
        mSelectImage.setClickable(true);
        mSelectImage.setEnabled(true);
        str_adsPlacement = "Placement : onSetImageResultActivity";
    }

    /**
     * Asks whether to open PictueEditor on the current photo. The path is saved under the
     * preference key "bm_prisma" before launch, and the request code follows int_image_type: 1
     * gives 1001 and 2 gives 1002.
     */
    public void ShowPrismaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GifSingleEditorActivity.this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.do_you_want_to_add_efftes));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TrackEventPrisma(Shared.str_cat_name, "", "Picture_editor_yes");
                Shared.SharedPrefrenceEditValues(GifSingleEditorActivity.this, "bm_prisma", str_image_path);
                if (int_image_type == 1) {
                    Intent intent = new Intent(GifSingleEditorActivity.this, PictueEditor.class);
                    intent.putExtra("Path", str_image_path);
                    startActivityForResult(intent, PRISMA_REQUEST_CODE_ONE);
                } else if (int_image_type == 2) {
                    Intent intent = new Intent(GifSingleEditorActivity.this, PictueEditor.class);
                    intent.putExtra("Path", str_image_path);
                    startActivityForResult(intent, PRISMA_REQUEST_CODE_TWO);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TrackEventPrisma(Shared.str_cat_name, "", "Picture_editor_no");
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * "More" is matched without regard to case and writes the fixed temp file; any other value
     * writes a new timestamped file. An exception here is swallowed, and Shared.image_shareUri
     * then keeps its earlier value.
     */
    void getScreenSnapShot(String Type) {
        try {
            final Bitmap bm = Screenshot.takeScreenshot(content);
            if (Type.equalsIgnoreCase("More")) {
                saveBitmapMore(bm);
            } else {
                saveBitmap(bm);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each call overwrites Pictures/JPFD/temp/IMG_More.jpg. The old file is deleted before
     * writing. The width and height, share path and URI are recorded only if the write completes.
     * A failed write clears the share URI.
     */
    public void saveBitmapMore(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        // Target is Pictures/JPFD/temp in public external storage.
        File imagesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME + "/temp");
        if (!imagesFolder.exists()) {
            // Create the storage directory if it does not exist
            if (!imagesFolder.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        String imageFilePath = imagesFolder.getPath() + File.separator + "IMG_More" + ".jpg";
        File imageFile = new File(imageFilePath);
        if (imageFile != null && imageFile.exists()) {
            imageFile.delete();

        }
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG setting; the whole bitmap is written before the
            // stream is closed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            // Size is recorded only after close succeeds, so a failed write leaves the previous
            // values.
            Shared.BitmapWidth = bitmap.getWidth();
            Shared.BitmapHeight = bitmap.getHeight();

        } catch (Exception e) {
            Log.e(IMAGE_DIRECTORY_NAME, "Failed to save " + imageFilePath, e);
            imageFile.delete();
            Shared.image_shareUri = null;
            return;
        }
        File file = new File(imageFilePath);
        Shared.share_image_path = file.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(file);

    }


    /**
     * Writes the bitmap to Pictures/JPFD as IMG_ followed by a yyyyMMdd_HHmmss stamp in the
     * default locale, then records the path and URI for sharing. A failed write deletes the
     * partial file, clears Shared.image_shareUri and returns before the broadcast.
     */
    public void saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        File imagesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!imagesFolder.exists()) {
            // Create the storage directory if it does not exist
            if (!imagesFolder.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFilePath = imagesFolder.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        File imageFile = new File(imageFilePath);

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();

        } catch (Exception e) {
            Log.e(IMAGE_DIRECTORY_NAME, "Failed to save " + imageFilePath, e);
            imageFile.delete();
            Shared.image_shareUri = null;
            return;
        }
        // After a successful write the path is stored under the preference key "bm_share" and in
        // Shared, and the media scanner is told about the new file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Shared.SharedPrefrenceEditValues(this, "bm_share", imageFilePath);
        File file = new File(imageFilePath);
        Shared.share_image_path = file.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(file);
        intent.setData(Shared.image_shareUri);
        this.sendBroadcast(intent);
    }

    private void ShowMessageSnackBar(String Message) {
        // Builds a non-cancelable rate prompt from award_popup with three white color panels and
        // two buttons.
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.award_popup, null);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(GifSingleEditorActivity.this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final android.app.AlertDialog dialog = builder.create();

        LinearLayout colors = dialogView.findViewById(R.id.colors);
        colors.setBackgroundColor((getResources().getColor(R.color.white)));

        LinearLayout colors1 = dialogView.findViewById(R.id.colors1);
        colors1.setBackgroundColor((getResources().getColor(R.color.white)));

        LinearLayout colors2 = dialogView.findViewById(R.id.colors2);
        colors2.setBackgroundColor((getResources().getColor(R.color.white)));
        Button cancel = dialogView.findViewById(R.id.cancel);
        Button sure = dialogView.findViewById(R.id.sure);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting Shared.Back keeps onBackPressed acting on later presses.
                Shared.Back = true;
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "dialog cancel");
                StartAdVideo();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the store listing with an ACTION_VIEW intent; Shared.Back is left as it
                // was.
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "rate_us");
                Intent i = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
                startActivity(i);
            }
        });
        dialog.show();
        // The size is set after show(). The dialog takes 85% of the visible width and 70% of the
        // height, for example 918 by 1344 on a 1080 by 1920 visible frame.
        Rect displayRectangle = new Rect();
        Window window = ((Activity) this).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * 0.7f));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Text entry dialog with color, bold, italic, underline and three font buttons; the choices go
     * into the shared style fields that TextSticker reads when the text is confirmed.
     */
    private void dialog_Text() {

        final Dialog builder = new Dialog(GifSingleEditorActivity.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.text_layout);
        builder.getWindow().setBackgroundDrawableResource(R.drawable.dialog_cornor);
        Button n_btn_color = builder.findViewById(R.id.color_btn);
        Button n_btn_bold = builder.findViewById(R.id.bold_btn);
        Button n_btn_italic = builder.findViewById(R.id.italic_btn);
        Button n_btn_underline = builder.findViewById(R.id.underline_btn);
        Button txt_done = builder.findViewById(R.id.btn_yes);
        Button txt_cancel = builder.findViewById(R.id.btn_cancle);
        Button style_btn1 = builder.findViewById(R.id.style_btn1);
        Button style_btn2 = builder.findViewById(R.id.style_btn2);
        Button style_btn3 = builder.findViewById(R.id.style_btn3);

        // The three style fonts are loaded from assets each time the dialog opens.
        final Typeface tf1 = Typeface.createFromAsset(this.getAssets(), "fonts/AlexBrush-Regular.ttf");
        final Typeface tf2 = Typeface.createFromAsset(this.getAssets(), "fonts/Allura-Regular.otf");
        final Typeface tf3 = Typeface.createFromAsset(this.getAssets(), "fonts/black_jack.ttf");

        style_btn1.setTypeface(tf1);
        style_btn2.setTypeface(tf2);
        style_btn3.setTypeface(tf3);


        final EditText ed_text_main = builder.findViewById(R.id.main_edittext);
        ed_text_main.setBackgroundColor(Color.TRANSPARENT);
        Typeface tf_d = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");

        // Reopening restores the last text, color and style. The font is set only when bold or
        // italic is on; otherwise the field keeps its layout font.
        if (text != null) {
            ed_text_main.setText(text);
            ed_text_main.setTextColor(int_color);
            if (int_blod == 1 && int_italic == 1) {
                ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
            } else if (int_blod == 1) {
                ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
            } else if (int_italic == 1) {
                ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
            }
            if (int_underline == 1) {
                ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }

        } else {
            // First opening, with no earlier text, uses Roboto Light.
            ed_text_main.setTypeface(tf_d);
        }

        builder.setCancelable(false);
        builder.show();

        n_btn_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "color");
                colorpicker(ed_text_main);
            }
        });
        n_btn_bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "bold");

                // Bold toggles between 0 and 1 and reapplies the typeface while keeping italic.
                // Without a style font, null is passed, which gives the default family.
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

        n_btn_italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "italic");

                // Italic toggles the same way as bold. Turning it off without a style font falls
                // back to Roboto Light instead of null.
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
                            ed_text_main.setTypeface(tf_d, Typeface.BOLD);
                        } else {
                            ed_text_main.setTypeface(tf_d, Typeface.NORMAL);
                        }
                    }

                }
            }

        });

        n_btn_underline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "underline");

                // Turning underline on adds the underline flag. Turning it off sets the paint
                // flags to 0, which clears every paint flag on the field, not only underline.
                if (int_underline == 0) {
                    int_underline = 1;
                    ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else if (int_underline == 1) {
                    int_underline = 0;
                    ed_text_main.setPaintFlags(0);
                }
            }

        });

        style_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "font1");
                // Applies the first style font while keeping the current bold and italic choices,
                // then remembers it in s_typeface for the sticker.
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(tf1, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(tf1, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(tf1, Typeface.ITALIC);
                } else
                    ed_text_main.setTypeface(tf1);
                s_typeface = tf1;
            }
        });
        style_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "font2");

                // Same as the first style button, except italic is checked before bold; both
                // orders give the same result because the combined case is tested first.
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(tf2, Typeface.BOLD_ITALIC);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(tf2, Typeface.ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(tf2, Typeface.BOLD);
                } else
                    ed_text_main.setTypeface(tf2);
                s_typeface = tf2;
            }
        });
        // Third style font, applied with the same bold and italic rules.
        style_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "font3");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(tf3, Typeface.BOLD_ITALIC);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(tf3, Typeface.ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(tf3, Typeface.BOLD);
                } else
                    ed_text_main.setTypeface(tf3);
                s_typeface = tf3;
            }
        });

        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "txt_done");

                builder.dismiss();
                // The text is kept so the next opening restores it. Empty input still adds a
                // sticker, with the words Sample Text.
                text = ed_text_main.getText().toString();
                if (text.length() != 0 && text != null) {
                    TextSticker(text);

                } else {
                    TextSticker("Sample Text");
                }


            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "txt_cancel");
                builder.dismiss();
            }
        });
    }

    /**
     * Builds one text sticker from the shared style state: color from int_color, font from
     * s_typeface, and style from int_blod and int_italic. It is then centered, resized and added.
     */
    private void TextSticker(String text) {

        // Creating new text sticker
        TextSticker sticker = new TextSticker(GifSingleEditorActivity.this);
        sticker.setText(text);

        // Counted like emoji so that onStickerDeleted locks the view after the last sticker is
        // removed.
        stickerClicks++;


        // Use the picked color, or white when none is set
        if (int_color != 0) {
            sticker.setTextColor(int_color);
        } else {
            sticker.setTextColor(Color.WHITE);
        }

        if (s_typeface != null) {
            // With a style font the weight and slant are derived from it; both flags set gives
            // BOLD_ITALIC.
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
            // Without a style font, a typeface is created by family name with the same choice of
            // style.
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

        // The text is centered and sized to the sticker before it is added to the view.
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // Resizing the sticker to fit the width
        sticker.resizeText();

        // Adding sticker to view
        stickerView.addSticker(sticker);
    }

    /**
     * The picker opens on blue. OK stores the color in int_color, which the next TextSticker uses,
     * and recolors the field; cancel leaves both unchanged.
     */
    public void colorpicker(final EditText editText) {
        AmbilWarnaDialog colorPickerDialogBuilder = new AmbilWarnaDialog(GifSingleEditorActivity.this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int pickedColor) {
                int_color = pickedColor;
                editText.setTextColor(int_color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        });
        colorPickerDialogBuilder.show();
    }

    /**
     * Logs a "screen" event whose screen_name is the given value.
     */
    private void TrackEvent(String ScreenName) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("screen_name", ScreenName);
        firebaseAnalytics.logEvent("screen", params);
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("screen_name", ScreenName);
    }

    /**
     * Logs a "gif_editor_single" event with cat set to the first argument and option set to the
     * third; the second argument is not sent.
     */
    private void TrackEvent(String one, String two, String three) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("cat", one);
        params.putString("option", three);
        firebaseAnalytics.logEvent("gif_editor_single", params);
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("cat", one);
        eventParams.put("option", three);
    }
    /**
     * Same shape as TrackEvent, logged under the event name "Picture_editor".
     */
    private void TrackEventPrisma(String one, String two, String three) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("cat", one);
        params.putString("option", three);
        firebaseAnalytics.logEvent("Picture_editor", params);
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("cat", one);
        eventParams.put("option", three);
    }

    /**
     * Logs an "ads_analytics" event with the fixed category "DualFrameActivity" and the given
     * option.
     */
    private void sendGoogleAdsAnalytic(String type) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("category_name", "DualFrameActivity");
        params.putString("option", type);
        firebaseAnalytics.logEvent("ads_analytics", params);
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("category_name", "DualFrameActivity");
        eventParams.put("option", type);
    }

    /**
     * Same fields as sendGoogleAdsAnalytic, logged under the event name "ads_error".
     */
    private void sendGoogleAdsErrorAnalytic(String type) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("category_name", "DualFrameActivity");
        params.putString("option", type);
        firebaseAnalytics.logEvent("ads_error", params);
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("category_name", "DualFrameActivity");
        eventParams.put("option", type);
    }

    /**
     * Logs a "video_ads" event with the given value as vids_delegate.
     */
    private void AdEvent(String type) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("vids_delegate", type);
        firebaseAnalytics.logEvent("video_ads", params);
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("vids_delegate", type);
    }

    /**
     * The snapshot is taken in onPreExecute. ShareBarActivity opens afterwards only if the save
     * worked.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background step, so the view is captured and
            // written synchronously here.
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // No background work; the result is always true and unused.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // clickSave is set after the share screen has been started, or after a failed save.
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(getApplicationContext(), ShareBarActivity.class);
                startActivity(intent);
            }
            clickSave = true;
        }

    }

    /**
     * Captures the view to the fixed temp file, then opens MoreOptionsTools.
     */
    private class MoreOption extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // The snapshot goes to IMG_More.jpg, which is overwritten on every call.
            getScreenSnapShot("More");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Shared.image_shareUri is cleared when the write fails. It can still hold an earlier
            // save when no snapshot was taken, so this check only rules out a failed write.
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(GifSingleEditorActivity.this, MoreOptionsTools.class);
                startActivity(intent);
            }
        }

    }

    /**
     * Captures the three frame variants on the main thread in onPreExecute, then opens
     * AudioWithFrameActivity once they are stored in Shared.
     */
    private class AddVoice extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // Same order as the navigation voice item: current frame, then frame 2, then frame 3,
            // and the view is reset to frame 1.
            Shared.PrismaBitmap1 = Screenshot.takeScreenshot(content);
            img_frame.setImageResource(getResources().getIdentifier("gif_" + getIntent().getStringExtra("pos") + "_" + 2, "drawable", getPackageName()));
            Shared.PrismaBitmap2 = Screenshot.takeScreenshot(content);
            img_frame.setImageResource(getResources().getIdentifier("gif_" + getIntent().getStringExtra("pos") + "_" + 3, "drawable", getPackageName()));
            Shared.PrismaBitmap3 = Screenshot.takeScreenshot(content);
            img_frame.setImageResource(getResources().getIdentifier("gif_" + getIntent().getStringExtra("pos") + "_" + 1, "drawable", getPackageName()));
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Nothing runs in the background; this step only separates the capture from the screen
            // change.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            startActivity(new Intent(GifSingleEditorActivity.this, AudioWithFrameActivity.class));
        }

    }

    /**
     * Saves a timestamped snapshot and opens ShareBarActivity when a share URI is set.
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
        protected void onPostExecute(Boolean result) {

            // The origin is set to ShareBarActivity before the check, so it changes even when the
            // share screen is not opened.
            Shared.ClickFromActivity = "ShareBarActivity";
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(GifSingleEditorActivity.this, ShareBarActivity.class);
                startActivity(intent);
            }
        }

    }


}

/*
 * Builds a two-photo frame editor: the user fills two image slots inside a frame picture, adds
 * emoji and text stickers, and then turns the composed layout into a JPEG that is saved, shared,
 * uploaded or handed to other screens. onCreate wires the views and calls DownloadFrame, which
 * shows the frame either from a bundled drawable or from a remote URL through Glide;
 * int_image_load becomes 1 only once the frame is showing, and every bottom-navigation action is
 * ignored until then. Picking a photo goes ImageSection → Pix picker (request code 1 or 2) →
 * onActivityResult → bindItem → optional picture editor, whose result returns under the PRISMA
 * codes. Save, share and more-options flows capture the layout with getScreenSnapShot on the UI
 * thread (an AsyncTask's onPreExecute or a click handler). That capture writes a file and sets
 * Shared.image_shareUri, and the next screen opens only when that URI is non-null. Much of the
 * state passes through static fields of Shared.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.annotation.Nullable;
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Receives bottom-navigation taps directly; GoNext maps item positions 0 to 4 to the camera,
 * emoji, text, save and more-options actions.
 */
public class DualFrameActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener {

    /**
     * Result codes for the picture editor. They are kept apart from the Pix picker codes 1 and 2
     * that int_image_type supplies, so onActivityResult can tell an editor result for slot one or
     * slot two from a picker result.
     */
    public static final int PRISMA_REQUEST_CODE_ONE = 1001;
    public static final int PRISMA_REQUEST_CODE_TWO = 1002;
    private final String TAG = "InMobi";
    private LinearLayout ll_image_view,image_row;
    private ProgressBar pb_image;
    private ImageView img_frame;
    private Toolbar toolbar;
    /**
     * Set to true by GoNext whenever a bottom-navigation action runs.
     */
    boolean clickinActivity = false;
    FrameLayout bannerContainer = null;
    private BottomNavigation mBottomNavigation;
    private PermissionChecker permissionChecker;
    private String str_image_path,text;
    /**
     * Holds which slot the current picker request fills: 1 for img_gallery_one, 2 for
     * img_gallery_two. The same value is sent to Pix as the request code and picks the editor code
     * in ShowPrismaDialog. Because it is static, every instance of this activity in the process
     * shares it.
     */
    private static int int_image_type;
    int clickCount = 1;
    private LinearLayout ll_frames;
    private StickerView stickerView;
    /**
     * Set by SetStickerButton to the number of emoji drawables and their name prefix. The strip
     * loads the drawables prefix+1 through prefix+count.
     */
    private int int_image_count;
    private String str_sticker_name;
    private TouchImageView img_gallery_one;
    private TouchImageViewTwo img_gallery_two;
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    private String incentivizedPlacementId;
    Handler mHandler;
    /**
     * savePress counts save attempts. stickerClicks counts added stickers: each emoji or text
     * sticker adds one, each deletion subtracts one, and once it drops below 1 the sticker view is
     * locked.
     */
    int savePress = 0, stickerClicks = 0;
    View content = null;
    /**
     * bool_add_image and bool_add_image1 become true when slot one or slot two receives a picked
     * photo; both must be true before the voice flow runs. clickSave is set once a save or upload
     * task finishes its post step.
     */
    boolean clickSave = false,requestPermission = true, bool_add_image = false,bool_add_voice = false,bool_add_image1 = false;
    Bitmap bmpSticker = null;
    /**
     * Stays 0 until a frame image is on screen and then becomes 1. onMenuItemSelect and
     * onMenuItemReselect ignore taps while it is 0.
     */
    private int int_image_load = 0;
    private Typeface typeface;
    /**
     * Set as each action is used; BackButtonCheck hides the button of every action whose flag is
     * already true.
     */
    private boolean isCameraClick = false, isEmjClick = false,isTextClick = false,isShareClick = false,isMoreOptClick = false,
            isSaveClick = false;
    private ConnectionDetector cd;
    private String str_adsPlacement = "";
    /**
     * Text-sticker styling remembered between text dialogs. int_blod, int_italic and int_underline
     * toggle between 0 and 1. int_color starts at -1, the int value of opaque white (0xFFFFFFFF),
     * and is replaced by the colour picker. emojiType 1 selects the 10 emj_h drawables and 2
     * selects the 26 emj_f drawables.
     */
    private int int_back_press = 0, emojiType = 1, int_blod = 0, int_italic = 0, int_underline = 0, int_color = -1;
    private Typeface s_typeface = null;
    /**
     * Checked in onResume; if either is missing the user is sent back to MainActivity.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * isOnlySave is true for a local-only save and false once the upload path is chosen; isSave
     * becomes true after an upload task posts its result.
     */
    boolean isOnlySave = true;
    boolean isSave = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below. Setup then runs inside one try
        // block, so an exception at any step prints its trace and skips every later step.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dual_frame);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        try {
            singleton_admob = SingeltonAdmob.getInstance();
            singleton_admob.loadadmob_Singelton(this);
            loadInterstialAdmob();
            AlertWithNative_new();
            load_native_dialog();
            cd = new ConnectionDetector(this);
            permissionChecker = new PermissionChecker(this);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            toolbar.setTitleTextColor(Color.WHITE);
            // setTitle("") clears the activity title so the toolbar shows only the category name
            // kept in Shared.str_cat_name.
            toolbar.setTitle(Shared.str_cat_name);

            int_back_press = 0;
            mHandler = new Handler();
            loadMopubBannerBottom();
            ll_image_view = findViewById(R.id.image_layout);
            typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            content = findViewById(R.id.frame_layout);
            img_gallery_one = findViewById(R.id.gallery_image_one);

            // Both frame-picker controls start hidden. Their click listeners are still attached
            // below, and each opens framePopup.
            final ImageView btn_frame = findViewById(R.id.frame_view1);
            btn_frame.setVisibility(View.GONE);
            final TextView txt_frame = findViewById(R.id.txt_frame_view1);
            txt_frame.setVisibility(View.GONE);

            // Voice flow. Stickers are locked first. When both slots hold photos, the layout is
            // captured into Shared.PrismaBitmap so AudioActivity can read it; otherwise a toast
            // asks for images.
            TextView btn_add_voice = findViewById(R.id.btn_add_voice);
            btn_add_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stickerView.setLocked(true);
                    if (bool_add_image && bool_add_image1) {
                        bool_add_voice = true;
                        TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "btn_add_voice");
                        Shared.PrismaBitmap = Screenshot.takeScreenshot(content);
                        Shared.ClickFromActivity_audio = "audio";
                        startActivity(new Intent(DualFrameActivity.this, AudioActivity.class));
                    } else {
                        Toast.makeText(DualFrameActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Both photo slots stay disabled and unclickable until bindItem enables the slot that
            // receives a picture.
            img_gallery_one.setClickable(false);
            img_gallery_one.setEnabled(false);
            ImageView img_share = findViewById(R.id.img_share);
            // Share flow: clears both measure flags, locks stickers and hides the emoji strip
            // before checking that both slots show a drawable.
            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Shared.onMeshureStop = false;
                    Shared.onMeshureStopTwo = false;

                    isShareClick = true;
                    stickerView.setLocked(true);

                    ll_frames.setVisibility(View.GONE);
                    TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "Share");

                    if (hasImage(img_gallery_one) && hasImage(img_gallery_two)) {
                        // execute() runs onPreExecute synchronously on this thread, so the
                        // snapshot is already written before the next line runs; onPostExecute
                        // later sets the same ClickFromActivity value again.
                        new shares().execute();
                        Shared.ClickFromActivity = "ShareBarActivity";
                    } else {
                        Toast.makeText(DualFrameActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            img_gallery_two = findViewById(R.id.gallery_image_two);
            img_gallery_two.setClickable(false);
            img_gallery_two.setEnabled(false);

            // The popup opens first and the offline warning is stacked on top of it; framePopup
            // itself checks connectivity again for the remote frames.
            btn_frame.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "frame");
                    framePopup();
                    if (!cd.isConnectingToInternet()) {
                        showAlertMessageInternet(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));
                    }
                }
            });

            txt_frame.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "frame");
                    framePopup();
                    if (!cd.isConnectingToInternet()) {
                        showAlertMessageInternet(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));
                    }
                }
            });


            img_frame = findViewById(R.id.frame_view);
            pb_image = findViewById(R.id.pb_image);

            mBottomNavigation = findViewById(R.id.BottomNavigation);
            // The bottom navigation is optional in the layout; without it no GoNext action can be
            // reached.
            if (mBottomNavigation != null) {
                mBottomNavigation.setOnMenuItemClickListener((BottomNavigation.OnMenuItemSelectionListener) this);
                mBottomNavigation.setDefaultTypeface(typeface);
            }
            ll_frames = findViewById(R.id.rl_stickers);
            stickerView = findViewById(R.id.sticker_view);
            // StickerComponent unlocks the view again; after that, int_image_load is reset to 0
            // before DownloadFrame, so the navigation stays gated until a frame actually shows.
            stickerView.setLocked(false);
            StickerComponent();
            int_image_load = 0;
            DownloadFrame();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable notice whose OK button only closes the dialog. showAlertMessage, by contrast,
     * also finishes the activity.
     */
    private void showAlertMessageInternet(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DualFrameActivity.this);

        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Offers three frame variants, but only when Shared.str_cat_file_link equals "p_" ignoring
     * case; for any other value nothing is shown. Thumbnails are resolved by name as p_<n>_<k>s,
     * where n is Shared.position_img, reduced by 1 when it is above 6. For example, position 7
     * gives p_6_1s to p_6_3s, and position 5 gives p_5_1s. The same n builds the remote folder for
     * variants 2 and 3.
     */
    private void framePopup() {
        if (Shared.str_cat_file_link.equalsIgnoreCase("p_")) {

            LayoutInflater inflater = getLayoutInflater();
            final View alertLayout = inflater.inflate(R.layout.frame_layout_smj, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
            builder.setView(alertLayout);
            builder.setCancelable(false);

            ImageView frame1 = alertLayout.findViewById(R.id.image);
            ImageView frame2 = alertLayout.findViewById(R.id.image1);
            ImageView frame3 = alertLayout.findViewById(R.id.image2);

            int int_id1 = 0;
            int int_id2 = 0;
            int int_id3 = 0;
            // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
            // then leaves that thumbnail without a background.
            if (Shared.position_img > 6) {
                int_id1 = getResources().getIdentifier("p_" + (Shared.position_img - 1) + "_1s", "drawable", getPackageName());
                int_id2 = getResources().getIdentifier("p_" + (Shared.position_img - 1) + "_2s", "drawable", getPackageName());
                int_id3 = getResources().getIdentifier("p_" + (Shared.position_img - 1) + "_3s", "drawable", getPackageName());
            } else {
                int_id1 = getResources().getIdentifier("p_" + (Shared.position_img) + "_1s", "drawable", getPackageName());
                int_id2 = getResources().getIdentifier("p_" + (Shared.position_img) + "_2s", "drawable", getPackageName());
                int_id3 = getResources().getIdentifier("p_" + (Shared.position_img) + "_3s", "drawable", getPackageName());
            }
            frame1.setBackgroundResource(int_id1);
            frame2.setBackgroundResource(int_id2);
            frame3.setBackgroundResource(int_id3);


            final AlertDialog dialog = builder.create();
            // The transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Variant 1 is the bundled frame. It is reapplied only on screen 1 and only when a
            // frame link is present; unlike DownloadFrame, it does not update Shared.imageName or
            // Shared.isServerImg.
            frame1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "frame1");
                    if (Shared.int_screen_num == 1) {
                        if (!(Shared.str_cat_frame_link == null) && !(Shared.str_cat_frame_link.length() == 0)) {
                            img_frame.setImageResource(Integer.parseInt(Shared.str_cat_frame_link));
                            ll_image_view.setVisibility(View.VISIBLE);
                            pb_image.setVisibility(View.GONE);
                            int_image_load = 1;
                        }
                    }
                }
            });

            // Variant 2 downloads image 2.png from the remote folder. The frame layout is hidden
            // before the connectivity check, so when offline it stays hidden and the popup stays
            // open behind the alert. The non-cancelable progress dialog blocks input until Picasso
            // reports either result.
            frame2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_image_view.setVisibility(View.GONE);
                    if (cd.isConnectingToInternet()) {
                        dialog.dismiss();
                        final ProgressDialog progress_dialog = new ProgressDialog(DualFrameActivity.this);
                        progress_dialog.setMessage(DualFrameActivity.this.getString(R.string.please_wait));
                        progress_dialog.setCancelable(false);
                        progress_dialog.show();

                        TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "frame2");
                        if (Shared.position_img > 6) {
                            Picasso.get().load("http://203.0.113.10/APPDeveloper/Jungle/Premium/p_" + (Shared.position_img - 1) + "s/2.png").into(img_frame, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Only a successful load shows the layout again and sets
                                    // int_image_load, which re-enables the bottom navigation.
                                    ll_image_view.setVisibility(View.VISIBLE);
                                    if(progress_dialog != null){
                                        progress_dialog.dismiss();
                                    }
                                    int_image_load = 1;
                                }

                                @SuppressLint("NewApi")
                                @Override
                                public void onError(Exception e) {
                                    // On failure only the progress dialog closes; the layout stays
                                    // hidden and int_image_load keeps its earlier value.
                                    if(progress_dialog != null){
                                        progress_dialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            Picasso.get().load("http://203.0.113.10/APPDeveloper/Jungle/Premium/p_" + (Shared.position_img) + "s/2.png").into(img_frame, new Callback() {
                                @Override
                                public void onSuccess() {
                                    ll_image_view.setVisibility(View.VISIBLE);
                                    int_image_load = 1;
                                    if(progress_dialog != null){
                                        progress_dialog.dismiss();
                                    }
                                }

                                @SuppressLint("NewApi")
                                @Override
                                public void onError(Exception e) {
                                    if(progress_dialog != null){
                                        progress_dialog.dismiss();
                                    }
                                }
                            });
                        }

                    } else {
                        showAlertMessageInternet(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));
                    }
                }
            });

            // Variant 3 follows the same steps as variant 2 but loads 3.png. Again only onSuccess
            // reveals the layout and sets int_image_load.
            frame3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_image_view.setVisibility(View.GONE);
                    if (cd.isConnectingToInternet()) {
                        dialog.dismiss();
                        final ProgressDialog progress_dialog = new ProgressDialog(DualFrameActivity.this);
                        progress_dialog.setMessage(DualFrameActivity.this.getString(R.string.please_wait));
                        progress_dialog.setCancelable(false);
                        progress_dialog.show();

                        TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "frame3");
                        if (Shared.position_img > 6) {
                            Picasso.get().load("http://203.0.113.10/APPDeveloper/Jungle/Premium/p_" + (Shared.position_img - 1) + "s/3.png").into(img_frame, new Callback() {
                                @Override
                                public void onSuccess() {
                                    ll_image_view.setVisibility(View.VISIBLE);
                                    int_image_load = 1;
                                    if(progress_dialog != null){
                                        progress_dialog.dismiss();
                                    }
                                }

                                @SuppressLint("NewApi")
                                @Override
                                public void onError(Exception e) {
                                    if(progress_dialog != null){
                                        progress_dialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            Picasso.get().load("http://203.0.113.10/APPDeveloper/Jungle/Premium/p_" + (Shared.position_img) + "s/3.png").into(img_frame, new Callback() {
                                @Override
                                public void onSuccess() {
                                    ll_image_view.setVisibility(View.VISIBLE);
                                    int_image_load = 1;
                                    if(progress_dialog != null){
                                        progress_dialog.dismiss();
                                    }
                                }

                                @SuppressLint("NewApi")
                                @Override
                                public void onError(Exception e) {
                                    if(progress_dialog != null){
                                        progress_dialog.dismiss();
                                    }
                                }
                            });
                        }
                    } else {
                        showAlertMessageInternet(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));
                    }

                }
            });

            dialog.show();
        }
    }

    /**
     * Installs the three corner controls on every sticker: close at the left top deletes, scale at
     * the right bottom zooms, and flip at the right top mirrors horizontally. Of the listener
     * callbacks, only deletion has code.
     */
    private void StickerComponent() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(DualFrameActivity.this,
                R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(DualFrameActivity.this,
                R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(DualFrameActivity.this,
                R.drawable.sticker_ic_flip_white_18dp),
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
                // Keeps the sticker count in step with additions. For example, two emojis give 2;
                // deleting one leaves 1 and the view unlocked; deleting the other gives 0 and
                // locks it.
                stickerClicks--;
                if (stickerClicks < 1) {
                    stickerView.setLocked(true);
                }
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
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

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
            }

        });

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }

    /**
     * Rebuilds the emoji strip for the chosen type: type 1 gives 10 drawables emj_h1 to emj_h10,
     * and type 2 gives 26 drawables emj_f1 to emj_f26. Any other value keeps the previous count
     * and prefix.
     */
    private void SetStickerButton(final int type) {
        if (type == 1) {
            int_image_count = 10;
            str_sticker_name = "emj_h";
        } else if (type == 2) {
            int_image_count = 26;
            str_sticker_name = "emj_f";
        }

        // This Handler is created on the calling UI thread, so the worker thread below only posts
        // the row-building Runnable back to the UI thread, where the view changes must run.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    handler.post(new Runnable() {
                        public void run() {
                            // Clearing first prevents rows from accumulating when the strip is
                            // rebuilt for another emoji type.
                            if (ll_frames != null)
                                ll_frames.removeAllViews();

                            for (int i = 1; i <= int_image_count; i++) {
                                image_row = (LinearLayout)
                                        getLayoutInflater().inflate(R.layout.image_view, null);

                                ImageView iv = image_row.findViewById(R.id.image_gallery);
                                iv.setImageResource(getResources().getIdentifier
                                        (str_sticker_name + i, "drawable", getPackageName()));
                                // Row ids run from 2 up to count+1.
                                image_row.setId(i + 1);

                                // The loop index is copied into a final local so that each click
                                // handler adds its own drawable.
                                final int index = i;
                                image_row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int int_res_id = getResources().getIdentifier(str_sticker_name + index, "drawable", getPackageName());
                                        Drawable fruits_drawable = getResources().getDrawable(int_res_id);
                                        // Each tap unlocks the view and adds a fresh sticker, so
                                        // tapping the same emoji twice places two stickers.
                                        stickerView.setLocked(false);
                                        stickerView.addSticker(new DrawableSticker(fruits_drawable));
                                        TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "emoji_" + index);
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
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only while requestPermission is still true, so the redirect happens once. Pressing
        // the settings button in onRequestPermissionsResult sets the flag again. NEW_TASK together
        // with CLEAR_TASK starts MainActivity in a fresh task and removes this activity from it.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        // The result is not used here; DownloadFrame and the click handlers make their own
        // connectivity checks.
        cd.isConnectingToInternet();
    }

    @Override
    public void onPause() {
        super.onPause();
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
        // Back closes the editor at once, without a confirmation prompt.
        finish();
    }

    /**
     * Yes-or-no prompt. Yes runs the voice flow when both slots hold photos and otherwise opens
     * the photo-source chooser. No finishes the activity.
     */
    private void showDialogueForVoice() {
        final Dialog alertDialog = new Dialog(DualFrameActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        alertDialog.setContentView(R.layout.native_main_finish2);
        LinearLayout linear = alertDialog.findViewById(R.id.linear);
        TextView txt_progress = alertDialog.findViewById(R.id.txt_progress);
        txt_progress.setText("Try our background music feature!");
        Button txt_yes = alertDialog.findViewById(R.id.btn_rate_us);
        txt_yes.setText("Yes");
        Button btn_exit = alertDialog.findViewById(R.id.btn_exit);
        btn_exit.setText("No");

        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                stickerView.setLocked(true);
                if (bool_add_image && bool_add_image1) {
                    bool_add_voice = true;
                    TrackEvent(Shared.str_cat_name, "", "btn_add_voice");
                    new AddVoice().execute();
                } else {
                    ImageSection(DualFrameActivity.this);
                }
            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });

        alertDialog.show();
    }

    /**
     * Exit prompt that offers the actions the user has not yet tried: each button whose isXClick
     * flag is already true is hidden. Each remaining button closes the prompt and then follows the
     * same steps as its bottom-navigation action.
     */
    private void BackButtonCheck() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(DualFrameActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View alertLayout = inflater.inflate(R.layout.alert_back_button, null);
        builder.setView(alertLayout);
        LinearLayout len_top = alertLayout.findViewById(R.id.len_top);
        TextView textView = alertLayout.findViewById(R.id.text_viewww);
        Button bt_save = alertLayout.findViewById(R.id.bt_save);
        Button bt_emt = alertLayout.findViewById(R.id.bt_emt);
        Button bt_text = alertLayout.findViewById(R.id.bt_text);
        Button bt_share = alertLayout.findViewById(R.id.bt_share);
        Button bt_more_opt = alertLayout.findViewById(R.id.bt_more_opt);
        Button bt_back = alertLayout.findViewById(R.id.bt_back);
        Button bt_no = alertLayout.findViewById(R.id.bt_no);

        final AlertDialog alertDialog = builder.create();
        if (isEmjClick) {
            bt_emt.setVisibility(View.GONE);
        }
        if (isSaveClick) {
            bt_save.setVisibility(View.GONE);
        }
        if (isShareClick) {
            bt_share.setVisibility(View.GONE);
        }
        if (isMoreOptClick) {
            bt_more_opt.setVisibility(View.GONE);
        }
        if (isTextClick) {
            bt_text.setVisibility(View.GONE);
        }

        textView.setText(getString(R.string.back_presss_text));
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                isSaveClick = true;
                TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "alert_Dialog_Save");
                stickerView.setLocked(true);
                ll_frames.setVisibility(View.GONE);
                savePress++;
                // When a slot is still empty, the save button falls back to the photo-source
                // chooser so the user can fill it.
                if (hasImage(img_gallery_one) && hasImage(img_gallery_two)) {
                } else {
                    Toast.makeText(DualFrameActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
                    TrackEvent(Shared.str_cat_name, "", "camera_click_save");
                    ImageSection(DualFrameActivity.this);
                }
            }
        });

        bt_emt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                isEmjClick = true;
                TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "alert_Dialog_emoji_click");
                stickerView.setLocked(false);
                // The strip is rebuilt with the last chosen emoji type before the type chooser
                // opens on top of it.
                EmojiSection(emojiType);
                EmorticanButtonCheck();
            }
        });

        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                isShareClick = true;
                stickerView.setLocked(true);
                ll_frames.setVisibility(View.GONE);
                TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "alert_Dialog_Share");
                if (hasImage(img_gallery_one) && hasImage(img_gallery_two)) {
                    new shares().execute();
                } else {
                    Toast.makeText(DualFrameActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bt_more_opt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                isMoreOptClick = true;
                stickerView.setLocked(true);
                ll_frames.setVisibility(View.GONE);
                TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "alert_Dialog_More");
                if (hasImage(img_gallery_one) && hasImage(img_gallery_two)) {
                    new MoreOption().execute();
                } else {
                    Toast.makeText(DualFrameActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        bt_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                isTextClick = true;
                TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "alert_Dialog_Text");
                stickerView.setLocked(false);
                ll_frames.setVisibility(View.GONE);
                dialog_Text();
            }
        });

        // Leaves at once without dismissing the prompt; finishing the activity closes its windows.
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    /**
     * Emoji type chooser. Hearts sets emojiType to 1 and fruits sets it to 2, and the strip is
     * rebuilt. The choice stays in emojiType, so later emoji actions reopen the same set.
     */
    private void EmorticanButtonCheck() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(DualFrameActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View alertLayout = inflater.inflate(R.layout.emootican_button, null);
        builder.setView(alertLayout);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView ems_heart = alertLayout.findViewById(R.id.ems_heart);
        ImageView ems_fruits = alertLayout.findViewById(R.id.ems_fruits);
        Button bt_back = alertLayout.findViewById(R.id.bt_back);

        ems_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "ems_heart");
                stickerView.setLocked(false);
                emojiType = 1;
                EmojiSection(emojiType);
            }
        });

        ems_fruits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "ems_fruits");
                stickerView.setLocked(false);
                emojiType = 2;
                EmojiSection(emojiType);
            }
        });

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    /**
     * Only marks the share bar as the origin screen in Shared.ClickFromActivity.
     */
    private void StartAdVideo() {
        Shared.ClickFromActivity = "ShareBarActivity";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only to request code 0 when at least one permission was denied. The settings
        // button sets requestPermission to true so that onResume can redirect again on return; the
        // back button finishes. show() returns the dialog, and that dialog is then made
        // non-cancelable.
        if (requestCode == 0 && !permissionChecker.hasAllPermissionsGranted(grantResults)) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage(getString(R.string.enable_permissions))
                    .setPositiveButton(getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestPermission = true;
                            dialogInterface.dismiss();
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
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
                    .show()
                    .setCancelable(false);
        }
    }

    /**
     * Loads the frame according to Shared.int_screen_num. On screen 1 the link is a drawable
     * resource id written as a decimal string; it is parsed and shown at once. On screen 2 the
     * link is a URL fetched with Glide. Shared.imageName and Shared.isServerImg record which kind
     * was used, and UploadFile later sends both. For any other screen number nothing is loaded, so
     * int_image_load stays 0.
     */
    private void DownloadFrame() {
        Shared.isInternetPresent = cd.isConnectingToInternet();
        if (Shared.int_screen_num == 1) {
            if (!(Shared.str_cat_frame_link == null) && !(Shared.str_cat_frame_link.length() == 0)) {
                img_frame.setImageResource(Integer.parseInt(Shared.str_cat_frame_link));

                // The entry name of the drawable, not its numeric id, becomes the image name that
                // is uploaded later.
                Shared.imageName = getResources().getResourceEntryName(Integer.valueOf(Shared.str_cat_frame_link));
                Shared.isServerImg = "false";
                ll_image_view.setVisibility(View.VISIBLE);
                pb_image.setVisibility(View.GONE);
                int_image_load = 1;
            }
        } else if (Shared.int_screen_num == 2) {
            // The frame layout stays hidden and the spinner visible until Glide delivers the
            // image.
            ll_image_view.setVisibility(View.GONE);
            if (Shared.isInternetPresent) {
                pb_image.setVisibility(View.VISIBLE);
                if (!(Shared.str_cat_frame_link == null) && !(Shared.str_cat_frame_link.length() == 0)) {
                    Glide
                            .with(this)
                            .load(Shared.str_cat_frame_link)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    // Returning false lets Glide apply its normal failure handling
                                    // on img_frame; the spinner stays visible and int_image_load
                                    // stays 0.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Shared.isServerImg = "true";
                                    Shared.imageName = Shared.str_cat_frame_link;

                                    ll_image_view.setVisibility(View.VISIBLE);
                                    pb_image.setVisibility(View.GONE);
                                    int_image_load = 1;
                                    // Returning false lets Glide still set the drawable on
                                    // img_frame after the state above is updated.
                                    return false;
                                }
                            })
                            .into(img_frame);
                } else {
                    // An empty or null remote link closes the editor.
                    onBackPressed();
                }
            } else {
                // Offline, the alert is shown through a task; its OK button finishes the activity.
                new DualFrameActivity.show_alert_msg(DualFrameActivity.this).execute();
            }
        }
    }

    /**
     * Non-cancelable notice whose OK button also finishes the activity.
     */
    private void showAlertMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DualFrameActivity.this);

        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });

        builder.show();
    }

    /**
     * Yes runs the voice flow when both slots hold photos and otherwise shows a toast. No saves a
     * timestamped snapshot through the saves task and opens the share screen.
     */
    private void showAlertForVoice(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DualFrameActivity.this);

        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                stickerView.setLocked(true);

                if (bool_add_image && bool_add_image1) {
                    bool_add_voice = true;
                    TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "btn_add_voice");
                    new AddVoice().execute();
                } else {
                    Toast.makeText(DualFrameActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                new saves(DualFrameActivity.this).execute();
            }
        });

        builder.show();
    }

    /**
     * The second argument is the item position passed to GoNext. Reselecting routes the same way,
     * so tapping the current item repeats its action.
     */
    @Override
    public void onMenuItemSelect(int i, int i1) {
        if (int_image_load == 1) {
            GoNext(i1);
        }
    }

    @Override
    public void onMenuItemReselect(int i, int i1) {
        if (int_image_load == 1) {
            GoNext(i1);
        }
    }

    /**
     * Position 0 opens the photo-source chooser, 1 the emoji strip and type chooser, 2 the text
     * dialog, 3 the save prompt and 4 more options. Every action except the camera clears both
     * measure flags. Camera, save and more lock the stickers so they cannot be edited; emoji and
     * text unlock them.
     */
    private void GoNext(int i) {
        clickinActivity = true;
        if (i == 0) {
            isCameraClick = true;
            TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "Camera");
            stickerView.setLocked(true);
            ll_frames.setVisibility(View.GONE);
            ImageSection(DualFrameActivity.this);
        } else if (i == 1) {
            Shared.onMeshureStop = false;
            Shared.onMeshureStopTwo = false;

            isEmjClick = true;
            TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "emoji_click");
            stickerView.setLocked(false);
            EmojiSection(emojiType);
            EmorticanButtonCheck();
        } else if (i == 2) {
            Shared.onMeshureStop = false;
            Shared.onMeshureStopTwo = false;

            isTextClick = true;
            TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "Text");
            stickerView.setLocked(false);
            ll_frames.setVisibility(View.GONE);
            dialog_Text();
        } else if (i == 3) {
            Shared.onMeshureStop = false;
            Shared.onMeshureStopTwo = false;

            isSaveClick = true;
            TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "Save");
            stickerView.setLocked(true);
            ll_frames.setVisibility(View.GONE);

            savePress++;
            // Save needs both slots to show a drawable. With both present it offers local save or
            // upload; otherwise it shows a toast and opens the chooser.
            if (hasImage(img_gallery_one) && hasImage(img_gallery_two)) {
                isOnlySave = true;
                ShowMessageSnackBarSave();
            } else {
                Toast.makeText(DualFrameActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
                TrackEvent(Shared.str_cat_name, "", "camera_click_save");
                ImageSection(DualFrameActivity.this);
            }
        } else if (i == 4) {
            Shared.onMeshureStop = false;
            Shared.onMeshureStopTwo = false;

            isMoreOptClick = true;
            stickerView.setLocked(true);
            ll_frames.setVisibility(View.GONE);
            TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "More");
            if (hasImage(img_gallery_one) && hasImage(img_gallery_two)) {
                // The snapshot is written synchronously to the fixed temp file before the URI
                // check. If the capture returns null, saveBitmapMore returns early and leaves
                // Shared.image_shareUri unchanged.
                getScreenSnapShot("More");
                Shared.ClickFromActivity2 = "dual_moreoption";
                if (Shared.image_shareUri != null) {
                    startActivity(new Intent(DualFrameActivity.this, MoreOptionsTools.class));
                }
            } else {
                Toast.makeText(DualFrameActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A slot counts as filled when it has any drawable; a BitmapDrawable must also hold a non-null
     * bitmap. Drawables of other types count as present.
     */
    private boolean hasImage(@NonNull ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
        }

        return hasImage;
    }

    private void EmojiSection(int emojiType) {
        ll_frames.setVisibility(View.VISIBLE);
        SetStickerButton(emojiType);
    }

    /**
     * Photo-source chooser with one option per slot. Each option sets one measure flag and clears
     * the other, stores the slot in int_image_type, and starts the Pix picker with that slot as
     * its request code.
     */
    private void ImageSection(Context context) {
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.camer_dialog);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout ll_one = d.findViewById(R.id.ll_one);
        LinearLayout ll_two = d.findViewById(R.id.ll_two);

        TextView txt_one = d.findViewById(R.id.txt_one);
        TextView txt_two = d.findViewById(R.id.txt_two);

        txt_one.setTypeface(typeface);
        txt_two.setTypeface(typeface);
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shared.onMeshureStop = true;
                Shared.onMeshureStopTwo = false;

                int_image_type = 1;
                TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "Camera1");
                Pix.start(DualFrameActivity.this, Options.init().setRequestCode(int_image_type));
                d.dismiss();
            }
        });

        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shared.onMeshureStop = false;
                Shared.onMeshureStopTwo = true;

                int_image_type = 2;
                TrackEvent(Shared.str_cat_name,"Frame No: "+Shared.str_frame_number, "Camera2");
                Pix.start(DualFrameActivity.this, Options.init().setRequestCode(int_image_type));
                d.dismiss();
            }
        });

        d.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without an Intent end here. An editor result must
        // therefore carry a non-null Intent, or it is dropped.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        if (data == null)
            return;

        // A picker result matches only the slot of the last request, 1 or 2; editor results use
        // 1001 and 1002 and go to the branches below.
        if (resultCode == RESULT_OK && requestCode == int_image_type) {
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            if (returnValue.size() == 0) {
                Toast.makeText(this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the first returned path is used; it goes through Shared.compressImage and the
            // result is kept in str_image_path for ShowPrismaDialog.
            str_image_path = Shared.compressImage(returnValue.get(0), this);
            if (int_image_type == 1) {
                bool_add_image = true;
                Shared.ClickFromActivity = "NONE";
                bindItem(str_image_path, img_gallery_one);
            } else if (int_image_type == 2) {
                bool_add_image1 = true;
                Shared.ClickFromActivity = "NONE";
                bindItem(str_image_path, img_gallery_two);
            }
        } else if (requestCode == PRISMA_REQUEST_CODE_ONE) {
            if (resultCode == RESULT_OK) {
                // The edited bitmap comes back through the static Shared.bm_result_prisma, not
                // through the result Intent.
                img_gallery_one.setImageBitmap(Shared.bm_result_prisma);
            }
        } else if (requestCode == PRISMA_REQUEST_CODE_TWO) {
            if (resultCode == RESULT_OK) {
                img_gallery_two.setImageBitmap(Shared.bm_result_prisma);
            }
        }
    }

    private Bitmap CreateBitmap(String originalBitmap) {
        try {
            return Shared.getResizedBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + originalBitmap)), 500);
        } catch (final OutOfMemoryError e) {
            showAlertMessage(getString(R.string.memory_full));
        } catch (final Exception e) {
            showAlertMessage(getString(R.string.error_occured));
        }

        return null;
    }

    private void showAlertMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DualFrameActivity.this);

        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });

        builder.show();
    }

    /**
     * Glide loads the file into the slot asynchronously. Matrix scaling plus re-enabling the view
     * lets the touch image view handle pan and zoom. The editor offer follows each time a photo is
     * bound.
     */
    void bindItem(String uri, final ImageView iv) {
        Bitmap myBitmap = BitmapFactory.decodeFile(uri);
        Glide.with(this).load(new File(uri)).into(iv);

        iv.setScaleType(ImageView.ScaleType.MATRIX);
        iv.setClickable(true);
        iv.setEnabled(true);

        str_adsPlacement = "Placement : onSetImageResultActivity";
        ShowPrismaDialog();
    }

    /**
     * Non-cancelable offer to edit the new photo. Yes stores the path under "bm_prisma", passes it
     * as the "Path" extra, and starts the editor with code 1001 or 1002 according to
     * int_image_type. No only closes the offer.
     */
    public void ShowPrismaDialog() {
        final Dialog dialog = new Dialog(DualFrameActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.award_popup_1);

        TextView dialog_text = dialog.findViewById(R.id.text_dialog);
        dialog_text.setText(R.string.do_you_want_to_add_efftes);

        Button buttonYes = dialog.findViewById(R.id.btn_yes);
        Button buttonNo = dialog.findViewById(R.id.btn_no);


        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "Picture_editor_yes");
                Shared.SharedPrefrenceEditValues(DualFrameActivity.this, "bm_prisma", str_image_path);

                if (int_image_type == 1) {
                    Intent intent = new Intent(DualFrameActivity.this, PictueEditor.class);
                    intent.putExtra("Path",str_image_path);
                    startActivityForResult(intent, PRISMA_REQUEST_CODE_ONE);
                } else if (int_image_type == 2) {
                    Intent intent = new Intent(DualFrameActivity.this, PictueEditor.class);
                    intent.putExtra("Path",str_image_path);
                    startActivityForResult(intent, PRISMA_REQUEST_CODE_TWO);
                }
                dialog.dismiss();
            }
        });
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "Picture_editor_no");
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Path of the last timestamped snapshot; it is set to null when that write fails. UploadFile
     * reads it to find the file to send.
     */
    String UploadFilePath;
    /**
     * A status of "More" (any case) goes to the fixed temp file; any other value creates a new
     * timestamped file. Every exception is swallowed. This method runs on the UI thread from the
     * click handlers and the tasks' onPreExecute.
     */
    void getScreenSnapShot(String status) {
        try {
            Bitmap bitmap = Screenshot.takeScreenshot(content);
            if (status.equalsIgnoreCase("More")) {
                saveBitmapMore(bitmap);
            } else {
                saveBitmap(bitmap);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Writes to Pictures/JPFD/temp/IMG_More.jpg at JPEG quality 100. Any existing file is deleted
     * first, so each more-options capture replaces the last one. A failed directory creation is
     * only logged, and the write that follows then fails and clears the URI.
     */
    public static void saveBitmapMore(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME + "/temp");
        if (!file.exists() && !file.mkdirs()) {
            Log.d("JPFD", "Oops! Failed create "
                    + IMAGE_DIRECTORY_NAME + " directory");
        }
        String filePath = file.getPath() + File.separator
                + "IMG_" + "More" + ".jpg";
        File imageFile = new File(filePath);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            FileOutputStream fout = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            // The pixel size of the capture is published through Shared alongside the file.
            Shared.BitmapWidth = bitmap.getWidth();
            Shared.BitmapHeight = bitmap.getHeight();
        } catch (Exception e) {
            Shared.image_shareUri = null;
            return;
        }

        // The share path and URI are set only after the write above succeeded.
        File file_s = new File(filePath);
        Shared.share_image_path = file_s.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(file_s);
    }

    /**
     * Writes to Pictures/JPFD/IMG_<yyyyMMdd_HHmmss>.jpg, so two saves within the same second share
     * a name and the second overwrites the first. Only IOException is handled here; other
     * exceptions reach getScreenSnapShot, which swallows them.
     */
    public void saveBitmap(Bitmap bitmap) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!file.exists() && !file.mkdirs()) {
            Log.d("JPFD", "Oops! Failed create "
                    + IMAGE_DIRECTORY_NAME + " directory");
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String filePath = file.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg";
        UploadFilePath = filePath;
        File imageFile = new File(filePath);
        try {
            FileOutputStream fout = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
        } catch (IOException e) {
            UploadFilePath = null;
            Shared.image_shareUri = null;
            return;
        }
        // After a successful write the path is stored under "bm_share", published as the share
        // path and URI, and broadcast to the media scanner so gallery apps can index the new file.
        Shared.SharedPrefrenceEditValues(DualFrameActivity.this, "bm_share", filePath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file_s = new File(filePath);
        Shared.share_image_path = file_s.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(file_s);
        intent.setData(Shared.image_shareUri);
        sendBroadcast(intent);
    }

    /**
     * Sends the last timestamped snapshot in a multipart form to the server path from resources.
     * The form includes the frame name and origin from DownloadFrame and a frame type of "D". The
     * argument given to execute is not read; the URL is looked up again inside.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        private String Content;
        private BufferedReader reader;
        String data = "";
        private final WeakReference<DualFrameActivity> savedual;
        public UploadFile(DualFrameActivity nActivity) {
            savedual = new WeakReference<>(nActivity);
        }

        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(String... strings) {

            try {
                // If UploadFilePath is null, constructing the File throws, and the catch below
                // only prints the trace.
                File selectedFile = new File(UploadFilePath);
                String url = getResources().getString(R.string.SERVER_PATH);

                MultiPartsActivity multipart = new MultiPartsActivity(url, "UTF-8");
                multipart.addFormField("value", "insert_tbl");
                multipart.addFormField("user_id", "" + userID);
                multipart.addFormField("app_frame_path", Shared.imageName);
                multipart.addFormField("frame_type", "D");
                multipart.addFormField("is_server_img", Shared.isServerImg);
                multipart.addFilePart("uploadedfile", selectedFile);

                multipart.finish();

                Log.v("rht", "SERVER REPLIED:");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(Void result) {
            try {
                // Waits 3.5 s before closing the inherited alertDialog and showing the saved
                // message; the ticks every 650 ms do nothing. The message appears only when that
                // dialog is still showing, the activity is alive and the snapshot was written.
                new CountDownTimer(3500, 650) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        if (savedual.get() != null && !savedual.get().isFinishing()) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                                if (UploadFilePath != null) {
                                    ShowMessageSnackBar("Your image has been saved successfully");
                                }
                            }
                        }
                    }
                }.start();
                // These flags change as soon as the timer starts, before the saved message can
                // appear.
                isSave = true;
                isOnlySave = false;
            }
            catch(Exception e){
            }
        }
    }

    /**
     * Snapshots in onPreExecute and then opens ShareBarActivity only when a share URI exists.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        private final WeakReference<DualFrameActivity> savedual;

        public saves(DualFrameActivity nActivity) {
            savedual = new WeakReference<>(nActivity);
        }

        @Override
        protected void onPreExecute() {
            // The timestamped snapshot is written in onPreExecute on the UI thread, so the URI
            // check in onPostExecute sees its result.
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            clickSave = true;
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(getApplicationContext(), ShareBarActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Same steps as saves, but it writes the fixed temp file and opens MoreOptionsTools.
     */
    private class MoreOption extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            getScreenSnapShot("More");
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return true;
        }


        @Override
        protected void onPostExecute(Boolean b) {
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(DualFrameActivity.this, MoreOptionsTools.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Captures the layout into Shared.PrismaBitmap on the UI thread and then opens the audio
     * screen; the audio screen opens whether or not the capture succeeded.
     */
    private class AddVoice extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            Shared.PrismaBitmap = Screenshot.takeScreenshot(content);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return true;
        }


        @Override
        protected void onPostExecute(Boolean b) {
            startActivity(new Intent(DualFrameActivity.this, AudioActivity.class));
        }
    }

    /**
     * Writes a timestamped snapshot and opens the share screen only when a share URI exists.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return true;
        }


        @Override
        protected void onPostExecute(Boolean b) {
            Shared.ClickFromActivity = "ShareBarActivity";

            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(DualFrameActivity.this, ShareBarActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * No background work: the alert is deferred to onPostExecute and shown only while the activity
     * exists and is not finishing. Its OK button finishes the activity.
     */
    private class show_alert_msg extends AsyncTask<String, Void, Boolean> {
        private final WeakReference<DualFrameActivity> mainActivityWeakRef;

        public show_alert_msg(DualFrameActivity nActivity) {
            mainActivityWeakRef = new WeakReference<>(nActivity);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            if (mainActivityWeakRef.get() != null && !mainActivityWeakRef.get().isFinishing()) {
                showAlertMessage(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));
            }
        }
    }

    /**
     * Confirmation dialog. Cancel sets Shared.Back and the share-bar origin; the other button
     * opens this app's store listing, and a failure there is only printed.
     */
    private void ShowMessageSnackBar(final String text) {
        View alertLayout = getLayoutInflater().inflate(R.layout.award_popup, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(alertLayout);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        LinearLayout colors = alertLayout.findViewById(R.id.colors);
        LinearLayout colors1 = alertLayout.findViewById(R.id.colors1);
        LinearLayout colors2 = alertLayout.findViewById(R.id.colors2);
        colors.setBackgroundColor(getResources().getColor(R.color.white));
        colors1.setBackgroundColor(getResources().getColor(R.color.white));
        colors2.setBackgroundColor(getResources().getColor(R.color.white));
        Button can = alertLayout.findViewById(R.id.cancel);
        can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.Back = true;
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "dialog cancel");
                StartAdVideo();
            }
        });

        Button sure = alertLayout.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "rate_us");
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // Sized after show() to 85% of the visible width and 70% of the visible height; for
        // example, a 1080 by 2000 frame gives 918 by 1400.
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * 0.7f));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Text-sticker editor. The colour, bold, italic, underline and font choices update both the
     * EditText preview and the fields that TextSticker reads. The fields outlive the dialog, so
     * the next opening restores the last text and styles.
     */
    private void dialog_Text() {
        final Dialog builder = new Dialog(DualFrameActivity.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.text_layout);
        builder.getWindow().setBackgroundDrawableResource(R.drawable.dialog_cornor);
        final Button color_btn = builder.findViewById(R.id.color_btn);
        final Button bold_btn = builder.findViewById(R.id.bold_btn);
        final Button italic_btn = builder.findViewById(R.id.italic_btn);
        final Button underline_btn = builder.findViewById(R.id.underline_btn);
        final Button yes_btn = builder.findViewById(R.id.btn_yes);
        final Button cancle_btn = builder.findViewById(R.id.btn_cancle);
        final Button style_btn1 = builder.findViewById(R.id.style_btn1);
        final Button style_btn2 = builder.findViewById(R.id.style_btn2);
        final Button style_btn3 = builder.findViewById(R.id.style_btn3);

        final Typeface myfont1 = Typeface.createFromAsset(getAssets(), "fonts/AlexBrush-Regular.ttf");
        final Typeface myfont2 = Typeface.createFromAsset(getAssets(), "fonts/Allura-Regular.otf");
        final Typeface myfont3 = Typeface.createFromAsset(getAssets(), "fonts/black_jack.ttf");
        style_btn1.setTypeface(myfont1);
        style_btn2.setTypeface(myfont2);
        style_btn3.setTypeface(myfont3);

        final EditText ed_text_main = builder.findViewById(R.id.main_edittext);
        ed_text_main.setBackgroundColor(0);

        final Typeface tf_d = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        // After a first Done the entry is restored with its colour and styles. When neither bold
        // nor italic is on, no typeface is applied here and the layout default stays.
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
            ed_text_main.setTypeface(tf_d);
        }

        builder.setCancelable(false);
        builder.show();

        color_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "color");
                colorpicker(ed_text_main);
            }
        });

        bold_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "bold");
                // Toggles bold while keeping italic. For example, with italic on and font 2
                // chosen, bold on gives font 2 in BOLD_ITALIC and bold off gives font 2 in ITALIC.
                // With no font chosen the default family is used.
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

        italic_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "italic");
                // Toggles italic the same way, keeping bold. With no font chosen, turning italic
                // off falls back to Roboto-Light rather than the default family.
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

        underline_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "underline");
                // Turning underline on adds the underline flag to the current paint flags; turning
                // it off sets the paint flags to 0.
                if (int_underline == 0) {
                    int_underline = 1;
                    ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else if (int_underline == 1) {
                    int_underline = 0;
                    ed_text_main.setPaintFlags(0);
                }

            }
        });

        // Applies script font 1 with the current bold and italic state and remembers it in
        // s_typeface for later dialogs and stickers. Font buttons 2 and 3 do the same with their
        // own fonts.
        style_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "font1");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(myfont1, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(myfont1, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(myfont1, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(myfont1);
                }
                s_typeface = myfont1;
            }
        });

        style_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "font2");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(myfont2, Typeface.BOLD_ITALIC);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(myfont2, Typeface.ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(myfont2, Typeface.BOLD);
                } else {
                    ed_text_main.setTypeface(myfont2);
                }
                s_typeface = myfont2;
            }
        });

        style_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "font3");
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(myfont3, Typeface.BOLD_ITALIC);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(myfont3, Typeface.ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(myfont3, Typeface.BOLD);
                } else {
                    ed_text_main.setTypeface(myfont3);
                }
                s_typeface = myfont3;
            }
        });

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "txt_done");
                builder.dismiss();
                // The typed text is kept in the field, so an empty entry is restored as empty next
                // time even though the sticker falls back to "Sample Text".
                text = ed_text_main.getText().toString();
                if (text.length() != 0 && text != null)
                    TextSticker(text);
                else
                    TextSticker("Sample Text");
            }
        });

        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "txt_cancel");
                builder.dismiss();
            }
        });
    }

    /**
     * Builds one text sticker from the saved styling. A colour of 0 falls back to white; since
     * int_color starts at -1, which is white, a new sticker is white until the picker sets a
     * colour. The style bits combine as ITALIC|BOLD, which equals BOLD_ITALIC (3). With no font
     * chosen, Typeface.create("", style) uses the default family with that style.
     */
    private void TextSticker(String text) {
        TextSticker textSticker = new TextSticker(this);
        textSticker.setText(text);
        stickerClicks++;
        if (int_color != 0) {
            textSticker.setTextColor(int_color);
        } else {
            textSticker.setTextColor(Color.WHITE);
        }

        if (s_typeface != null) {
            if (int_italic == 1 && int_blod == 1) {
                textSticker.setTypeface(Typeface.create(s_typeface, Typeface.ITALIC | Typeface.BOLD));
            } else if (int_blod == 1) {
                textSticker.setTypeface(Typeface.create(s_typeface, Typeface.BOLD));
            } else if (int_italic == 1) {
                textSticker.setTypeface(Typeface.create(s_typeface, Typeface.ITALIC));
            } else {
                textSticker.setTypeface(Typeface.create(s_typeface, Typeface.NORMAL));
            }
        } else {
            if (int_italic == 1 && int_blod == 1) {
                textSticker.setTypeface(Typeface.create("", Typeface.ITALIC | Typeface.BOLD));
            } else if (int_blod == 1) {
                textSticker.setTypeface(Typeface.create("", Typeface.BOLD));
            } else if (int_italic == 1) {
                textSticker.setTypeface(Typeface.create("", Typeface.ITALIC));
            } else {
                textSticker.setTypeface(Typeface.create("", Typeface.NORMAL));
            }
        }

        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // The text is resized to fit the sticker before it is added to the view.
        textSticker.resizeText();
        stickerView.addSticker(textSticker);
    }

    /**
     * Colour picker that opens on blue. OK stores the colour in int_color, which both the preview
     * and later stickers use; cancel keeps the previous colour.
     */
    public void colorpicker(final EditText ed) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(DualFrameActivity.this, Color.BLUE, new yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                int_color = color;
                ed.setTextColor(int_color);
            }
        });
        dialog.show();
    }

    /**
     * Logs a "screen" analytics event whose screen_name parameter is the given tab name.
     */
    private void TrackEvent(String TabName) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString("screen_name", TabName);

        //send the event
        firebaseAnalytics.logEvent("screen",params);

        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("screen_name", TabName);
    }

    /**
     * Logs an "editor_dual" analytics event with the cat and option parameters; user_type is not
     * placed in the event.
     */
    private void TrackEvent(String cat, String user_type, String option) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString("cat", cat);
        params.putString("option", option);

        //send the event
        firebaseAnalytics.logEvent("editor_dual",params);

        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("cat", cat);
        eventParams.put("option", option);
    }

    /**
     * Logs a "Picture_editor" analytics event with the cat and option parameters.
     */
    private void TrackEventPrisma(String cat, String user_type, String option) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString("cat", cat);
        params.putString("option", option);

        //send the event
        firebaseAnalytics.logEvent("Picture_editor",params);

        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("cat", cat);
        eventParams.put("option", option);
    }

    /**
     * Logs an "ads_analytics" event with a fixed category name for this screen and the given
     * action as the option.
     */
    private void sendGoogleAdsAnalytic(String action) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString("category_name", "DualFrameActivity");
        params.putString("option", action);

        //send the event
        firebaseAnalytics.logEvent("ads_analytics",params);

        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("category_name", "DualFrameActivity");
        eventParams.put("option", action);
    }

    /**
     * Logs an "ads_error" event with a fixed category name for this screen and the given action as
     * the option.
     */
    private void sendGoogleAdsErrorAnalytic(String action) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString("category_name", "DualFrameActivity");
        params.putString("option", action);

        //send the event
        firebaseAnalytics.logEvent("ads_error",params);

        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("category_name", "DualFrameActivity");
        eventParams.put("option", action);
    }

    /**
     * Save prompt. Yes needs a connection: it shows the approval notice, marks the save as not
     * local-only, and starts saves_online, which writes the snapshot and then uploads it. When
     * offline the prompt stays open. No performs a local save and opens the share screen.
     */
    public void ShowMessageSnackBarSave() {
        AlertDialog alertDialog = new AlertDialog.Builder(DualFrameActivity.this).create();
        LayoutInflater layoutinflater = getLayoutInflater();
        ViewGroup viewGroup = null;
        final View view = layoutinflater.inflate(R.layout.native_save, viewGroup);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        LinearLayout linear = view.findViewById(R.id.linear);
        Button txt_yes = view.findViewById(R.id.btn_yes);
        Button btn_exit = view.findViewById(R.id.btn_no);

        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    alertDialog.dismiss();
                    Toast.makeText(DualFrameActivity.this, "Image uploaded in public stories will only appear after approval.", Toast.LENGTH_LONG).show();
                    isOnlySave = false;
                    rel_ad.setVisibility(View.GONE);
                    show_native_dialog();
                    new DualFrameActivity.saves_online(DualFrameActivity.this).execute();
                } else {
                    Toast.makeText(DualFrameActivity.this, "No Internet Connection, You need to have Mobile Data or wifi to access complete features of Editor.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isOnlySave = true;
                new DualFrameActivity.saves(DualFrameActivity.this).execute();
            }
        });

        alertDialog.show();
    }

    /**
     * Writes a timestamped snapshot in onPreExecute and then starts UploadFile. The URL passed to
     * execute is the same resource string that UploadFile reads for itself.
     */
    private class saves_online extends AsyncTask<String, Void, Boolean> {
        private final WeakReference<DualFrameActivity> savedual;

        public saves_online(DualFrameActivity nActivity) {
            savedual = new WeakReference<>(nActivity);
        }

        @Override
        protected void onPreExecute() {
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            new DualFrameActivity.UploadFile(DualFrameActivity.this).execute(DualFrameActivity.this.getResources().getString(R.string.SERVER_PATH));

            clickSave = true;
        }
    }
}

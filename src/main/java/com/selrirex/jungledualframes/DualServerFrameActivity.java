/*
 * Builds an editor screen where the user fills two photo slots under a frame image, adds emoji and
 * text stickers, and then saves, shares, uploads or hands the composite to other screens. onCreate
 * reads a FeedItems extra and loads the frame, either as a local drawable or over the network;
 * bottom-navigation taps reach GoNext only after that load sets int_image_load to 1. Photos come
 * back through onActivityResult, keyed by the static slot number int_image_type, and may pass
 * through PictueEditor first. Every export renders the content view into a bitmap and writes a
 * JPEG. Paths and bitmaps are passed to the next screen through static Shared fields and shared
 * preferences.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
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
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.Trending.FeedItems;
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
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.werb.permissionschecker.PermissionChecker;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The bottom-navigation listener methods at the end of the class forward to GoNext. rel_ad,
 * alertDialog, userID, singleton_admob and the ad-loading methods are not declared in this class,
 * so they come from MopubInitilizer.
 */
public class DualServerFrameActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener {
    /**
     * Name of the folder under the public Pictures directory. saveBitmap writes timestamped JPEGs
     * directly in it, and saveBitmapMore writes into its temp subfolder. It is also used as the
     * log tag when a folder cannot be made.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    /**
     * ShowPrismaDialog and onActivityResult use these request codes for the two slots.
     */
    public static final int PRISMA_REQUEST_CODE_ONE = 1001;
    /**
     * These codes differ from the picker request codes 1 and 2 held in int_image_type. That lets
     * onActivityResult tell an editor result apart from a picker result.
     */
    public static final int PRISMA_REQUEST_CODE_TWO = 1002;
    /**
     * The publish-or-save dialog built by ShowMessageSnackBarSave. It is kept in a field so its
     * Yes and No listeners can dismiss it.
     */
    AlertDialog alertDialogg;
    /**
     * The frame_layout view that every export draws into a bitmap. Its current width and height
     * set the bitmap size. Bitmap.createBitmap throws for a zero size, so a capture only works
     * once this view has been laid out.
     */
    View content;
    /**
     * Path of the last JPEG written by saveBitmap, or null after a failed write. UploadFile builds
     * its file part from it, so an upload must follow a saveBitmap call; saves_online keeps that
     * order.
     */
    String UploadFilePath;
    private final String TAG = "InMobi";
    /**
     * bool_add_image and bool_add_image1 are set when a picked photo is bound to slot one or slot
     * two. The voice actions require both. bool_add_voice is set when a voice flow starts.
     */
    boolean bool_add_image, bool_add_voice, bool_add_image1;
    /**
     * Slot being filled: 1 or 2, and 0 before the first pick. The same value is passed to Pix as
     * the request code, and onActivityResult and ShowPrismaDialog both read it. Because the field
     * is static, its value is shared by every instance of this activity.
     */
    private static int int_image_type;
    /**
     * Path of the compressed photo from the last pick. It goes to PictueEditor as the "Path" extra
     * and is stored under the "bm_prisma" preference.
     */
    private String str_image_path;
    private ConnectionDetector cd;
    /**
     * Number of drawables in the current emoji category. SetStickerButton sets it together with
     * str_sticker_name, and the strip loads the resources named prefix + 1 through prefix + count.
     */
    private int int_image_count;
    private String str_sticker_name;
    private LinearLayout image_row, ll_image_view;
    private LinearLayout ll_frames;
    private TouchImageView img_gallery_one;
    private TouchImageViewTwo img_gallery_two;
    private ImageView img_frame;
    private String imageName;
    private String text;
    private Toolbar toolbar;
    private StickerView stickerView;
    private BottomNavigation mBottomNavigation;
    private Typeface typeface;
    /**
     * Stays 0 until a frame image is shown. onMenuItemSelect and onMenuItemReselect ignore taps
     * until it becomes 1.
     */
    private int int_image_load;
    private ProgressBar pb_image;
    /**
     * Flags recording which actions the user has already used. BackButtonCheck hides the button of
     * each action whose flag is set.
     */
    private boolean  isCameraClick = false,
            isEmjClick=false,
            isTextClick=false,
            isShareClick=false,
            isMoreOptClick=false,
            isSaveClick=false;

    FeedItems userManualItems;
    /**
     * The server-image flag from FeedItems. "false", in any letter case, means the frame path is a
     * local drawable name. Any other value makes DownloadFrame treat the path as a network
     * address.
     */
    private String isServerImage;
    private PermissionChecker permissionChecker;
    /**
     * Lets onResume request permissions at most once. The Settings button in
     * onRequestPermissionsResult sets it back to true, so the request repeats after the user
     * returns.
     */
    boolean requestPermission =true;
    int clickCount = 1;
    /**
     * Emoji category shown in the sticker strip. It starts at 1, and EmorticanButtonCheck sets it
     * only to 1 or 2.
     */
    int emojiType = 1;
    /**
     * Set by any toolbar action. onBackPressed uses it to log either "Nothing" or "Back".
     */
    boolean clickInActivity = false;
    /**
     * Text style state that persists between openings of dialog_Text. Bold, italic and underline
     * toggle between 0 and 1. int_color starts at -1, which as a packed ARGB int is opaque white,
     * and colorpicker replaces it.
     */
    private int int_back_press = 0,
    int_blod =0,
    int_italic =0,
    int_underline =0,
    int_color =-1;
    /**
     * The script font last chosen in dialog_Text. Null means the default family is used for the
     * text and the sticker.
     */
    private Typeface s_typeface = null;

    /**
     * onResume checks these permissions and asks for any that are missing.
     */
    private String PERMISSIONS[] = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * When true, saves opens ShareBarActivity after writing the file. The publish path sets it to
     * false so the upload flow runs instead.
     */
    boolean isOnlySave = true;
    /**
     * Set by UploadFile after a successful upload. After that, a later saves run also hides
     * rel_ad.
     */
    boolean isSave = false;
    /**
     * Counts save taps from both the toolbar and the back dialog. Nothing in this class reads it.
     */
    int savePress = 0;
    /**
     * The last composite rendered by any export. Each export replaces it with a new bitmap.
     */
    Bitmap myBitmap = null;


    /**
     * Compresses the bitmap to PNG, where the quality argument has no effect, and Base64-encodes
     * it with the DEFAULT flag, which inserts line breaks. It then URL-encodes the result so it
     * can be sent as a form value. The empty result is returned only if encoding throws, and
     * Java's required UTF-8 support rules that out.
     */
    static String ConvertBitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encodeTempstring = "";
        try {
            encodeTempstring = URLEncoder.encode(Base64.encodeToString(byteArray, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeTempstring;
    }


    /**
     * Inflates the layout, starts ads and reads the FeedItems extra. It then wires the slot,
     * frame, share and voice controls, loads the frame and sets up sticker icons. All of this runs
     * in one try block, so any exception is printed and leaves the screen only partly set up. For
     * example, a missing extra makes get_server_img throw, and DownloadFrame never runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dual_frame);
        try{

            permissionChecker = new PermissionChecker(this);
            singleton_admob = SingeltonAdmob.getInstance();
            singleton_admob.loadadmob_Singelton(this);
            loadInterstialAdmob();
            AlertWithNative_new();
            cd = new ConnectionDetector(getApplicationContext());
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            content = findViewById(R.id.frame_layout);
            int_back_press = 0;
            int_image_load = 0;
            userManualItems = (FeedItems) getIntent().getSerializableExtra("server_img");

            ll_image_view = findViewById(R.id.image_layout);
            typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            img_gallery_one = findViewById(R.id.gallery_image_one);
            // Both slots stay disabled until bindItem gives them a photo and enables them.
            img_gallery_one.setClickable(false);
            img_gallery_one.setEnabled(false);
            ImageView frame_view1 = findViewById(R.id.frame_view1);
            // The frame-choice thumbnail and its label stay hidden unless the category link is
            // "pd_".
            frame_view1.setVisibility(View.GONE);
            ImageView img_share = findViewById(R.id.img_share);
            img_share.setVisibility(View.VISIBLE);
            TextView txt_frame_view1 = findViewById(R.id.txt_frame_view1);
            txt_frame_view1.setVisibility(View.GONE);
            img_gallery_two = findViewById(R.id.gallery_image_two);
            img_gallery_two.setClickable(false);
            img_gallery_two.setEnabled(false);

            isServerImage = userManualItems.get_server_img();

            frame_view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TrackEvent(Shared.str_cat_name,"frame");

                    framePopup();

                    if (!cd.isConnectingToInternet()) {
                        showAlertMessage("No Internet Connection","You need to have Mobile Data or wifi to access complete features of Editor.");
                    }
                }
            });

            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clears both Shared measure flags, hides the emoji strip and locks the
                    // stickers before capture. The capture draws the background, or white when
                    // there is none, and then the view tree. saveBitmap writes the result as a
                    // JPEG.
                    Shared.onMeshureStop = false;
                    Shared.onMeshureStopTwo = false;
                    isShareClick =true;
                    clickInActivity=true;
                    ll_frames.setVisibility(View.GONE);
                    stickerView.setLocked(true);
                    TrackEvent(Shared.str_cat_name, "Share");

                    if (hasImage(img_gallery_one) && hasImage(img_gallery_two)) {
                        myBitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(myBitmap);
                        Drawable bgDrawable = content.getBackground();
                        if (bgDrawable != null) bgDrawable.draw(canvas);
                        else canvas.drawColor(Color.WHITE);
                        content.draw(canvas);
                        saveBitmap(myBitmap);
                        Shared.ClickFromActivity = "ShareBarActivity";
                    }

                    else{
                        Toast.makeText(DualServerFrameActivity.this,"Please select images first...!!!",Toast.LENGTH_SHORT).show();
                    }

                }
            });

            txt_frame_view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TrackEvent(Shared.str_cat_name,"frame");

                    framePopup();

                    if (!cd.isConnectingToInternet()) {
                        showAlertMessage("No Internet Connection","You need to have Mobile Data or wifi to access complete features of Editor.");
                    }
                }
            });



            // For the "pd_" category, the frame choosers are shown and tracked. The choice dialog
            // opens at once when online; offline, only the alert appears.
            if (Shared.str_cat_file_link.equalsIgnoreCase("pd_"))
            {
                frame_view1.setVisibility(View.VISIBLE);
                txt_frame_view1.setVisibility(View.VISIBLE);

                TrackEvent(Shared.str_cat_name,"frame");

                if (!cd.isConnectingToInternet()) {
                    showAlertMessage("No Internet Connection","You need to have Mobile Data or wifi to access complete features of Editor.");
                }
                else{
                    framePopup();
                }
            }

            TextView txt_add_voice = findViewById(R.id.btn_add_voice);

            txt_add_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stickerView.setLocked(true);

                    // Adding voice needs both slots filled. The screenshot is passed to
                    // AudioActivity through the static Shared.PrismaBitmap, not through the
                    // Intent.
                    if (bool_add_image && bool_add_image1) {
                        bool_add_voice = true;
                        TrackEvent(Shared.str_cat_name, "btn_add_voice");
                        Shared.PrismaBitmap = Screenshot.takeScreenshot(content);
                        Shared.ClickFromActivity_audio = "audio";
                        startActivity(new Intent(DualServerFrameActivity.this, AudioActivity.class));
                    } else {
                        Toast.makeText(DualServerFrameActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            img_frame = findViewById(R.id.frame_view);
            pb_image = findViewById(R.id.pb_image);

            mBottomNavigation = findViewById(R.id.BottomNavigation);

            if (mBottomNavigation != null) {
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(typeface);
            }

            ll_frames = findViewById(R.id.rl_stickers);
            stickerView = findViewById(R.id.sticker_view);
            stickerView.setLocked(false);

            // DownloadFrame uses img_frame, pb_image and ll_image_view, and StickerComponent uses
            // stickerView. Both calls therefore have to stay after those views are found.
            DownloadFrame();

            StickerComponent();
            loadMopubBannerBottom();

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Shows a non-cancelable alert whose OK button only closes it. It is used for the offline
     * warnings that leave the editor open.
     */
    private void showAlertMessage(String title, String message) {
        AlertDialog.Builder alertDialog_home = new AlertDialog.Builder(DualServerFrameActivity.this);
        alertDialog_home.setCancelable(false);
        alertDialog_home.setTitle(title);
        alertDialog_home.setMessage(message);
        alertDialog_home.setPositiveButton("OK",

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog_home.show();
    }


    /**
     * Same alert, but OK also finishes the activity. DownloadFrame uses it when a remote frame
     * cannot be fetched offline.
     */
    private void showAlertMessageActivityFinish(String title, String message) {
        AlertDialog.Builder alertDialog_home = new AlertDialog.Builder(DualServerFrameActivity.this);
        alertDialog_home.setCancelable(false);
        alertDialog_home.setTitle(title);
        alertDialog_home.setMessage(message);
        alertDialog_home.setPositiveButton("OK",

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });
        alertDialog_home.show();
    }

    /**
     * Works only for the "pd_" category. It shows three thumbnails named pd_<position>_1s, _2s and
     * _3s. The first applies a local frame resource, and the other two download image 2 or image 3
     * for the position. getIdentifier returns 0 for a missing name, and setBackgroundResource(0)
     * leaves that thumbnail without a background.
     */
    private void framePopup() {
        if (Shared.str_cat_file_link.equalsIgnoreCase("pd_")){
            LayoutInflater li = getLayoutInflater();
            View popupview1 = li.inflate(R.layout.frame_layout_smj, null);
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(this, R.style.CustomDialog);
            alertdialog.setView(popupview1);
            ImageView frame_image = popupview1.findViewById(R.id.image);
            ImageView frame_image1 = popupview1.findViewById(R.id.image1);
            ImageView frame_image2 = popupview1.findViewById(R.id.image2);
            int resId = 0,resId1 =0,resId2 =0;
            // The three branches build the same names. For example, positions 7, 12 and 3 give
            // "pd_7_1s", "pd_12_1s" and "pd_3_1s", because String.valueOf and plain concatenation
            // produce the same text.
            if (Shared.position_img > 5 && Shared.position_img < 8) {
                resId = getResources().getIdentifier("pd_"+String.valueOf(Shared.position_img)+"_1s", "drawable", getPackageName());
                resId1 = getResources().getIdentifier("pd_"+String.valueOf(Shared.position_img)+"_2s", "drawable", getPackageName());
                resId2 = getResources().getIdentifier("pd_"+String.valueOf(Shared.position_img)+"_3s", "drawable", getPackageName());

            }

            else if (Shared.position_img > 9) {
                resId = getResources().getIdentifier("pd_"+String.valueOf(Shared.position_img)+"_1s", "drawable", getPackageName());
                resId1 = getResources().getIdentifier("pd_"+String.valueOf(Shared.position_img)+"_2s", "drawable", getPackageName());
                resId2 = getResources().getIdentifier("pd_"+String.valueOf(Shared.position_img)+"_3s", "drawable", getPackageName());

            } else {
                resId = getResources().getIdentifier("pd_" + Shared.position_img + "_1s", "drawable", getPackageName());
                resId1 = getResources().getIdentifier("pd_" + Shared.position_img + "_2s", "drawable", getPackageName());
                resId2 = getResources().getIdentifier("pd_" + Shared.position_img + "_3s", "drawable", getPackageName());

            }

            frame_image.setBackgroundResource(resId);
            frame_image1.setBackgroundResource(resId1);
            frame_image2.setBackgroundResource(resId2);
            final AlertDialog alertdialog1 = alertdialog.create();
            // The transparent window background lets the custom layout's own shape show.
            alertdialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertdialog1.setCancelable(false);

            frame_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertdialog1.dismiss();
                    TrackEvent(Shared.str_cat_name, "frame1");
                    // The first choice applies only on screen 1 with a non-empty frame link. The
                    // link holds a resource id as decimal text and is parsed with
                    // Integer.parseInt.
                    if (Shared.int_screen_num == 1 && Shared.str_cat_frame_link != null && Shared
                            .str_cat_frame_link.length() != 0) {
                        img_frame.setImageResource(Integer.parseInt(Shared.str_cat_frame_link));

                        ll_image_view.setVisibility(View.VISIBLE);
                        pb_image.setVisibility(View.GONE);
                        int_image_load = 1;
                    }
                }
            });

            frame_image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the frame while the new image loads. onSuccess shows it again and sets
                    // int_image_load to 1.
                    ll_image_view.setVisibility(View.GONE);
                    if (cd.isConnectingToInternet()) {
                        alertdialog1.dismiss();
                        pb_image.setVisibility(View.VISIBLE);
                        TrackEvent(Shared.str_cat_name, "frame2");
                        if (Shared.position_img > 5 && Shared.position_img < 8) {
                            // The NO_CACHE network and memory policies force a fresh download of
                            // the second image. The third choice uses Picasso's default caching.
                            Picasso.get()
                                    .load("http://203.0.113.10/APPDeveloper/JPFD/Premium/p_"+String.valueOf(Shared.position_img)+"s/2.png")
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .into(img_frame, new Callback() {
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
                        }else if (Shared.position_img > 9) {
                            Picasso.get()
                                    .load("http://203.0.113.10/APPDeveloper/JPFD/Premium/p_"+String.valueOf(Shared.position_img)+"s/2.png")
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .into(img_frame, new Callback() {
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
                            Picasso.get()
                                    .load("http://203.0.113.10/APPDeveloper/JPFD/Premium/p_"+Shared.position_img+"s/2.png")
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .into(img_frame, new Callback() {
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
                        }

                    } else {
                        showAlertMessage("No Internet Connection","You need to have Mobile Data or wifi to access complete features of Editor.");
                    }
                }
            });

            frame_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_image_view.setVisibility(View.GONE);
                    if (cd.isConnectingToInternet()) {
                        alertdialog1.dismiss();
                        pb_image.setVisibility(View.VISIBLE);
                        TrackEvent(Shared.str_cat_name, "frame3");

                        // Same path scheme as the second choice with image 3. Again, all three
                        // position branches produce the same address.
                        if (Shared.position_img > 5 && Shared.position_img < 8) {
                            Picasso.get()
                                    .load("http://203.0.113.10/APPDeveloper/JPFD/Premium/p_"+String.valueOf(Shared.position_img)+"s/3.png")
                                    .into(img_frame, new Callback() {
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
                        }else if (Shared.position_img > 9) {
                            Picasso.get()
                                    .load("http://203.0.113.10/APPDeveloper/JPFD/Premium/p_"+String.valueOf(Shared.position_img)+"s/3.png")
                                    .into(img_frame, new Callback() {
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
                        }  else {
                            Picasso.get()
                                    .load("http://203.0.113.10/APPDeveloper/JPFD/Premium/p_"+Shared.position_img+"s/3.png")

                                    .into(img_frame, new Callback() {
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
                        }

                    } else {
                        showAlertMessage("No Internet Connection","You need to have Mobile Data or wifi to access complete features of Editor.");
                    }
                }
            });
            alertdialog1.show();
        }
    }
    /**
     * The toolbar up arrow runs the same logic as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Adds three corner controls to every sticker: delete at top left, scale at bottom right and
     * horizontal flip at top right. It also unlocks the sticker view so stickers can be moved.
     */
    private void StickerComponent() {

        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());


        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_flip_white_18dp),
                BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }

    /**
     * Shows a two-category picker. Each category sets emojiType to 1 or 2 and refills the strip
     * through EmojiSection. GoNext has already shown the strip for the previous category, so this
     * dialog appears over it.
     */
    private void EmorticanButtonCheck() {

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(DualServerFrameActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View popupview1 = layoutInflater.inflate(R.layout.emootican_button, null);

        alertdialog.setView(popupview1);
        final AlertDialog alertDialog = alertdialog.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView ems_heart = popupview1.findViewById(R.id.ems_heart);
        ImageView ems_fruits = popupview1.findViewById(R.id.ems_fruits);

        Button bt_back = popupview1.findViewById(R.id.bt_back);


        ems_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                TrackEvent(Shared.str_cat_name, "ems_heart");
                stickerView.setLocked(false);
                emojiType = 1;
                EmojiSection(emojiType);
            }
        });


        ems_fruits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                TrackEvent(Shared.str_cat_name, "ems_fruits");
                stickerView.setLocked(false);
                emojiType = 2;
                EmojiSection(emojiType);
            }
        });
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Maps a category number to a drawable count and name prefix. For example, 2 gives 16
     * drawables, emj_s1 through emj_s16. An unlisted number keeps the previous count and prefix.
     * Callers here pass only emojiType, which is 1 or 2.
     */
    private void SetStickerButton(int Sticker) {
        if (Sticker == 1) {
            int_image_count = 20;
            str_sticker_name = "e";
        } else if (Sticker == 2) {
            int_image_count = 16;
            str_sticker_name = "emj_s";
        } else if (Sticker == 3) {
            int_image_count = 16;
            str_sticker_name = "emj_m";
        } else if (Sticker == 4) {
            int_image_count = 10;
            str_sticker_name = "emj_h";
        } else if (Sticker == 5) {
            int_image_count = 26;
            str_sticker_name = "emj_f";
        } else if (Sticker == 6) {
            int_image_count = 15;
            str_sticker_name = "emj_cm";
        } else if (Sticker == 7) {
            int_image_count = 25;
            str_sticker_name = "emj_ch";
        } else if (Sticker == 8) {
            int_image_count = 10;
            str_sticker_name = "emj_b";
        } else if (Sticker == 9) {
            int_image_count = 23;
            str_sticker_name = "emj_st";
        }

        // The Handler is bound to the calling UI thread. The new thread only posts the Runnable
        // back, so all view inflation and adding happens on the UI thread.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    handler.post(new Runnable() {
                        public void run() {
                            if (ll_frames != null)
                                ll_frames.removeAllViews();
                            // Rebuilds the strip from scratch: one row per index from 1 to the
                            // count. A missing drawable gives id 0, and that row shows no image.
                            for (int i = 1; i <= int_image_count; i++) {
                                image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view, null);
                                ImageView downloadimage = image_row.findViewById(R.id.image_gallery);
                                int resId = getResources().getIdentifier(str_sticker_name + i, "drawable", getPackageName());
                                downloadimage.setImageResource(resId);
                                image_row.setId(i + 1);
                                // The final copy of i lets each row's listener resolve its own
                                // drawable. Every tap adds a new DrawableSticker, so repeated taps
                                // add copies.
                                final int index = i;
                                image_row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        int res = 0;
                                        res = getResources().getIdentifier(str_sticker_name + index, "drawable", getPackageName());
                                        Drawable drawable = getResources().getDrawable(res);
                                        stickerView.setLocked(false);
                                        stickerView.addSticker(new DrawableSticker(drawable));
                                        TrackEvent(Shared.str_cat_name, "emoji_" + index);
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
        new Thread(runnable).start();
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

    /**
     * Clears the slot-one measure flag and hides the ad container when it exists. It then asks for
     * missing permissions, but only while requestPermission is still true.
     */
    @Override
    public void onResume() {
        super.onResume();
        Shared.onMeshureStop = false;

        if(rel_ad != null)
        {
            rel_ad.setVisibility(View.GONE);
        }
        if (permissionChecker.isLackPermissions(PERMISSIONS)&&requestPermission) {
            requestPermission =false;
            permissionChecker.requestPermissions();
        }

    }


    /**
     * Marks the click source as "NONE" and changes the loading text. The connectivity check result
     * is not used.
     */
    private void StartAdVideo() {
        Shared.ClickFromActivity = "NONE";
        TextView loading_txt = findViewById(R.id.loading_txt);
        loading_txt.setText("Please wait, Ad is loading");
        cd.isConnectingToInternet();

    }
    /**
     * Handles only request code 0. If any permission was denied, it shows a non-cancelable dialog.
     * Settings re-arms requestPermission and opens this app's settings page. Back finishes the
     * activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setMessage("You need to enable permissions to use this feature")
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermission =true;
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts(
                                        "package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Back", new DialogInterface.OnClickListener() {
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
    }


    /**
     * Records connectivity in Shared and frees memory before loading. A local frame is resolved by
     * drawable name and shown at once. A remote one needs a connection and a non-empty path. An
     * empty path leaves through onBackPressed, and offline use ends with an alert that finishes
     * the activity.
     */
    private void DownloadFrame() {
        Shared.isInternetPresent = cd.isConnectingToInternet();
        Shared.freeMemory();

        if(isServerImage.equalsIgnoreCase("false")){

            int resId = getResources().getIdentifier(userManualItems.get_frame_imgae_path(), "drawable", getPackageName());
            img_frame.setImageResource(resId);
            ll_image_view.setVisibility(View.VISIBLE);
            pb_image.setVisibility(View.GONE);
            int_image_load = 1;
        }
        else{
            ll_image_view.setVisibility(View.GONE);

            if (Shared.isInternetPresent) {
                pb_image.setVisibility(View.VISIBLE);
                if (userManualItems.get_frame_imgae_path() != null && userManualItems.get_frame_imgae_path().length() != 0) {

                    Picasso.get().load(userManualItems.get_frame_imgae_path())
                            .into(img_frame, new Callback() {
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

                    onBackPressed();
                }
            } else {

                showAlertMessageActivityFinish("No Internet Connection","You need to have Mobile Data or wifi to access complete features of Editor.");
            }
        }
    }
    /**
     * Acts on menu ids 0 to 4, and any other id does nothing. 0 picks photos, 1 opens emoji, 2
     * opens text, 3 saves and 4 opens more options. Every id except 0 clears both Shared measure
     * flags; for 0, ImageSection sets them per slot.
     */
    private void GoNext(int id) {
        if (id == 0) {
            isCameraClick = true;
            clickInActivity=true;
            stickerView.setLocked(true);
            TrackEvent(Shared.str_cat_name, "camera_click");
            ll_frames.setVisibility(View.GONE);
            ImageSection(DualServerFrameActivity.this);
        } else if (id == 1) {
            Shared.onMeshureStop = false;
            Shared.onMeshureStopTwo = false;
            isEmjClick =true;
            clickInActivity=true;
            stickerView.setLocked(false);
            TrackEvent(Shared.str_cat_name, "emoji_click");
            EmojiSection(emojiType);
            EmorticanButtonCheck();
        }else if (id == 2) {
            Shared.onMeshureStop = false;
            Shared.onMeshureStopTwo = false;
            isTextClick =true;
            clickInActivity=true;
            stickerView.setLocked(false);
            ll_frames.setVisibility(View.GONE);
            TrackEvent(Shared.str_cat_name, "text_click");
            dialog_Text();
        } else if (id == 3) {
            Shared.onMeshureStop = false;
            Shared.onMeshureStopTwo = false;
            isSaveClick =true;
            clickInActivity=true;
            ll_frames.setVisibility(View.GONE);
            TrackEvent(Shared.str_cat_name, "Save");
            stickerView.setLocked(true);
            // Save needs both slots filled. Otherwise the user is sent straight to the photo
            // chooser.
            savePress++;

            if (hasImage(img_gallery_one) && hasImage(img_gallery_two)) {
                // The dialog asks whether to also publish; its No saves and opens the share screen.
                isOnlySave = true;
                ShowMessageSnackBarSave();
            } else {
                Toast.makeText(DualServerFrameActivity.this,"Please select images first...!!!",Toast.LENGTH_SHORT).show();
                TrackEvent(Shared.str_cat_name, "camera_click_save");
                ImageSection(DualServerFrameActivity.this);
            }
        }
        else if (id == 4) {
            Shared.onMeshureStop = false;
            Shared.onMeshureStopTwo = false;
            isMoreOptClick =true;
            clickInActivity=true;
            stickerView.setLocked(true);
            ll_frames.setVisibility(View.GONE);
            TrackEvent(Shared.str_cat_name, "More");

            // Renders the composite and overwrites the fixed temp file. It opens MoreOptionsTools
            // only if that write set Shared.image_shareUri.
            if (hasImage(img_gallery_one) && hasImage(img_gallery_two)) {
                myBitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(myBitmap);
                Drawable bgDrawable = content.getBackground();
                if (bgDrawable != null) bgDrawable.draw(canvas);
                else canvas.drawColor(Color.WHITE);
                content.draw(canvas);
                saveBitmapMore(myBitmap);
                Shared.ClickFromActivity2 = "dual_moreoption";
                if (Shared.image_shareUri != null) {
                    Intent intent = new Intent(DualServerFrameActivity.this, MoreOptionsTools.class);
                    startActivity(intent);
                }
            }
            else{
                Toast.makeText(DualServerFrameActivity.this,"Please select images first...!!!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks whether to publish the image as well. Yes needs a connection: it turns off isOnlySave,
     * hides the ad, shows the native progress dialog and runs saves_online, which chains to
     * UploadFile. No runs saves, which opens the share screen.
     */
    public void ShowMessageSnackBarSave() {
        alertDialogg = new AlertDialog.Builder(this).create();
        View popupView = getLayoutInflater().inflate(R.layout.native_save, null);
        alertDialogg.setView(popupView);
        alertDialogg.setCancelable(false);
        LinearLayout linear = popupView.findViewById(R.id.linear);
        Button btn_yes = popupView.findViewById(R.id.btn_yes);
        Button btn_no = popupView.findViewById(R.id.btn_no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    alertDialogg.dismiss();
                    Toast.makeText(DualServerFrameActivity.this,"Image uploaded in public stories will only appear after approval.",Toast.LENGTH_LONG).show();

                    isOnlySave =false;
                    rel_ad.setVisibility(View.GONE);
                    TextView loading_txt = findViewById(R.id.loading_txt);
                    loading_txt.setText("Please wait, image is uploading...");
                    show_native_dialog();

                    new saves_online(DualServerFrameActivity.this).execute();
                } else {
                    Toast.makeText(DualServerFrameActivity.this, "No Internet Connection, You need to have Mobile Data or wifi to access complete features of Editor.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogg.dismiss();
                isOnlySave =true;
                new saves(DualServerFrameActivity.this).execute();
            }
        });


        alertDialogg.show();
    }

    /**
     * Makes the strip visible first and then refills it with the category's drawables.
     */
    private void EmojiSection(int Emojitype) {
        ll_frames.setVisibility(View.VISIBLE);
        SetStickerButton(Emojitype);
    }


    /**
     * Lets the user choose which slot to fill. Slot one sets onMeshureStop and slot two sets
     * onMeshureStopTwo. The slot number is passed to Pix as the request code, so onActivityResult
     * can match it against int_image_type.
     */
    private void ImageSection(Context ctx) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.camer_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout ll_one = dialog.findViewById(R.id.ll_one);
        LinearLayout ll_two = dialog.findViewById(R.id.ll_two);

        TextView txt_one = dialog.findViewById(R.id.txt_one);
        TextView txt_two = dialog.findViewById(R.id.txt_two);
        txt_one.setTypeface(typeface);
        txt_two.setTypeface(typeface);

        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shared.onMeshureStop = true;
                Shared.onMeshureStopTwo = false;
                int_image_type = 1;
                TrackEvent(Shared.str_cat_name, "Camera1");
                Pix.start(DualServerFrameActivity.this, Options.init().setRequestCode(int_image_type));
                dialog.dismiss();
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shared.onMeshureStop = false;
                Shared.onMeshureStopTwo = true;
                int_image_type = 2;
                TrackEvent(Shared.str_cat_name, "Camera2");
                Pix.start(DualServerFrameActivity.this, Options.init().setRequestCode(int_image_type));
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * A cancelled result or null data returns early. A picker result takes the first returned path
     * and compresses it; an empty list, a null or empty path, or an empty compress result leaves
     * the slot unchanged. An editor result loads the bitmap saved under "bm_result_prisma", shows
     * it in the matching slot and deletes that file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) return;
        if (data == null) return;
        try {
            // The picker branch is tested first. It cannot capture an editor result, because
            // int_image_type is only ever 0, 1 or 2 and never 1001 or 1002.
            if (resultCode == RESULT_OK && requestCode == int_image_type) {
                ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
                if (returnValue.size() == 0 || returnValue.get(0) == null || returnValue.get(0).equalsIgnoreCase(""))
                    return;
                Shared.freeMemory();
                str_image_path = Shared.compressImage(returnValue.get(0), DualServerFrameActivity.this);
                if (str_image_path.equalsIgnoreCase(""))
                    return;
                if (int_image_type == 1) {
                    bool_add_image = true;
                    bindItem(str_image_path, img_gallery_one);
                }
                else if (int_image_type == 2) {
                    bool_add_image1 = true;
                    bindItem(str_image_path, img_gallery_two);
                }
            } else if (requestCode == PRISMA_REQUEST_CODE_ONE) {
                if (resultCode == RESULT_OK) {
                    Bitmap bitmap = Shared.loadBitmap(this, "bm_result_prisma");
                    if (bitmap == null) {
                        Toast.makeText(this,"Image not loading properly.",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    img_gallery_one.setImageBitmap(bitmap);
                    File file_name = new File(Shared.SharedPrefrenceGetValues(this,"bm_result_prisma"));
                    boolean file_deleted = file_name.delete();
                }
            }
            else if (requestCode == PRISMA_REQUEST_CODE_TWO) {
                if (resultCode == RESULT_OK) {
                    Bitmap bitmap = Shared.loadBitmap(this, "bm_result_prisma");
                    if (bitmap == null) {
                        Toast.makeText(this,"Image not loading properly.",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    img_gallery_two.setImageBitmap(bitmap);
                    File file_name = new File(Shared.SharedPrefrenceGetValues(this,"bm_result_prisma"));
                    boolean file_deleted = file_name.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the file through MediaStore and resizes it with Shared.getResizedBitmap using 500. Any
     * error, including OutOfMemoryError, finishes the activity and returns null.
     */
    private Bitmap CreateBitmap(String photoPath) {
        Bitmap bitmap = null;
        try {
            bitmap = Shared.getResizedBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                    Uri.parse("file://" + photoPath)), 500);
            return bitmap;
        }
        catch (OutOfMemoryError | Exception ignored) {
            finish();
            return bitmap;
        }
    }


    /**
     * Glide loads the file into the slot asynchronously, so the drawable may not be set yet when
     * this returns. The slot is then switched to MATRIX scaling and enabled for touch, and the
     * effects prompt is shown.
     */
    void bindItem(String str, ImageView imageView) {
        Glide.with(this)
                .load(Uri.parse("file://" + str))
                .into(imageView);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setClickable(true);
        imageView.setEnabled(true);
        ShowPrismaDialog();
    }

    /**
     * Yes stores the picked path under "bm_prisma" and opens PictueEditor with the code for the
     * current slot; onActivityResult later shows the edited bitmap there. No keeps the photo as
     * picked.
     */
    public void ShowPrismaDialog() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        alertDialog.setContentView(R.layout.award_popup_1);

        TextView txt_progress = alertDialog.findViewById(R.id.text_dialog);
        txt_progress.setText(R.string.do_you_want_to_add_efftes);
        Button btn_yes = alertDialog.findViewById(R.id.btn_yes);
        Button btn_no = alertDialog.findViewById(R.id.btn_no);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "Picture_editor_yes");
                Shared.SharedPrefrenceEditValues(DualServerFrameActivity.this, "bm_prisma", str_image_path);
                if (int_image_type == 1) {
                    Intent intent = new Intent(DualServerFrameActivity.this, PictueEditor.class);
                    intent.putExtra("Path", str_image_path);
                    startActivityForResult(intent, PRISMA_REQUEST_CODE_ONE);
                } else if (int_image_type == 2) {
                    Intent intent = new Intent(DualServerFrameActivity.this, PictueEditor.class);
                    intent.putExtra("Path", str_image_path);
                    startActivityForResult(intent, PRISMA_REQUEST_CODE_TWO);
                }
                alertDialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "Picture_editor_no");
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Writes a full-quality JPEG named IMG_yyyyMMdd_HHmmss.jpg. Two saves within the same second
     * write to the same file. On success, the path goes to the "bm_share" and "image_shareUri"
     * preferences and to Shared, and a media scan is requested.
     */
    public void saveBitmap(Bitmap bitmap) {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        // A failed mkdirs is only logged. The write below then fails and ends the save.
        if (!file.exists() && !file.mkdirs()) {
            Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String path = file.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        UploadFilePath = path;

        File file1 = new File(path);
        OutputStream fout;
        try {
            fout = new FileOutputStream(file1);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
        } catch (Exception ignored) {
            // On a write failure both outputs are cleared. Callers check Shared.image_shareUri
            // before opening the next screen, and UploadFile then has no path.
            UploadFilePath = null;
            Shared.image_shareUri = null;
            return;
        }
        Shared.SharedPrefrenceEditValues(DualServerFrameActivity.this, "bm_share", path);

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        File f = new File(path);
        Shared.SharedPrefrenceEditValues(DualServerFrameActivity.this, "image_shareUri", path);
        Shared.share_image_path = f.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(f);
        mediaScanIntent.setData(Shared.image_shareUri);

        this.sendBroadcast(mediaScanIntent);

    }

    /**
     * Shows a rating prompt sized after show from the visible display frame. For example, a 1080
     * by 2000 frame gives a 918 by 1400 dialog. Cancel sets Shared.Back and runs StartAdVideo; the
     * other button opens the store page with ACTION_VIEW.
     */
    private void ShowMessageSnackBar(String msg) {
        View popupView = getLayoutInflater().inflate(R.layout.award_popup, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(popupView);
        alertDialog.setCancelable(false);
        final AlertDialog dialog = alertDialog.create();
        Button sure, cancel;
        cancel = popupView.findViewById(R.id.cancel);
        sure = popupView.findViewById(R.id.sure);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shared.Back = true;
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "dialog cancel");
                StartAdVideo();

            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "rate_us");

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.naturedual"));
                startActivity(i);

            }
        });
        dialog.show();
        Rect displayRectangle = new Rect();
        Window window = this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * 0.7f));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Opens the text editor dialog. When earlier text exists, it restores the text, colour, bold
     * and italic from the persistent fields, and underline as well. Otherwise it starts in Roboto
     * Light. Each toggle or font button updates only the preview and the style fields. TextSticker
     * reads those fields when Done is pressed.
     */
    private void dialog_Text() {
        final Dialog textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.text_layout);
        textDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_cornor);


        Button color_btn = textDialog.findViewById(R.id.color_btn);
        Button bold_btn = textDialog.findViewById(R.id.bold_btn);
        Button italic_btn = textDialog.findViewById(R.id.italic_btn);
        Button underline_btn = textDialog.findViewById(R.id.underline_btn);

        Button btn_yes = textDialog.findViewById(R.id.btn_yes);
        Button btn_cancle = textDialog.findViewById(R.id.btn_cancle);

        Button style_btn1 = textDialog.findViewById(R.id.style_btn1);
        Button style_btn2 = textDialog.findViewById(R.id.style_btn2);
        Button style_btn3 = textDialog.findViewById(R.id.style_btn3);

        final Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/AlexBrush-Regular.ttf");
        final Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/Allura-Regular.otf");
        final Typeface font3 = Typeface.createFromAsset(getAssets(), "fonts/black_jack.ttf");

        style_btn1.setTypeface(font1);
        style_btn2.setTypeface(font2);
        style_btn3.setTypeface(font3);


        final EditText ed_text_main = textDialog.findViewById(R.id.main_edittext);
        ed_text_main.setBackgroundColor(0);

        final Typeface r_typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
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
            ed_text_main.setTypeface(r_typeface);
        }


        textDialog.setCancelable(false);
        textDialog.show();

        color_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "color");

                colorpicker(ed_text_main);

            }
        });

        bold_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "bold");

                // Toggles bold while keeping italic. It reapplies the chosen script font, or the
                // default family when none is chosen.
                if (int_blod == 0) {
                    int_blod = 1;
                    if (s_typeface != null) {
                        if (int_italic == 1) ed_text_main.setTypeface(s_typeface, Typeface
                                .BOLD_ITALIC);
                        else ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
                    } else {
                        if (int_italic == 1) ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);
                        else ed_text_main.setTypeface(null, Typeface.BOLD);
                    }
                } else if (int_blod == 1) {
                    int_blod = 0;
                    if (s_typeface != null) {
                        if (int_italic == 1) ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
                        else ed_text_main.setTypeface(s_typeface, Typeface.NORMAL);
                    } else {
                        if (int_italic == 1) ed_text_main.setTypeface(null, Typeface.ITALIC);
                        else ed_text_main.setTypeface(null, Typeface.NORMAL);
                    }
                }
            }
        });

        italic_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "italic");

                // Toggles italic while keeping bold. When no script font is chosen, turning italic
                // off falls back to Roboto Light, not the default family.
                if (int_italic == 0) {
                    int_italic = 1;
                    if (s_typeface != null) {
                        if (int_blod == 1) ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);
                        else ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
                    } else {
                        if (int_blod == 1) ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);
                        else ed_text_main.setTypeface(null, Typeface.ITALIC);
                    }

                } else if (int_italic == 1) {
                    int_italic = 0;
                    if (s_typeface != null) {
                        if (int_blod == 1) ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
                        else ed_text_main.setTypeface(s_typeface, Typeface.NORMAL);
                    } else {
                        if (int_blod == 1) ed_text_main.setTypeface(r_typeface, Typeface.BOLD);
                        else ed_text_main.setTypeface(r_typeface, Typeface.NORMAL);
                    }
                }

            }
        });

        underline_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "underline");

                if (int_underline == 0) {
                    int_underline = 1;
                    ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else if (int_underline == 1) {
                    int_underline = 0;
                    ed_text_main.setPaintFlags(0);
                }
            }
        });

        // Applies the script font with the current bold and italic state and remembers it for the
        // sticker.
        style_btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "font1");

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

        style_btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "font2");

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

        style_btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "font3");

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


        btn_yes.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        TrackEvent(Shared.str_cat_name, "txt_done");

                        textDialog.dismiss();
                        // The typed text is kept in the text field so the next dialog opens
                        // pre-filled. Empty input produces a "Sample Text" sticker.
                        text = ed_text_main.getText().toString();
                        if (text.length() != 0 && text != null) {
                            TextSticker(text);
                        } else
                            TextSticker("Sample Text");

                    }
                });

        btn_cancle.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        TrackEvent(Shared.str_cat_name, "txt_cancel");
                        textDialog.dismiss();
                    }
                });


    }

    /**
     * Creates a text sticker in int_color, or white when int_color is 0. Its typeface is built
     * with Typeface.create from the script font, or the default family for "", in the saved style.
     * The text is centred and sized to fit before the sticker is added.
     */
    private void TextSticker(String text) {
        TextSticker sticker = new TextSticker(DualServerFrameActivity.this);
        sticker.setText(text);
        if (int_color != 0) {
            sticker.setTextColor(int_color);
        } else {
            sticker.setTextColor(Color.WHITE);
        }
        if (s_typeface != null) {
            if (int_italic == 1 && int_blod == 1)
                sticker.setTypeface(Typeface.create(s_typeface, Typeface.BOLD_ITALIC));
            else if (int_blod == 1)
                sticker.setTypeface(Typeface.create(s_typeface, Typeface.BOLD));
            else if (int_italic == 1)
                sticker.setTypeface(Typeface.create(s_typeface, Typeface.ITALIC));
            else
                sticker.setTypeface(Typeface.create(s_typeface, Typeface.NORMAL));
        } else {
            if (int_italic == 1 && int_blod == 1)
                sticker.setTypeface(Typeface.create("", Typeface.BOLD_ITALIC));
            else if (int_blod == 1)
                sticker.setTypeface(Typeface.create("", Typeface.BOLD));
            else if (int_italic == 1)
                sticker.setTypeface(Typeface.create("", Typeface.ITALIC));
            else
                sticker.setTypeface(Typeface.create("", Typeface.NORMAL));
        }
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();

        stickerView.addSticker(sticker);

    }

    /**
     * Opens a colour picker that starts at blue. OK stores the colour in int_color, which
     * TextSticker also reads, and applies it to the preview.
     */
    public void colorpicker(final EditText ed) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(DualServerFrameActivity.this, Color
                .BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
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
     * While Shared.instertitialCheck is set, back does nothing. Otherwise the exit is logged as
     * "Back" or "Nothing", depending on clickInActivity, and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        int_back_press = 1;

        if (Shared.instertitialCheck) {

            return;
        }

        else {
            if (!clickInActivity)
                TrackEvent(Shared.str_cat_name, "Nothing");
            else
                TrackEvent(Shared.str_cat_name, "Back");
            finish();
        }
    }

    /**
     * Offers the voice feature. Yes either starts AddVoice, when both slots hold photos, or opens
     * the photo chooser. No finishes the activity.
     */
    private void showDialogueForVoice() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        alertDialog.setContentView(R.layout.native_main_finish2);

        LinearLayout linear = alertDialog.findViewById(R.id.linear);

        TextView txt_progress = alertDialog.findViewById(R.id.txt_progress);
        txt_progress.setText("Try our background music feature!");

        Button btn_rate_us = alertDialog.findViewById(R.id.btn_rate_us);
        btn_rate_us.setText("Yes");
        Button btn_exit = alertDialog.findViewById(R.id.btn_exit);
        btn_exit.setText("No");

        btn_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                stickerView.setLocked(true);
                if (bool_add_image && bool_add_image1) {
                    bool_add_voice = true;
                    TrackEvent(Shared.str_cat_name,"btn_add_voice");
                    new AddVoice().execute();
                }
                else{
                    ImageSection(DualServerFrameActivity.this);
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
     * Lists the actions the user has not tried yet by hiding each button whose flag is set. Each
     * remaining button runs its action directly; save here skips the publish question and runs
     * saves. Back finishes the activity, and No only closes the dialog.
     */
    private void BackButtonCheck() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(DualServerFrameActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View popupview1 = layoutInflater.inflate(R.layout.alert_back_button, null);

        alertdialog.setView(popupview1);


        LinearLayout len_top = popupview1.findViewById(R.id.len_top);

        TextView text_viewww = popupview1.findViewById(R.id.text_viewww);
        Button bt_save = popupview1.findViewById(R.id.bt_save);
        Button bt_emt = popupview1.findViewById(R.id.bt_emt);
        Button bt_text = popupview1.findViewById(R.id.bt_text);
        Button bt_share = popupview1.findViewById(R.id.bt_share);
        Button bt_more_opt = popupview1.findViewById(R.id.bt_more_opt);
        Button bt_back = popupview1.findViewById(R.id.bt_back);
        Button bt_no = popupview1.findViewById(R.id.bt_no);

        final AlertDialog alertDialog = alertdialog.create();

        if(isEmjClick)
            bt_emt.setVisibility(View.GONE);
        if(isSaveClick)
            bt_save.setVisibility(View.GONE);
        if(isShareClick)
            bt_share.setVisibility(View.GONE);
        if(isMoreOptClick)
            bt_more_opt.setVisibility(View.GONE);
        if(isTextClick)
            bt_text.setVisibility(View.GONE);

        text_viewww.setText("Are you sure you don\u2019t want to use these feature(s)?");

        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isSaveClick =true;
                TrackEvent(Shared.str_cat_name, "alert_Dialog_Save");
                stickerView.setLocked(true);
                ll_frames.setVisibility(View.GONE);

                savePress++;
                if (hasImage(img_gallery_one) && hasImage(img_gallery_two)) {
                    isOnlySave =true;
                    new saves(DualServerFrameActivity.this).execute();
                }
                else{
                    Toast.makeText(DualServerFrameActivity.this,"Please select images first...!!!",Toast.LENGTH_SHORT).show();

                    TrackEvent(Shared.str_cat_name, "camera_click_save");
                    ImageSection(DualServerFrameActivity.this);
                }
            }
        });

        bt_emt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isEmjClick =true;
                TrackEvent(Shared.str_cat_name, "alert_Dialog_emoji_click");
                stickerView.setLocked(false);
                EmojiSection(emojiType);
                EmorticanButtonCheck();
            }
        });

        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isShareClick =true;

                stickerView.setLocked(true);
                ll_frames.setVisibility(View.GONE);
                TrackEvent(Shared.str_cat_name, "alert_Dialog_Share");

                if (hasImage(img_gallery_one) && hasImage(img_gallery_two)) {
                    new shares().execute();
                }
                else{
                    Toast.makeText(DualServerFrameActivity.this,"Please select images first...!!!",Toast.LENGTH_SHORT).show();
                }

            }
        });

        bt_more_opt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isMoreOptClick =true;
                stickerView.setLocked(true);
                ll_frames.setVisibility(View.GONE);
                TrackEvent(Shared.str_cat_name, "alert_Dialog_More");
                if (hasImage(img_gallery_one) && hasImage(img_gallery_two)) {
                    new MoreOption().execute();
                }
                else{
                    Toast.makeText(DualServerFrameActivity.this,"Please select images first...!!!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        bt_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isTextClick =true;
                TrackEvent(Shared.str_cat_name, "alert_Dialog_Text");
                stickerView.setLocked(false);
                ll_frames.setVisibility(View.GONE);
                dialog_Text();
            }
        });
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    /**
     * Returns false for no drawable, or for a BitmapDrawable without a bitmap. Any other non-null
     * drawable counts as an image.
     */
    private boolean hasImage(@NonNull ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable)drawable).getBitmap() != null;
        }
        return hasImage;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * Logs a "screen" analytics event with the screen name.
     */
    private void TrackEvent(String screen_name) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screen_name);
        mFirebaseAnalytics.logEvent("screen",bundle);

        Map<String, String> params = new HashMap<>();
        params.put("screen_name", screen_name);
    }
    /**
     * Logs a "dual_editor_server" event with the category and the chosen option. Nearly every user
     * action in this class calls it.
     */
    private void TrackEvent(String category, String option) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("cat", category);
        bundle.putString("option", option);
        mFirebaseAnalytics.logEvent("dual_editor_server",bundle);

        Map<String, String> params = new HashMap<>();
        params.put("cat", category);
        params.put("option", option);
    }
    /**
     * Logs an "ads_analytics" event tagged with the DualFrameActivity category.
     */
    private void sendGoogleAdsAnalytic(String option) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "DualFrameActivity");
        bundle.putString("option", option);
        mFirebaseAnalytics.logEvent("ads_analytics",bundle);

        Map<String, String> params = new HashMap<>();
        params.put("category_name", "DualFrameActivity");
        params.put("option", option);
    }
    /**
     * Logs an "ads_error" event with the same category tag.
     */
    private void sendGoogleAdsErrorAnalytic(String option) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "DualFrameActivity");
        bundle.putString("option", option);
        mFirebaseAnalytics.logEvent("ads_error",bundle);

        Map<String, String> params = new HashMap<>();
        params.put("category_name", "DualFrameActivity");
        params.put("option", option);
    }
    /**
     * Writes to the fixed file temp/IMG_More.jpg, deleting any earlier copy first, so each call
     * replaces the last. Unlike saveBitmap, it leaves UploadFilePath and the preferences untouched
     * and requests no media scan. A null bitmap returns without changing Shared.
     */
    public void saveBitmapMore(Bitmap bitmap)
    {
        if (bitmap == null)
        {
            return;
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME + "/temp");
        if (!file.exists() && !file.mkdirs()) {
            Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                    + IMAGE_DIRECTORY_NAME + " directory");
        }

        String path = file.getPath() + File.separator + "IMG_More.jpg";


        File file1 = new File(path);

        if (file1.exists()) {
            file1.delete();
        }
        OutputStream fout = null;
        try {
            fout = new FileOutputStream(file1);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
        } catch (Exception ignored) {
            Shared.image_shareUri = null;
            return;
        }

        File f = new File(path);

        Shared.share_image_path = f.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(f);

    }

    /**
     * Menu taps are ignored until the frame has loaded.
     */
    @Override
    public void onMenuItemSelect(int item_index, int item_id) {
        if(int_image_load ==1) {
            GoNext(item_id);
        }
    }

    /**
     * Reselecting the current item reruns its action, so tapping the same tab again reopens it.
     */
    @Override
    public void onMenuItemReselect(int item_index, int item_id) {
        if(int_image_load ==1) {
            GoNext(item_id);
        }
    }



    /**
     * All rendering and file writing happens in onPreExecute on the UI thread, and doInBackground
     * only returns true. The weak reference lets onPostExecute skip opening the share screen when
     * the activity is gone or finishing.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {

        private final WeakReference<DualServerFrameActivity> savedual;
        public saves(DualServerFrameActivity context) {
            this.savedual = new WeakReference<>(context);
        }
        @Override
        protected void onPreExecute() {

            myBitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(myBitmap);
            Drawable bgDrawable = content.getBackground();
            if (bgDrawable != null) bgDrawable.draw(canvas);
            else canvas.drawColor(Color.WHITE);
            content.draw(canvas);
            saveBitmap(myBitmap);

        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Opens ShareBarActivity only for a plain save whose file was written. After a
            // completed upload, isSave makes this step hide the ad container.
            if(isOnlySave && savedual.get() != null && !savedual.get().isFinishing())
            {
                if (Shared.image_shareUri != null) {
                    Intent intent = new Intent(getApplicationContext(), ShareBarActivity.class);
                    startActivity(intent);
                }
            }

            if(isSave){
                rel_ad.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Sends the saved JPEG and the frame details as a multipart form to the server path resource.
     * The URL passed to execute is not read. doInBackground reads the resource again and uses
     * UploadFilePath, which saves_online's saveBitmap has just set.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        private final WeakReference<DualServerFrameActivity> savedual;
        String data = "";
        private String Content;
        private BufferedReader reader;
        private boolean uploadFailed = false;

        public UploadFile(DualServerFrameActivity context) {
            this.savedual = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(String... urls) {
            // Any failure, including a missing file or a network error, is printed and flagged
            // in uploadFailed. onPostExecute then reports it instead of the completion flow.
            try {
                File f = new File(UploadFilePath);
                String charset = "UTF-8";
                String requestURL = getResources().getString(R.string.SERVER_PATH);

                MultiPartsActivity multipart = new MultiPartsActivity(requestURL, charset);

                multipart.addFormField("value", "insert_tbl");
                multipart.addFormField("user_id", userID+"");
                multipart.addFormField("app_frame_path", userManualItems.get_frame_imgae_path());
                multipart.addFormField("frame_type", "D");
                multipart.addFormField("is_server_img",userManualItems.get_server_img());
                multipart.addFilePart("uploadedfile", f);

                multipart.finish();

            } catch (Exception e) {
                e.printStackTrace();
                uploadFailed = true;
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            try {

                // On failure, this closes the inherited progress dialog and reports the error,
                // leaving isSave and isOnlySave unchanged.
                if (uploadFailed) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    Toast.makeText(DualServerFrameActivity.this, "Image upload failed, please try again.", Toast.LENGTH_SHORT).show();
                    return;
                }

                isSave=true;
                isOnlySave=false;
                // Waits 3.5 seconds; the 650 ms ticks do nothing. It then hides the ad and, if the
                // progress dialog is still open, replaces it with the rating prompt.
                new CountDownTimer(3500, 650) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        rel_ad.setVisibility(View.GONE);
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();

                            ShowMessageSnackBar(
                                    "Your image has been saved successfully");
                        }
                    }
                }.start();



            } catch (Exception e) {
            }

        }
    }

    /**
     * Renders and saves the composite on the UI thread. It opens ShareBarActivity only if the
     * write set Shared.image_shareUri.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {


        @Override
        protected void onPreExecute() {

            myBitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(myBitmap);
            Drawable bgDrawable = content.getBackground();
            if (bgDrawable != null) bgDrawable.draw(canvas);
            else canvas.drawColor(Color.WHITE);
            content.draw(canvas);
            saveBitmap(myBitmap);

        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            if (Shared.image_shareUri != null) {

                Intent intent = new Intent(DualServerFrameActivity.this, ShareBarActivity.class);
                startActivity(intent);
            }
        }

    }




    /**
     * Renders and saves the composite first, so UploadFilePath points at the new JPEG before
     * UploadFile starts.
     */
    private class saves_online extends AsyncTask<String, Void, Boolean> {
        private final WeakReference<DualServerFrameActivity> savedual;

        public saves_online(DualServerFrameActivity context) {
            this.savedual = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {

            myBitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(myBitmap);
            Drawable bgDrawable = content.getBackground();
            if (bgDrawable != null) bgDrawable.draw(canvas);
            else canvas.drawColor(Color.WHITE);
            content.draw(canvas);
            saveBitmap(myBitmap);

        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            new UploadFile(DualServerFrameActivity.this).execute(getResources().getString(R.string.SERVER_PATH));

        }

    }


    /**
     * Renders into the fixed temp file. It opens MoreOptionsTools only if that write set
     * Shared.image_shareUri.
     */
    private class MoreOption extends AsyncTask<String, Void, Boolean> {


        @Override
        protected void onPreExecute() {

            myBitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(myBitmap);
            Drawable bgDrawable = content.getBackground();
            if (bgDrawable != null) bgDrawable.draw(canvas);
            else
                canvas.drawColor(Color.WHITE);
            content.draw(canvas);
            saveBitmapMore(myBitmap);

        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            if (Shared.image_shareUri != null)
            {
                Intent intent = new Intent(DualServerFrameActivity.this, MoreOptionsTools.class);
                startActivity(intent);
            }
        }

    }
    /**
     * Captures the frame into Shared.PrismaBitmap on the UI thread, then opens AudioActivity.
     */
    private class AddVoice extends AsyncTask<String, Void, Boolean> {


        /**
         * onPreExecute runs on the UI thread, which the screenshot needs because it draws the
         * view. It fills Shared.PrismaBitmap before AudioActivity starts.
         */
        @Override
        protected void onPreExecute() {

            Shared.PrismaBitmap = Screenshot.takeScreenshot(content);

        }

        @Override
        protected Boolean doInBackground(String... strings) {

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            startActivity(new Intent(DualServerFrameActivity.this, AudioActivity.class));

        }

    }





}

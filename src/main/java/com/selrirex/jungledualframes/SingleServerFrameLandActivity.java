/*
 * Runs a landscape editor for a single photo in a frame. The frame is either a bundled drawable or
 * a remote image loaded with Picasso. The user picks a photo, adds emoji and text stickers over
 * it, and then saves, shares, uploads or passes the composed picture to other screens. The save,
 * share and more-options paths render the frame_layout view into the shared myBitmap and write it
 * with saveBitmap or saveBitmapMore; the next screen opens only when Shared.image_shareUri is
 * non-null after that write. Bottom-navigation selections reach GoNext only after DownloadFrame
 * sets int_image_load to 1, and text styling lives in fields so it carries from one text dialog to
 * the next.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Layout;
import android.util.Base64;
import android.util.Log;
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
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * The activity is also its own bottom-navigation listener. Both select and reselect are routed to
 * GoNext, so tapping the tab that is already selected runs its action again instead of doing
 * nothing.
 */
@SuppressWarnings("ALL")
public class SingleServerFrameLandActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener {
    /**
     * Folder under the public Pictures directory. saveBitmap writes timestamped files directly
     * into it, and saveBitmapMore writes one fixed file into its temp subfolder.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    /**
     * Request code for the picture editor started from ShowPrismaDialog. It differs from
     * RequestCode (1), so onActivityResult can tell an edited picture coming back from a freshly
     * picked photo.
     */
    public static final int PRISMA_REQUEST_CODE_ONE = 1001;
    /**
     * Path of the last file saveBitmap wrote, or null after a failed write. saves_online checks it
     * before uploading and UploadFile opens it as the file part of the request.
     */
    String UploadFilePath;
    /**
     * The upload-or-save choice dialog built by ShowMessageSnackBarSave. It is separate from the
     * inherited alertDialog, which the upload path uses as its waiting dialog and closes on its
     * own schedule.
     */
    AlertDialog alertDialogg;
    private final String TAG = "InMobi";
    private ConnectionDetector cd;
    /**
     * Number of sticker drawables in the current emoji set. SetStickerButton sets it together with
     * str_sticker_name, and the strip-building loop runs from 1 to this value inclusive.
     */
    private int int_image_count;
    private TouchImageView img_gallery_one;
    private LinearLayout ll_frames;
    private LinearLayout ll_image_view;
    private LinearLayout image_row;
    /**
     * Receives the frame picture in DownloadFrame, from a bundled drawable resource or from the
     * remote path in userManualItems.
     */
    private ImageView img_frame;
    private ProgressBar pb_image;
    private String str_sticker_name;
    private BottomNavigation mBottomNavigation;
    private Toolbar toolbar;
    FeedItems userManualItems;
    private StickerView stickerView;
    int clickCount = 1;
    /**
     * Lets onResume request permissions only once per pass. It is cleared just before the request
     * and set again when the user is sent to the app settings page, so the check runs again on
     * return.
     */
    boolean requestPermission = true;
    int savePress = 0;
    /**
     * Holds "true" or "false" as text. It is set in DownloadFrame and sent as the is_server_img
     * form field when UploadFile posts the saved picture.
     */
    private String isServerImg;
    /**
     * Becomes true on the first editor action of any kind. onBackPressed reads it to pick the
     * analytics label: "Back" after any action, "Nothing" if the user left without touching
     * anything.
     */
    boolean clickInActivity = false;
    private String imageName;
    private String str_image_path;
    /**
     * True for a plain local save. saves.onPostExecute opens the share screen only while it is
     * true. The upload path and UploadFile set it to false so that path ends on the rating popup
     * instead.
     */
    boolean isOnlySave = true;
    /**
     * Set by UploadFile once an upload attempt has finished. Later plain saves then hide rel_ad
     * again in their onPostExecute.
     */
    boolean isSave = false;
    /**
     * The frame_layout view that every capture renders. Its width and height at the moment of
     * capture set the output bitmap size, so it must be laid out before any capture runs.
     */
    View content = null;
    /**
     * Shared capture buffer. Each capture recycles the previous bitmap and sets the field to null
     * before allocating the new one, so the old pixel memory is released before the new one is
     * allocated.
     */
    Bitmap myBitmap = null;
    /**
     * Gate for the bottom navigation. It is 0 until DownloadFrame finishes the frame load, whether
     * by success or by error, and then 1; onMenuItemSelect ignores taps while it is 0.
     */
    private int int_image_load = 0;
    private int int_back_press = 0;
    /**
     * Current emoji set, 1 by default. The set dialog switches it between 1 and 2, and
     * SetStickerButton maps it to a drawable prefix and a count.
     */
    private int emojiType = 1;
    /**
     * Bold, italic and underline flags for text, each 0 or 1. Because they are fields, the styling
     * chosen in one text dialog is restored the next time the dialog opens and is applied by
     * TextSticker.
     */
    private int int_blod = 0;
    private int int_italic = 0;
    private int int_underline = 0;
    /**
     * Text color as an ARGB int. The starting value -1 is 0xFFFFFFFF, the same value as
     * Color.WHITE, so text starts white until the color picker changes it.
     */
    private int int_color = -1;
    /**
     * Last text confirmed in the text dialog. It stays null until the first confirm, and
     * dialog_Text restores the earlier style only once it is non-null.
     */
    private String text;
    /**
     * Font picked with one of the three font buttons. Null means no custom font has been chosen,
     * and the default face is used for both the preview and the sticker.
     */
    private Typeface s_typeface = null;
    /**
     * Request code passed to the image picker. onActivityResult treats any OK result with this
     * code as a newly picked photo.
     */
    private int RequestCode = 1;
    private String str_adsPlacement = "";
    private PermissionChecker permissionChecker;
    /**
     * Checked on every resume. Both must be granted: the camera for the picker, and external
     * storage writes for the files under the public Pictures folder.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Each is*Click flag records that a feature was used at least once. BackButtonCheck hides the
     * matching button, so its prompt only suggests features that have not been tried yet.
     */
    private boolean isCameraClick = false;
    private boolean isEmjClick = false;
    private boolean isTextClick = false;
    private boolean isShareClick = false;
    private boolean isMoreOptClick = false;
    private boolean isSaveClick = false;

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value 100 has no effect. The
     * bytes are then Base64-encoded with the DEFAULT flag, which inserts line breaks, and
     * URL-encoded so '+', '/', '=' and newlines survive in a form body. For example, the Base64
     * text "ab+/=" becomes "ab%2B%2F%3D". The empty-string result only appears if UTF-8 is
     * unsupported, which Java platforms always support.
     */
    static String ConvertBitmapToString(Bitmap bitmap) {
        String encodedImageData = "";
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArrayImage = byteArrayOutputStream.toByteArray();
        try {
            encodedImageData = URLEncoder.encode(Base64.encodeToString(byteArrayImage, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedImageData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_land_frame);
        // The ad setup has its own try block, so an ad failure is logged and the rest of the setup
        // still runs. A failure in any later step is logged and closes the screen with a message.
        try {
            singleton_admob = SingeltonAdmob.getInstance();
            singleton_admob.loadadmob_Singelton(this);
        } catch (Exception e) {
            Log.e(TAG, "Ad setup failed", e);
        }
        try {
            // The interstitial and the exit dialog are prepared before any view work.
            // permissionChecker is created here because onResume uses it each time the screen
            // comes back.
            loadInterstialAdmob();
            AlertWithNative_new();
            permissionChecker = new PermissionChecker(this);
            // content must be looked up before any capture handler can run, since every capture
            // reads its size and draws it into a bitmap.
            content = this.findViewById(R.id.frame_layout);
            int_back_press = 0;
        setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The FeedItems passed as "server_img" describes the frame: whether it is bundled or
        // remote, and its path. DownloadFrame, AddVoice and UploadFile all read it later.
        userManualItems = (FeedItems) getIntent().getSerializableExtra("server_img");
        // cd is needed by DownloadFrame, which runs further down in this method, and later by the
        // upload choice in ShowMessageSnackBarSave.
        cd = new ConnectionDetector(getApplicationContext());
        ll_frames = findViewById(R.id.rl_stickers);
        stickerView = findViewById(R.id.sticker_view);
        // Stickers start unlocked so they can be moved and edited. Capture and save actions lock
        // the view before rendering, and the emoji and text actions unlock it again.
        stickerView.setLocked(false);
        StickerComponent();
        ImageView share_image = findViewById(R.id.img_share);
        // The share icon starts hidden. Its handler renders the content view and writes it with
        // saveBitmap, but it does not open another screen itself.
        share_image.setVisibility(View.GONE);

        share_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Shared.onMeshureStop = false;
                isShareClick = true;
                clickInActivity = true;
                ll_frames.setVisibility(View.GONE);
                stickerView.setLocked(true);
                TrackEvent(Shared.str_cat_name, "share");
                // Nothing is captured until a photo has been placed. hasImage checks that the
                // gallery view actually holds a drawable with a bitmap.
                if (!hasImage(img_gallery_one)) {
                    Toast.makeText(SingleServerFrameLandActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
                } else {
                    if (myBitmap != null) {
                        myBitmap.recycle();
                        myBitmap = null;
                    }
                    // Bitmap.createBitmap throws IllegalArgumentException when the view has not
                    // been laid out and its width or height is 0. Otherwise the output has the
                    // view's exact pixel size, for example 1280x720 for a 1280x720 layout.
                    myBitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(myBitmap);
                    // The background is painted first to give the picture an opaque base. JPEG has
                    // no alpha channel, so transparent areas would otherwise come out black in the
                    // saved file.
                    Drawable bgDrawable = content.getBackground();
                    if (bgDrawable != null) {
                        bgDrawable.draw(canvas);
                    } else {
                        canvas.drawColor(Color.WHITE);
                    }
                    // draw renders content together with all of its child views into the one
                    // bitmap, in their on-screen order.
                    content.draw(canvas);
                    saveBitmap(myBitmap);
                    Shared.ClickFromActivity = "ShareBarActivity";
                }
            }
        });
        ll_image_view = findViewById(R.id.image_layout);

        img_gallery_one = findViewById(R.id.gallery_image_one);
        // The photo view stays disabled until bindItem enables it after a picked photo is loaded.
        img_gallery_one.setClickable(false);
        img_gallery_one.setEnabled(false);

        img_frame = findViewById(R.id.frame_view);
        pb_image = findViewById(R.id.pb_image);
        mBottomNavigation = findViewById(R.id.BottomNavigation);
        if (null != mBottomNavigation) {
            // The font file is read from assets each time the activity is created and applied as
            // the bottom bar's default typeface.
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            mBottomNavigation.setOnMenuItemClickListener(this);
            mBottomNavigation.setDefaultTypeface(type);
        }
        // Reset before the frame load so the bottom navigation stays inert until DownloadFrame
        // reports back.
        int_image_load = 0;
        // runOnUiThread runs the action immediately when it is called from the main thread, as it
        // is here. run() therefore executes inline and no separate thread is started, so
        // DownloadFrame starts its Picasso request before onCreate returns.
        runOnUiThread(new Thread(new Runnable() {
            public void run() {
                Looper.myLooper();
                DownloadFrame();
                loadMopubBannerBottom();

            }
        }));
        final TextView btn_add_voice = findViewById(R.id.btn_add_voice);
        // Opens the audio screen only after a photo has been picked, using the same AddVoice task
        // as the Yes button in showDialogueForVoice.
        btn_add_voice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                stickerView.setLocked(true);
                if (bool_add_image) {
                    bool_add_voice = true;
                    TrackEvent(Shared.str_cat_name, "btn_add_voice");
                    AddVoice addVoice = new AddVoice();
                    addVoice.execute();
                } else {
                    Toast.makeText(SingleServerFrameLandActivity.this,
                            getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                }
            }
        });
        } catch (Exception e) {
            Log.e(TAG, "Editor setup failed", e);
            Toast.makeText(this, "Unable to open this frame.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Attaches three corner controls to the sticker view: delete at top-left, scale at
     * bottom-right and horizontal flip at top-right. Each icon's event object decides what
     * dragging or tapping that corner does.
     */
    private void StickerComponent() {


        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp),
                BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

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
     * Offers the picture editor right after a photo is bound. Yes stores the photo path under
     * "bm_prisma" in preferences, puts a bitmap of it in Shared.bm_prisma, and starts PictueEditor
     * for a result with PRISMA_REQUEST_CODE_ONE; the edited image comes back in onActivityResult.
     * The dialog cannot be cancelled, so one of its two buttons must be pressed.
     */
    public void ShowPrismaDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.award_popup_1);
        TextView text = dialog.findViewById(R.id.text_dialog);
        text.setText(R.string.do_you_want_to_add_efftes);
        final Button yes_button = dialog.findViewById(R.id.btn_yes);
        final Button no_button = dialog.findViewById(R.id.btn_no);
        yes_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Shared.SharedPrefrenceEditValues(SingleServerFrameLandActivity.this, "bm_prisma", str_image_path);
                TrackEvent(Shared.str_cat_name, "Picture_editor_yes");
                // If reading the file fails, CreateBitmap has already called finish() and returns
                // null.
                Bitmap myBitmap = CreateBitmap(str_image_path);
                Shared.bm_prisma = myBitmap;
                Intent intent = new Intent(SingleServerFrameLandActivity.this, PictueEditor.class);
                intent.putExtra("Path", str_image_path);
                startActivityForResult(intent, PRISMA_REQUEST_CODE_ONE);
                dialog.dismiss();
            }
        });
        no_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "Picture_editor_no");
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private Bitmap CreateBitmap(String path) {
        Bitmap bm = null;
        try {
            int targetWidth = 500;
            Uri mImageUri = Uri.parse("file://" + path);
            bm = Shared.getResizedBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), mImageUri), targetWidth);
        } catch (OutOfMemoryError e) {
            finish();
        } catch (Exception e) {
            finish();
        }
        return bm;
    }

    @Override
    public void onResume() {
        super.onResume();
        // rel_ad is an inherited view, and it is hidden each time the screen comes back to the
        // foreground.
        if (rel_ad != null) {
            rel_ad.setVisibility(View.GONE);
        }
        // Asks only when a permission is missing and the flag allows it. Clearing the flag first
        // keeps the request from repeating when the system permission dialog pauses and resumes
        // the activity.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        }

    }

    /**
     * Resets Shared.ClickFromActivity to "NONE" and changes the loading text. It is called when
     * the rating popup is cancelled.
     */
    private void StartAdVideo() {
        Shared.ClickFromActivity = "NONE";

        TextView loading_text = findViewById(R.id.loading_txt);
        loading_text.setText("Please wait, Ad is loading");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0 is handled. On any denial, the dialog offers the app settings page,
        // which sets requestPermission again so the next onResume asks again, or Back, which
        // closes the editor. The dialog cannot be dismissed without choosing a button.
        if (requestCode == 0) {
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setMessage("You need to enable permissions to use this feature")
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermission = true;
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                // The settings screen is started in its own task, separate from
                                // the editor's back stack.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                SingleServerFrameLandActivity.this.startActivity(intent);
                            }
                        })
                        .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .show().setCancelable(false);
            }
        }
    }

    /**
     * Loads the frame for the received FeedItems. A get_server_img value of "false" in any case
     * means a bundled drawable named by the frame path, resolved with getIdentifier and shown at
     * once. Any other value means a remote path: the image area is hidden and a progress bar is
     * shown until Picasso's callback fires. Without a connection, an alert whose OK closes the
     * editor is shown instead, and an empty path leaves through onBackPressed.
     */
    private void DownloadFrame() {
        // The connectivity result is stored in Shared.isInternetPresent and decides whether the
        // remote branch fetches the frame or shows the alert.
        Shared.isInternetPresent = cd.isConnectingToInternet();
        if (userManualItems.get_server_img().equalsIgnoreCase("false")) {
            isServerImg = "false";
            // getIdentifier looks the drawable up by name in this package and returns 0 when no
            // drawable has that name.
            int id = getResources().getIdentifier(userManualItems.get_frame_imgae_path(), "drawable", getPackageName());
            Picasso.get()
                    .load(id)
                    .into(img_frame);
            ll_image_view.setVisibility(View.VISIBLE);
            pb_image.setVisibility(View.GONE);
            // Bundled frames unlock the bottom bar immediately, without waiting for Picasso to
            // finish drawing the drawable.
            int_image_load = 1;


        } else {
            // The image area stays hidden while the remote frame downloads, so the photo cannot be
            // placed before the frame appears.
            ll_image_view.setVisibility(View.GONE);
            if (Shared.isInternetPresent) {

                pb_image.setVisibility(View.VISIBLE);
                if (userManualItems.get_frame_imgae_path().length() != 0 && userManualItems
                        .get_frame_imgae_path() != null) {
                    Picasso.get()
                            .load(userManualItems.get_frame_imgae_path())
                            .into(img_frame, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // isServerImg is set to "true" only when the download
                                    // succeeds, and the value is later sent with an upload.
                                    isServerImg = "true";
                                    int_image_load = 1;
                                    ll_image_view.setVisibility(View.VISIBLE);
                                    pb_image.setVisibility(View.GONE);
                                }

                                // On a load failure the bottom navigation is unlocked as on
                                // success, without the frame, and the user is told.
                                @Override
                                public void onError(Exception e) {
                                    int_image_load = 1;
                                    ll_image_view.setVisibility(View.VISIBLE);
                                    pb_image.setVisibility(View.GONE);
                                    Toast.makeText(SingleServerFrameLandActivity.this, "Frame could not be loaded", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    onBackPressed();
                }
            } else {
                showAlertMessageActivityFinish("No Internet Connection",
                        "You need to have Mobile Data or wifi to access complete features of Editor.");
            }
        }

    }

    // Go To Action Activity
    private void GoNext(int position) {

        // Positions follow the bottom bar's order: 0 picks a photo, 1 opens emoji stickers, 2 adds
        // text, 3 saves and offers an upload, and 4 opens the more-options screen. Every branch
        // sets clickInActivity and its own is*Click flag, which later decide the back analytics
        // label and which suggestions BackButtonCheck shows.
        if (position == 0) {
            Shared.onMeshureStop = true;
            stickerView.setLocked(true);
            isCameraClick = true;
            clickInActivity = true;
            ll_frames.setVisibility(View.GONE);
            TrackEvent(Shared.str_cat_name, "Camera1");
            // Pix returns the picked paths to onActivityResult under RequestCode, where the first
            // path is compressed and bound to the photo view.
            Pix.start(SingleServerFrameLandActivity.this,
                    Options.init().setRequestCode(RequestCode));

        } else if (position == 1) {
            Shared.onMeshureStop = false;
            isEmjClick = true;
            clickInActivity = true;
            // Emoji and text leave the sticker view unlocked so new stickers can be edited; the
            // capture branches lock it again.
            stickerView.setLocked(false);
            TrackEvent(Shared.str_cat_name, "emoji_click");
            // EmojiSection shows the current set's strip immediately, and EmorticanButtonCheck
            // then offers switching to the other set.
            EmojiSection(emojiType);
            EmorticanButtonCheck();

        } else if (position == 2) {
            Shared.onMeshureStop = false;
            isTextClick = true;
            clickInActivity = true;
            stickerView.setLocked(false);
            ll_frames.setVisibility(View.GONE);
            TrackEvent(Shared.str_cat_name, "text_click");
            dialog_Text();

        } else if (position == 3) {
            Shared.onMeshureStop = false;
            isSaveClick = true;
            clickInActivity = true;
            ll_frames.setVisibility(View.GONE);
            TrackEvent(Shared.str_cat_name, "save");
            stickerView.setLocked(true);
            savePress++;
            // Without a photo, save turns into a photo pick instead of saving an empty frame.
            if (!hasImage(img_gallery_one)) {
                Toast.makeText(SingleServerFrameLandActivity.this, "Please select image first...!!!", Toast.LENGTH_SHORT).show();
                TrackEvent(Shared.str_cat_name, "camera_click_save");
                Pix.start(SingleServerFrameLandActivity.this,
                        Options.init().setRequestCode(RequestCode));
            }  else {
                // The dialog asks whether to also publish; its No saves with isOnlySave true, so
                // saves.onPostExecute opens ShareBarActivity once the file is written.
                isOnlySave = true;
                ShowMessageSnackBarSave();
            }
        } else if (position == 4) {
            Shared.onMeshureStop = false;
            isMoreOptClick = true;
            clickInActivity = true;
            stickerView.setLocked(true);
            ll_frames.setVisibility(View.GONE);
            TrackEvent(Shared.str_cat_name, "More");
            if (!hasImage(img_gallery_one)) {
                Toast.makeText(SingleServerFrameLandActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
            } else {
                // Unlike the MoreOption task used by the exit prompt, this branch captures and
                // writes on the spot and opens MoreOptionsTools directly.
                if (myBitmap != null) {
                    myBitmap.recycle();
                    myBitmap = null;
                }
                myBitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(myBitmap);
                Drawable bgDrawable = content.getBackground();
                if (bgDrawable != null) {
                    bgDrawable.draw(canvas);
                } else {
                    canvas.drawColor(Color.WHITE);
                }
                content.draw(canvas);
                // The more-options copy always goes to the same temp file, replacing the previous
                // one, before MoreOptionsTools opens (only when the write worked).
                saveBitmapMore(myBitmap);
                Shared.ClickFromActivity2 = "dual_moreoption";
                Shared.ClickFromActivity2 = "";
                if (Shared.image_shareUri != null) {
                    Intent more = new Intent(SingleServerFrameLandActivity.this, MoreOptionsTools.class);
                    startActivity(more);
                }
            }
        }

    }

    /**
     * Builds the text-sticker dialog. Three fonts load from assets each time it opens. The edit
     * field previews the styling held in fields, and every style button updates those fields at
     * once, so the choices are kept even when the dialog is cancelled. Only the done button
     * creates a sticker, through TextSticker, which reads the same fields.
     */
    @SuppressLint("ResourceType")
    private void dialog_Text() {
        final Dialog txt_dialog = new Dialog(this);
        txt_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        txt_dialog.setContentView(R.layout.text_layout);
        txt_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_cornor);
        Button color_btn = txt_dialog.findViewById(R.id.color_btn);
        Button blod_btn = txt_dialog.findViewById(R.id.bold_btn);
        Button italic_btn = txt_dialog.findViewById(R.id.italic_btn);
        Button underline_btn = txt_dialog.findViewById(R.id.underline_btn);
        Button btn_yes = txt_dialog.findViewById(R.id.btn_yes);
        Button btn_cancle = txt_dialog.findViewById(R.id.btn_cancle);
        Button font_btn1 = txt_dialog.findViewById(R.id.style_btn1);
        Button font_btn2 = txt_dialog.findViewById(R.id.style_btn2);
        Button font_btn3 = txt_dialog.findViewById(R.id.style_btn3);

        final Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/AlexBrush-Regular.ttf");
        final Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/Allura-Regular.otf");
        final Typeface font3 = Typeface.createFromAsset(getAssets(), "fonts/black_jack.ttf");
        font_btn1.setTypeface(font1);
        font_btn2.setTypeface(font2);
        font_btn3.setTypeface(font3);
        final EditText ed_text_main = txt_dialog.findViewById(R.id.main_edittext);
        ed_text_main.setBackgroundColor(Color.TRANSPARENT);

        final Typeface tf_d = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        // After an earlier confirm, the field is refilled with that text, the saved color, the
        // bold/italic combination and the underline. On first use, only the default Roboto Light
        // face is applied.
        if (text != null) {
            ed_text_main.setText(text);
            ed_text_main.setTextColor(int_color);
            // When s_typeface is null, setTypeface with a style uses the platform default family
            // in that style.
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
        // The dialog cannot be cancelled, so only the done and cancel buttons close it.
        txt_dialog.setCancelable(false);

        txt_dialog.show();

        color_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                TrackEvent(Shared.str_cat_name, "color");
                colorpicker(ed_text_main);
            }
        });
        // Bold toggles between 0 and 1 and re-applies the face so italic is kept. With italic on,
        // turning bold on gives BOLD_ITALIC and turning it off gives ITALIC. The chosen font is
        // used when there is one, otherwise the default family.
        blod_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                TrackEvent(Shared.str_cat_name, "bold");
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
                    } else
                    {
                        if (int_italic == 1) {
                            ed_text_main.setTypeface(null, Typeface.ITALIC);
                        } else {
                            ed_text_main.setTypeface(null, Typeface.NORMAL);
                        }
                    }
                }
            }
        });
        // Italic mirrors bold. With bold on, turning italic on gives BOLD_ITALIC and turning it
        // off gives BOLD. When no font has been chosen, turning italic off applies the Roboto
        // Light face loaded above.
        italic_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                TrackEvent(Shared.str_cat_name, "italic");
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
        // Underline adds UNDERLINE_TEXT_FLAG to the field's existing paint flags when turned on;
        // turning it off sets the flags to 0.
        underline_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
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
        // Each font button applies its face with the current bold/italic combination and stores it
        // in s_typeface, which the style buttons and TextSticker then reuse.
        font_btn1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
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
        font_btn2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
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
        font_btn3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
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
        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "txt_done");
                txt_dialog.dismiss();
                text = ed_text_main.getText().toString();
                // An empty entry still produces a sticker, with "Sample Text" as its content. text
                // keeps the empty string, so the next dialog opens empty but with the saved style.
                if (text.length() == 0 || text == null) {
                    TextSticker("Sample Text");

                } else {
                    TextSticker(text);
                }
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "txt_cancel");
                txt_dialog.dismiss();
            }
        });

    }

    /**
     * Opens a color picker that starts on blue. OK stores the chosen color in int_color and
     * previews it in the field; cancel leaves the previous color unchanged.
     */
    public void colorpicker(final EditText ed_text_main) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancel was selected by the user
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                int_color = color;
                ed_text_main.setTextColor(int_color);
            }
        });
        dialog.show();
    }

    /**
     * Adds one text sticker styled from the shared fields. An int_color of 0, which is fully
     * transparent black, is replaced by white; any other value, including the starting -1 white,
     * is used as it is. With a chosen font, Typeface.create derives the bold or italic variant
     * from it; without one, the empty family name gives the default family in that style. The text
     * is centered and resized by the sticker class before being added.
     */
    private void TextSticker(String str_text) {
        TextSticker sticker = new TextSticker(this);
        sticker.setText(str_text);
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
        } else if (int_italic == 1 && int_blod == 1) {
            sticker.setTypeface(Typeface.create("", Typeface.BOLD_ITALIC));

        } else if (int_blod == 1) {
            sticker.setTypeface(Typeface.create("", Typeface.BOLD));
        } else if (int_italic == 1) {
            sticker.setTypeface(Typeface.create("", Typeface.ITALIC));
        } else {
            sticker.setTypeface(Typeface.create("", Typeface.NORMAL));
        }
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();

        stickerView.addSticker(sticker);
    }


    // > Show Emoji Buttons values
    private void EmojiSection(int emojitype) {
        // Shows the sticker strip and refills it. The strip stays visible until the photo, text,
        // save, share or more action hides it.
        ll_frames.setVisibility(View.VISIBLE);
        SetStickerButton(emojitype);

    }

    // > Show Buttons to change Emoji value
    private void EmorticanButtonCheck() {

        // Set chooser with a transparent window background. The heart option selects set 1 and the
        // fruits option set 2, and each rebuilds the strip; back only closes the chooser.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.emootican_button, null);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button bt_back = dialogView.findViewById(R.id.bt_back);
        ImageView ems_heart = dialogView.findViewById(R.id.ems_heart);
        ImageView ems_fruits = dialogView.findViewById(R.id.ems_fruits);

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

    // Emoji value set
    private void SetStickerButton(int Emojitype) {
        // Maps a set number to a drawable prefix and a count. Drawables are named prefix plus a
        // 1-based index, so set 2 lists emj_s1 through emj_s16. A number outside 1 to 9 leaves the
        // previous prefix and count in place.
        if (Emojitype == 1) {
            int_image_count = 20;
            str_sticker_name = "e";
        } else if (Emojitype == 2) {
            int_image_count = 16;
            str_sticker_name = "emj_s";
        } else if (Emojitype == 3) {
            int_image_count = 16;
            str_sticker_name = "emj_m";
        } else if (Emojitype == 4) {
            int_image_count = 10;
            str_sticker_name = "emj_h";
        } else if (Emojitype == 5) {
            int_image_count = 26;
            str_sticker_name = "emj_f";
        } else if (Emojitype == 6) {
            int_image_count = 15;
            str_sticker_name = "emj_cm";
        } else if (Emojitype == 7) {
            int_image_count = 25;
            str_sticker_name = "emj_ch";
        } else if (Emojitype == 8) {
            int_image_count = 10;
            str_sticker_name = "emj_b";
        } else if (Emojitype == 9) {
            int_image_count = 23;
            str_sticker_name = "emj_st";
        }

        // The Handler is created on the calling main thread, so the worker thread below only posts
        // the view-building work back to it. All inflation and addView calls therefore run on the
        // main thread.
        final Handler handler = new Handler();
        final Runnable task = new Runnable() {

            @Override
            public void run() {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first keeps repeated calls from stacking several copies of
                            // the strip.
                            if (ll_frames != null)
                                ll_frames.removeAllViews();
                            for (int i = 1; i <= int_image_count; i++) {
                                image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view, null);

                                final ImageView image = image_row.findViewById(R.id.image_gallery);

                                int id = getResources().getIdentifier(str_sticker_name + i, "drawable", getPackageName());
                                image.setImageResource(id);

                                // Row ids run from 2 to the count plus 1, for example 2 to 21 for
                                // the 20-sticker set.
                                image_row.setId(i + 1);
                                // index captures the loop value so each row's click resolves its
                                // own drawable; for example, the third row of set 1 adds e3.
                                final int index = i;
                                image_row.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View arg0) {
                                        int id = getResources().getIdentifier(str_sticker_name + index, "drawable", getPackageName());
                                        Drawable drawable = getResources().getDrawable(id);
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
        Thread mythread = new Thread(task);
        mythread.start();

    }

    /**
     * Cancelled or empty results are dropped before either branch runs. A picked photo goes
     * through Shared.compressImage; an empty returned path aborts, otherwise bool_add_image is set
     * and the photo is bound. An edited result is read from the bitmap stored under
     * "bm_result_prisma" and shown in place of the photo. Exceptions in either branch are only
     * printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (data == null) {
            return;
        }

        try {
            // When an Image is picked
            if (resultCode == RESULT_OK && requestCode == RequestCode && null != data) {
                // Get the Image from data
                ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
                // Only the first picked path is used, even if the picker returned several.
                str_image_path = Shared.compressImage(returnValue.get(0), SingleServerFrameLandActivity.this);
                if (str_image_path.equalsIgnoreCase("")) {
                    return;
                }
                // bool_add_image gates the audio feature, both in the add-voice button and in
                // showDialogueForVoice.
                bool_add_image = true;
                bindItem(str_image_path, img_gallery_one);

            } else if (requestCode == PRISMA_REQUEST_CODE_ONE && resultCode == RESULT_OK) {
                Bitmap mBitmap = Shared.loadBitmap(this, "bm_result_prisma");
                if (mBitmap == null) {
                    Toast.makeText(this, "Image not loading properly.", Toast.LENGTH_SHORT).show();
                } else {
                    img_gallery_one.setImageBitmap(mBitmap);
                    // The preference value under the same key is a file path. The file is deleted
                    // after the bitmap has been set on the view.
                    File file = new File(Shared.SharedPrefrenceGetValues(this, "bm_result_prisma"));
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the file into the view with Glide, switches the view to MATRIX scaling, enables it,
     * and immediately offers the picture editor. str_image_path must already hold the path,
     * because the Yes button in ShowPrismaDialog reads the field rather than this argument.
     */
    void bindItem(String path, ImageView img_view) {
        Glide.with(this)
                .load(Uri.parse("file://" + path))
                .into(img_view);
        img_view.setScaleType(ImageView.ScaleType.MATRIX);
        img_view.setClickable(true);
        img_view.setEnabled(true);
        str_adsPlacement = "Placement : onSetImageResultActivity";
        ShowPrismaDialog();
    }

    /**
     * Same capture as the other paths, but into a local bitmap that is not recycled here. An
     * option of "More", in any case, goes to the fixed temp file; any other option goes to a new
     * timestamped file.
     */
    void getScreenSnapShot(String strOption) {
        View v = findViewById(R.id.frame_layout);

        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        v.draw(c);
        if (strOption.equalsIgnoreCase("More")) {
            saveBitmapMore(b);
        } else {
            saveBitmap(b);
        }
    }

    /**
     * Writes Pictures/JPFD/IMG_<yyyyMMdd_HHmmss>.jpg at JPEG quality 100. The name has one-second
     * resolution, so two saves in the same second write the same file. On a write error a message
     * is shown and the share path, share URI and media-scan broadcast are not set.
     */
    public void saveBitmap(Bitmap b) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // A mkdirs failure is only logged; the write below then fails and is reported.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imgName = mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg";
        File imageFile = new File(imgName);
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(imageFile);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
        } catch (IOException e) {
            Log.e(IMAGE_DIRECTORY_NAME, "Failed to write " + imgName, e);
            Toast.makeText(this, "Image could not be saved.", Toast.LENGTH_SHORT).show();
            UploadFilePath = null;
            Shared.image_shareUri = null;
            return;
        }
        UploadFilePath = imgName;
        // The path is also stored under "bm_share" in preferences, where it can be read again by
        // key later.
        Shared.SharedPrefrenceEditValues(this, "bm_share", imgName);

        // The media-scan broadcast asks the system to index the new file so it shows up in gallery
        // apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imgName);
        // Share screens read the file through these two Shared statics, so both must be set before
        // ShareBarActivity opens. The follow-up checks on image_shareUri rely on the failure
        // branch above having set it to null.
        Shared.share_image_path = f.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(f);
        intent.setData(Shared.image_shareUri);
        this.sendBroadcast(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * While Shared.instertitialCheck is true, back presses are ignored. Otherwise, one analytics
     * event records whether any editor action was used, and the editor closes without asking for
     * confirmation.
     */
    @Override
    public void onBackPressed() {
        int_back_press = 1;
        if (Shared.instertitialCheck) {
            return;
        }
        if(!clickInActivity) {
            TrackEvent(Shared.str_cat_name, "Nothing");
        }else {
            TrackEvent(Shared.str_cat_name, "Back");
        }
        finish();
    }

    /**
     * Asks whether to try background music. Yes opens the audio screen when a photo exists.
     * Otherwise it opens the picker with the front camera preferred and request code 1, the same
     * value RequestCode holds, so the result is handled as an ordinary photo pick. No closes the
     * editor.
     */
    private void showDialogueForVoice() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        alertDialog.setContentView(R.layout.native_main_finish2);
        LinearLayout linear = alertDialog.findViewById(R.id.linear);
        TextView txt_progress = alertDialog.findViewById(R.id.txt_progress);
        txt_progress.setText("Try our background music feature!");
        final Button btn_rate_us = alertDialog.findViewById(R.id.btn_rate_us);
        btn_rate_us.setText("Yes");
        Button btn_exit = alertDialog.findViewById(R.id.btn_exit);
        btn_exit.setText("No");

        btn_rate_us.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                alertDialog.dismiss();
                stickerView.setLocked(true);
                if (bool_add_image) {
                    bool_add_voice = true;
                    TrackEvent(Shared.str_cat_name, "btn_add_voice");
                    AddVoice addVoice = new AddVoice();
                    addVoice.execute();
                } else {
                    Pix.start(SingleServerFrameLandActivity.this, Options.init().setFrontfacing(true).setRequestCode(1));
                }
            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * bool_add_image becomes true once a picked photo is bound. bool_add_voice is set when the
     * audio screen is requested.
     */
    boolean bool_add_image = false;
    boolean bool_add_voice = false;

    /**
     * Alert that cannot be cancelled and whose only button closes the editor. It is used when a
     * remote frame cannot be fetched because there is no connection.
     */
    private void showAlertMessageActivityFinish(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message).setPositiveButton(
                "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int arg1) {
                        dialog.cancel();
                        finish();
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Exit prompt that suggests unused features: the button for each feature already used, as
     * recorded by its is*Click flag, is hidden. Each remaining button starts its feature directly;
     * save skips the upload question, and share and more options go through the shares and
     * MoreOption tasks. The button bound to R.id.bt_back closes the editor, and the one bound to
     * R.id.bt_no only closes the prompt.
     */
    private void BackButtonCheck() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.alert_back_button, null);
        builder.setView(dialogView);
        final LinearLayout len_top = dialogView.findViewById(R.id.len_top);
        final TextView text_viewww = dialogView.findViewById(R.id.text_viewww);
        final Button bt_save = dialogView.findViewById(R.id.bt_save);
        final Button bt_emt = dialogView.findViewById(R.id.bt_emt);
        final Button bt_text = dialogView.findViewById(R.id.bt_text);
        final Button bt_share = dialogView.findViewById(R.id.bt_share);
        final Button bt_more_opt = dialogView.findViewById(R.id.bt_more_opt);
        final Button bt_no = dialogView.findViewById(R.id.bt_back);
        final Button bt_yes = dialogView.findViewById(R.id.bt_no);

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

        text_viewww.setText("Are you sure you don’t want to use these feature(s)?");

        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                isSaveClick = true;
                TrackEvent(Shared.str_cat_name, "alert_Dialog_Save");
                stickerView.setLocked(true);
                ll_frames.setVisibility(View.GONE);
                savePress++;
                if (!hasImage(img_gallery_one)) {
                    Toast.makeText(SingleServerFrameLandActivity.this, "Please select image first...!!!", Toast.LENGTH_SHORT).show();
                    TrackEvent(Shared.str_cat_name, "camera_click_save");
                    Pix.start(SingleServerFrameLandActivity.this,
                            Options.init().setRequestCode(RequestCode));
                } else {
                    isOnlySave = true;
                    saves save = new saves(SingleServerFrameLandActivity.this);
                    save.execute();
                }

            }
        });
        bt_emt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isEmjClick = true;
                TrackEvent(Shared.str_cat_name, "alert_Dialog_emoji_click");
                stickerView.setLocked(false);
                EmojiSection(emojiType);
            }
        });
        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                isShareClick = true;
                stickerView.setLocked(true);
                ll_frames.setVisibility(View.GONE);

                TrackEvent(Shared.str_cat_name, "alert_Dialog_Share");
                if (!hasImage(img_gallery_one)) {
                    Toast.makeText(SingleServerFrameLandActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
                } else {
                    shares shea = new shares();
                    shea.execute();
                }
            }
        });
        bt_more_opt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isMoreOptClick = true;
                stickerView.setLocked(true);
                ll_frames.setVisibility(View.GONE);
                TrackEvent(Shared.str_cat_name, "alert_Dialog_More");
                if (!hasImage(img_gallery_one)) {
                    Toast.makeText(SingleServerFrameLandActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
                } else {
                    MoreOption moroption = new MoreOption();
                    moroption.execute();
                }
            }
        });

        bt_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                isTextClick = true;
                TrackEvent(Shared.str_cat_name, "alert_Dialog_Text");
                stickerView.setLocked(false);
                ll_frames.setVisibility(View.GONE);
                dialog_Text();
            }
        });

        bt_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Logs one "editor" analytics event with the category under "cat" and the button name plus
     * "_s" under "option". For example, the arguments ("Love", "save") log the option "save_s".
     */
    private void TrackEvent(String str_page_name, String str_button_name) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("cat", str_page_name);
        bundle.putString("option", str_button_name + "_s");
        mFirebaseAnalytics.logEvent("editor", bundle);
        Map<String, String> params = new HashMap<>();
        params.put("cat", str_page_name);
        params.put("option", str_button_name + "_s");

    }

    /**
     * Logs an "ads_analytics" event with the fixed category name and the given option text.
     */
    private void sendGoogleAdsAnalytic(String str_button_name) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("category_name", "SingleFrameLandActivity");
        bundle.putString("option", str_button_name);
        mFirebaseAnalytics.logEvent("ads_analytics", bundle);
        Map<String, String> params = new HashMap<>();
        params.put("category_name", "SingleFrameLandActivity");
        params.put("option", str_button_name);

    }

    /**
     * Logs an "ads_error" event with the same fixed category name and the given option text.
     */
    private void sendGoogleAdsErrorAnalytic(String str_button_name) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("category_name", "SingleFrameLandActivity");
        bundle.putString("option", str_button_name);
        mFirebaseAnalytics.logEvent("ads_error", bundle);
        Map<String, String> params = new HashMap<>();
        params.put("category_name", "SingleFrameLandActivity");
        params.put("option", str_button_name);

    }

    /**
     * Writes the capture to one fixed file, Pictures/JPFD/temp/IMG_More.jpg, replacing any earlier
     * copy. A null bitmap returns at once and leaves the previous share path and URI in place; a
     * write error sets image_shareUri to null. Unlike saveBitmap, it sends no media-scan broadcast
     * and stores nothing in preferences.
     */
    public void saveBitmapMore(Bitmap b) {

        if (b == null) return;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME + "/temp");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        // Create a media file name
        String timeStamp = "More";
        String imgname = mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg";
        File imageFile = new File(imgname);
        // The old capture is deleted before the write, so a failed write cannot leave the previous
        // picture under this name for the next screen.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(imageFile);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            Shared.image_shareUri = null;
            return;
        }
        File f = new File(imgname);
        Shared.share_image_path = f.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(f);
    }

    /**
     * Rating popup shown after an upload. Sure opens the app's store listing through an
     * ACTION_VIEW intent, and cancel takes the path described below. The popup cannot be cancelled
     * by the back key or an outside tap.
     */
    private void ShowMessageSnackBar(String message) {

        final View dialogView = getLayoutInflater().inflate(R.layout.award_popup, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        Button cancell = dialogView.findViewById(R.id.cancel);
        cancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sets Shared.Back and changes the loading text instead of leaving the
                // screen.
                Shared.Back = true;
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "dialog cancel");
                StartAdVideo();
            }
        });
        Button sure = dialogView.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "rate_us");
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                startActivity(browse);
            }
        });

        dialog.show();

        // The window is sized after show() so the size applies to the shown window: 85% of the
        // visible width and 70% of its height. A 1080x1920 visible frame gives 918x1344 pixels.
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * 0.7f));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Selections are ignored until the frame has loaded or failed to load (int_image_load == 1).
     */
    @Override
    public void onMenuItemSelect(int itemId, int position) {
        if (int_image_load == 1) {
            GoNext(position);
        }
    }

    /**
     * Reselecting the current tab runs its action again, so tapping save twice in a row opens the
     * save dialog twice.
     */
    @Override
    public void onMenuItemReselect(int itemId, int position) {
        if (int_image_load == 1) {
            GoNext(position);
        }
    }

    /**
     * A view counts as holding an image when it has any drawable; for a BitmapDrawable, the bitmap
     * must also be non-null. Any other drawable type counts as an image.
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
     * Plain local save. AsyncTask runs onPreExecute on the main thread, where the capture and the
     * write happen. doInBackground does nothing, and onPostExecute then runs on the main thread
     * again. The activity reference is checked before the share screen is opened.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        private final WeakReference<SingleServerFrameLandActivity> savedual;

        public saves(SingleServerFrameLandActivity savedual) {
            this.savedual = new WeakReference<>(savedual);
        }

        @Override
        protected void onPreExecute() {
            if (myBitmap != null) {
                myBitmap.recycle();
                myBitmap = null;
            }
            myBitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(myBitmap);
            Drawable bgDrawable = content.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            content.draw(canvas);
            saveBitmap(myBitmap);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // ShareBarActivity opens only for a plain save whose file was written, and only while
            // the activity is alive and not finishing.
            if (isOnlySave && Shared.image_shareUri != null) {
                if (savedual.get() != null && !savedual.get().isFinishing()) {
                    Intent share_intent = new Intent(getApplicationContext(), ShareBarActivity.class);
                    startActivity(share_intent);
                }
            }
            // After an upload attempt, isSave is true and rel_ad is hidden again.
            if (isSave) {
                rel_ad.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Capture and save before an upload. The write happens in onPreExecute, so UploadFilePath is
     * current when onPostExecute checks it. A failed write closes the inherited waiting dialog and
     * stops; otherwise UploadFile posts the file. The string passed to UploadFile.execute is not
     * read, because doInBackground loads the same resource itself.
     */
    private class saves_online extends AsyncTask<String, Void, Boolean> {
        private final WeakReference<SingleServerFrameLandActivity> savedual;

        public saves_online(SingleServerFrameLandActivity savedual) {
            this.savedual = new WeakReference<>(savedual);
        }

        @Override
        protected void onPreExecute() {
            if (myBitmap != null) {
                myBitmap.recycle();
                myBitmap = null;
            }
            myBitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(myBitmap);
            Drawable bgDrawable = content.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            content.draw(canvas);
            saveBitmap(myBitmap);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {

            if (UploadFilePath == null) {
                // The inherited alertDialog is the waiting dialog shown for the upload, and it is
                // closed here because there is no file to send.
                alertDialog.dismiss();
                return;
            }
            UploadFile upload = new UploadFile(SingleServerFrameLandActivity.this);
            upload.execute(getResources().getString(R.string.SERVER_PATH));
        }

    }

    /**
     * Asks whether to also upload. Yes needs a connection and starts capture plus upload; No does
     * a local save that ends on the share screen. The dialog is kept in alertDialogg, apart from
     * the inherited "Please wait" dialog that the upload timer closes.
     */
    public void ShowMessageSnackBarSave() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        alertDialogg = builder.create();
        // Set your custom layout
        View layout = getLayoutInflater().inflate(R.layout.native_save, null);
        alertDialogg.setView(layout);
        alertDialogg.setCancelable(false);
        // Get references to your layout elements
        LinearLayout linear = layout.findViewById(R.id.linear);
        final Button btn_yes = layout.findViewById(R.id.btn_yes);
        Button btn_no = layout.findViewById(R.id.btn_no);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Connectivity is checked when Yes is pressed. Without a connection, the dialog
                // stays open so No can still be chosen.
                if (cd.isConnectingToInternet()) {
                    alertDialogg.dismiss();
                    Toast.makeText(SingleServerFrameLandActivity.this, "Image uploaded in public stories will only appear after approval.", Toast.LENGTH_LONG).show();
                    // With isOnlySave false, the share screen does not open; this path ends on the
                    // rating popup instead.
                    isOnlySave = false;
                    rel_ad.setVisibility(View.GONE);
                    // show_native_dialog is inherited; the loading text set next belongs to a view
                    // in the activity's own layout.
                    show_native_dialog();
                    TextView loading_text = findViewById(R.id.loading_txt);
                    loading_text.setText("Please wait, image is uploading...");
                    saves_online save = new saves_online(SingleServerFrameLandActivity.this);
                    save.execute();
                    if (isSave) {

                    }
                } else {
                    Toast.makeText(SingleServerFrameLandActivity.this, "No Internet Connection, You need to have Mobile Data or wifi to access complete features of Editor.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                alertDialogg.dismiss();
                isOnlySave = true;
                saves save = new saves(SingleServerFrameLandActivity.this);
                save.execute();
            }
        });
        // Show the dialog page
        alertDialogg.show();
    }

    /**
     * Share path from the exit prompt. It writes a timestamped save in onPreExecute, then opens
     * ShareBarActivity only if the write set image_shareUri.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            if (myBitmap != null) {
                myBitmap.recycle();
                myBitmap = null;
            }
            myBitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(myBitmap);
            Drawable bgDrawable = content.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            content.draw(canvas);
            saveBitmap(myBitmap);

        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {

            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(SingleServerFrameLandActivity.this, ShareBarActivity.class);
                startActivity(intent);
            }
        }

    }

    /**
     * More-options path from the exit prompt. It writes the fixed temp file and opens
     * MoreOptionsTools only if the write succeeded.
     */
    private class MoreOption extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            if (myBitmap != null) {
                myBitmap.recycle();
                myBitmap = null;
            }
            myBitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(myBitmap);
            Drawable bgDrawable = content.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            content.draw(canvas);
            saveBitmapMore(myBitmap);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(SingleServerFrameLandActivity.this, MoreOptionsTools.class);
                startActivity(intent);
            }
        }

    }

    /**
     * Audio path: Screenshot.takeScreenshot captures content into Shared.PrismaBitmap on the main
     * thread, and then AudioActivity is started. The frame path and server flag are copied to
     * Shared just after startActivity. This still happens before the new activity is created,
     * because the main thread creates it only after this callback returns.
     */
    private class AddVoice extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            Bitmap screenshot = Screenshot.takeScreenshot(content);
            Shared.PrismaBitmap = screenshot;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            startActivity(new Intent(SingleServerFrameLandActivity.this, AudioActivity.class));
            Shared.imageName = userManualItems.get_frame_imgae_path();
            Shared.isServerImg = userManualItems.get_server_img();
        }

    }

    //    ***********************************Upload Start***************************************************
    private class UploadFile extends AsyncTask<String, Void, Void> {
        private final WeakReference<SingleServerFrameLandActivity> savedual;

        public UploadFile(SingleServerFrameLandActivity savedual) {
            this.savedual = new WeakReference<>(savedual);
        }

        @Override
        protected void onPreExecute() {
        }

        String data = "";
        private BufferedReader reader;
        private String Content;


        /**
         * Runs on a worker thread and builds a multipart POST to the SERVER_PATH resource. The
         * fields are the action value "insert_tbl", the inherited userID, the frame path, the
         * frame type "SL" and the isServerImg flag, with the saved file as "uploadedfile".
         * finish() sends the request, and the reply is not examined. Any exception is printed, so
         * onPostExecute runs the same way whether or not the upload worked.
         */
        @Override
        protected Void doInBackground(String... params) {

            try {
                File uploadFile1 = new File(UploadFilePath);
                String requestURL = getResources().getString(R.string.SERVER_PATH);
                String charset = "UTF-8";
                MultiPartsActivity multipart = new MultiPartsActivity(requestURL, charset);

                multipart.addFormField("value", "insert_tbl");
                multipart.addFormField("user_id", userID + "" + "");
                multipart.addFormField("app_frame_path", userManualItems.get_frame_imgae_path());
                multipart.addFormField("frame_type", "SL");
                multipart.addFormField("is_server_img", isServerImg);

                multipart.addFilePart("uploadedfile", uploadFile1);
                multipart.finish();
                Log.v("rht", "SERVER REPLIED:");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Marks the upload as done by setting isSave to true and isOnlySave to false, then starts
         * a 3.5 s timer with 650 ms ticks. The ticks do nothing, so the only effect is the single
         * onFinish call, and any exception while starting the timer is ignored.
         */
        @Override
        protected void onPostExecute(Void result) {

            try {
                rel_ad.setVisibility(View.GONE);
                isSave = true;
                isOnlySave = false;
                final CountDownTimer count = new CountDownTimer(3500, 650) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // This dismisses the "Please wait" dialog (MopubInitilizer's alertDialog)
                        // and shows the rating popup, if that dialog is still on screen 3.5 s after
                        // the upload.
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            ShowMessageSnackBar("Your image has been saved successfully");
                        }
                        if (savedual.get() != null && !savedual.get().isFinishing()) {
                        }
                    }
                };
                count.start();
            } catch (Exception e) {

            }
        }
    }
//    ***********************************Upload End***************************************************

}

/*
 * Places one picked photo inside a landscape frame and lets the user decorate it with emoji and
 * text stickers, then save, share, upload it or hand it to the audio and more-options screens.
 * onCreate wires the views and ends with DownloadFrame, which shows the frame either from a
 * bundled drawable id or from a Glide download. Bottom-menu taps are ignored until int_image_load
 * is 1, then GoNext routes them by position. A picked photo comes back through onActivityResult
 * into bindItem, which offers the picture editor. Save, share and more actions capture the
 * frame_layout view with Screenshot.takeScreenshot, write it with saveBitmap or saveBitmapMore,
 * and publish the path and Uri in static Shared fields that the next screen or UploadFile reads.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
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
 * Implements the bottom navigation listener so that both first selections and reselections reach
 * this activity; both pass their second callback argument to GoNext, which compares it with 0 to
 * 4.
 */
@SuppressWarnings("deprecation")
public class SingleFrameLandActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener {
    private static final String TAG = SingleFrameLandActivity.class.getSimpleName();
    /**
     * Subfolder of the public Pictures directory that holds timestamped saves; the more-options
     * capture goes to its temp subfolder instead.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    /**
     * Request code for the picture editor; onActivityResult then shows Shared.bm_result_prisma in
     * the photo view instead of reading the returned intent.
     */
    public static final int PRISMA_REQUEST_CODE_ONE = 1001;
    private Toolbar toolbar;
    private BottomNavigation mBottomNavigation;
    private ConnectionDetector cd;
    /**
     * Number of sticker drawables SetStickerButton lists for the current set; drawable names are
     * str_sticker_name followed by 1 up to this count.
     */
    private int int_image_count;
    private LinearLayout image_row;
    private StickerView stickerView;
    private String str_sticker_name;

    /**
     * Latest capture of the frame layout; the share button, saves and saves_online recycle the
     * previous one before taking a new capture.
     */
    Bitmap myBitmap;
    Bitmap bmpSticker;
    private int clickCount;
    boolean clickinActivity = false;
    /**
     * Stickers added minus stickers deleted; emoji and text stickers raise it, the delete handle
     * lowers it, and the view is locked when it drops below 1.
     */
    int stickerClicks = 0;
    FrameLayout bannerContainer = null;
    boolean clickSave = false;

    private PermissionChecker permissionChecker;

    /**
     * Lets onResume restart MainActivity for missing permissions only once; it is set true again
     * when the user chooses to open the app settings.
     */
    boolean requestPermission = true;
    View content = null;

    boolean bool_add_voice = false;
    /**
     * Set true when a photo comes back from the picker; the voice actions refuse to run while it
     * is false.
     */
    boolean bool_add_image = false;

    /**
     * Ready flag for the bottom menu; onCreate resets it to 0 just before DownloadFrame, and the
     * frame load sets it to 1.
     */
    private int int_image_load = 0;
    private int savePress = 0;
    private int int_back_press = 0;
    /**
     * Bold, italic and underline toggles, each 0 or 1; they live on the activity so dialog_Text
     * restores them on reopening and TextSticker applies them to the next sticker.
     */
    private int int_blod = 0;
    private int int_italic = 0;
    private int int_underline = 0;
    /**
     * 1 selects the heart sticker set and 2 the fruit set in SetStickerButton; the emoji actions
     * reopen whichever was chosen last.
     */
    private int emojiType = 1;
    /**
     * Text colour from the colour picker; the initial -1 is 0xFFFFFFFF as an ARGB int, which is
     * opaque white.
     */
    private int int_color = -1;
    /**
     * Request code given to Pix for the photo picker and checked in onActivityResult.
     */
    private int RequestCode = 1;
    /**
     * Font picked in the text dialog; null means no font was picked and the dialog falls back to
     * the default or Roboto Light families.
     */
    private Typeface s_typeface = null;
    private Boolean isAdColonyReady = false;
    private String str_adsPlacement = "";
    /**
     * Path of the compressed copy of the picked photo returned by Shared.compressImage; the
     * picture editor and its preference entry use it.
     */
    private String str_image_path = "";
    private boolean isCameraClick = false;
    /**
     * These flags record which actions the user has already taken; BackButtonCheck hides the
     * button for each one that is set.
     */
    private boolean isEmjClick = false;
    private boolean isTextClick = false;
    private boolean isShareClick = false;
    private boolean isMoreOptClick = false;
    private boolean isSaveClick = false;
    private String text;
    private ImageView img_frame;
    private ProgressBar pb_image;
    private LinearLayout ll_frames;
    private LinearLayout ll_image_view;

    private TouchImageView img_gallery_one;
    /**
     * Permissions checked on every onResume; if either is missing the user is sent back to
     * MainActivity once.
     */
    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Frame identity sent with an upload: the resource entry name with isServerImg "false" for a
     * bundled frame, or the link with "true" for a downloaded one; both stay null if the download
     * failed.
     */
    private String imageName;
    private String isServerImg;
    /**
     * Path of the last timestamped file, set by saveBitmap and read by UploadFile when it builds
     * the multipart request.
     */
    String UploadFilePath;
    /**
     * Upload-or-save prompt built in ShowMessageSnackBarSave; its buttons dismiss it before
     * starting either path.
     */
    AlertDialog alertDialogg;
    /**
     * isOnlySave is true for a local save and false once the upload path is chosen; isSave becomes
     * true when the upload finishes.
     */
    boolean isOnlySave = true;
    boolean isSave = false;
    private String incentivizedPlacementId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Shared.holy_layout.equalsIgnoreCase("holi")) {
            setContentView(R.layout.activity_single_land_frame);
        } else {
            setContentView(R.layout.activity_single_land_frame);
        }
        // Pans the window for the soft keyboard instead of resizing it, so the frame layout keeps
        // its measured size while text is typed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Ad setup, toolbar, views, sticker handling and the frame load all run inside one try; an
        // exception is caught and ignored, so every step after the one that threw is skipped and
        // the activity stays open as far as it got.
        try {
            permissionChecker = new PermissionChecker(this);
            singleton_admob = SingeltonAdmob.getInstance();
            singleton_admob.loadadmob_Singelton(this);
            loadInterstialAdmob();
            AlertWithNative_new();

            load_native_dialog();

            int_back_press = 0;
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setTitle(Shared.str_cat_name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toolbar.setTitleTextColor(Color.WHITE);
            // Connectivity checks in DownloadFrame, onResume and the upload prompt all go through
            // this detector.
            cd = new ConnectionDetector(SingleFrameLandActivity.this);

            loadMopubBannerBottom();

            ll_image_view = findViewById(R.id.image_layout);
            content = findViewById(R.id.frame_layout);
            img_gallery_one = findViewById(R.id.gallery_image_one);
            // The photo view starts without touch handling; bindItem enables it only once a photo
            // has been loaded into it.
            img_gallery_one.setClickable(false);
            img_gallery_one.setEnabled(false);

            findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Share locks the sticker view so stickers stay fixed during the capture, then
                    // only captures into myBitmap and marks ShareBarActivity as the click source;
                    // it writes no file itself.
                    Shared.onMeshureStop = false;
                    isShareClick = true;
                    TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Share");
                    stickerView.setLocked(true);


                    if (!hasImage(img_gallery_one)) {
                        Toast.makeText(SingleFrameLandActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Recycles the previous capture before replacing it so its pixel memory is
                        // released immediately rather than waiting for collection.
                        if (myBitmap != null) {
                            myBitmap.recycle();
                            myBitmap = null;
                        }
                        myBitmap = Screenshot.takeScreenshot(content);
                        Shared.ClickFromActivity = "ShareBarActivity";
                    }
                }
            });

            findViewById(R.id.btn_add_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Add-voice needs a picked photo; it stores a capture in Shared.PrismaBitmap
                    // and opens AudioActivity directly, the same steps AddVoice performs.
                    stickerView.setLocked(true);

                    if (bool_add_image) {
                        bool_add_voice = true;
                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
                        Shared.PrismaBitmap = Screenshot.takeScreenshot(content);
                        Shared.ClickFromActivity_audio = "audio";
                        startActivity(new Intent(SingleFrameLandActivity.this, AudioActivity.class));

                    } else {
                        Toast.makeText(SingleFrameLandActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                    }

                }
            });

            img_frame = findViewById(R.id.frame_view);
            pb_image = findViewById(R.id.pb_image);
            // Row that holds the emoji picker buttons; EmojiSection shows it and the save, more
            // and text actions hide it.
            ll_frames = findViewById(R.id.rl_stickers);

            stickerView = findViewById(R.id.sticker_view);
            stickerView.setLocked(false);
            StickerComponent();


            mBottomNavigation = findViewById(R.id.BottomNavigation);
            // The typeface and listener are set only when the layout contains the bottom
            // navigation view.
            if (null != mBottomNavigation) {
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(typeface);
            }
            // The flag is cleared before the load starts so menu taps wait for this particular
            // frame.
            int_image_load = 0;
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
     * Attaches delete, zoom and flip handles to the left-top, right-bottom and right-top corners
     * of the selected sticker, and listens only for deletions to keep stickerClicks in step with
     * the stickers on screen.
     */
    private void StickerComponent() {
        Drawable drawable_delete = ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp);
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(drawable_delete, BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        Drawable drawable_zoom = ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(drawable_zoom, BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        Drawable drawable4 = ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp);
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(drawable4, BitmapStickerIcon.RIGHT_TOP);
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
                // Each deletion lowers the count; for example two stickers added and both deleted
                // gives 0, which locks the view until the next sticker is added, since adding
                // unlocks it.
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

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }

    /**
     * Fills ll_frames with one button per drawable of the chosen set; names are built at run time,
     * so type 2 lists emj_f1 to emj_f26 and type 1 lists emj_h1 to emj_h10. Any other type keeps
     * the previous prefix and count.
     */
    private void SetStickerButton(int emojiType) {
        if (emojiType == 1) {
            int_image_count = 10;
            str_sticker_name = "emj_h";
        } else if (emojiType == 2) {
            int_image_count = 26;
            str_sticker_name = "emj_f";
        }

        // The Handler is created on the calling UI thread, so the worker thread only posts the
        // view building back to it and every view is still built on the UI thread.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    handler.post(new Runnable() {
                        public void run() {
                            if (null != ll_frames) {
                                // Removes earlier buttons so switching sets replaces the list
                                // instead of appending to it.
                                ll_frames.removeAllViews();
                            }

                            for (int int_emoji_count = 1; int_emoji_count <= int_image_count; int_emoji_count++) {
                                // Copied into a final local so each click listener keeps its own
                                // sticker number rather than the loop's final value.
                                final int index = int_emoji_count;
                                image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view, null);
                                ImageView imageView = image_row.findViewById(R.id.image_gallery);
                                imageView.setImageResource(getResources().getIdentifier(str_sticker_name + int_emoji_count, "drawable", getPackageName()));
                                // Row ids run from 2 up to the count plus 1.
                                image_row.setId(int_emoji_count + 1);
                                image_row.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Resolves the drawable by name again at click time;
                                        // getIdentifier returns 0 when no drawable has that name.
                                        int savedDataImage = getResources().getIdentifier(str_sticker_name + index, "drawable", getPackageName());
                                        Drawable drawable = getResources().getDrawable(savedDataImage);
                                        stickerView.setLocked(false);
                                        stickerView.addSticker(new DrawableSticker(drawable));
                                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "emoji_" + index);
                                        // Unlocks before adding so the new sticker can be moved at
                                        // once, and counts it for the delete handling.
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
        new Thread(runnable).start();
    }

    /**
     * Dialog that lists the actions not yet used; each button repeats its menu action, except that
     * save goes straight to the local save without the upload prompt. Back finishes the activity
     * and no only closes the dialog.
     */
    private void BackButtonCheck() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View alert_image = getLayoutInflater().inflate(R.layout.alert_back_button, null);
        builder.setView(alert_image);

        Button bt_save, bt_emt, bt_txt, bt_share, bt_more_opt, bt_back, bt_no;
        LinearLayout len_top;
        TextView text_viewww;

        len_top = alert_image.findViewById(R.id.len_top);
        text_viewww = alert_image.findViewById(R.id.text_viewww);
        bt_save = alert_image.findViewById(R.id.bt_save);
        bt_emt = alert_image.findViewById(R.id.bt_emt);
        bt_txt = alert_image.findViewById(R.id.bt_text);
        bt_share = alert_image.findViewById(R.id.bt_share);
        bt_more_opt = alert_image.findViewById(R.id.bt_more_opt);
        bt_back = alert_image.findViewById(R.id.bt_back);
        bt_no = alert_image.findViewById(R.id.bt_no);

        final AlertDialog alertDialog = builder.create();

        // A flag set earlier by the matching action hides its button here.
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
            bt_txt.setVisibility(View.GONE);
        }

        text_viewww.setText(getString(R.string.back_presss_text));

        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                isSaveClick = true;
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "alert_Dialog_Save");
                stickerView.setLocked(true);
                ll_frames.setVisibility(View.GONE);
                // Counts save attempts, including those that only open the picker because no photo
                // was chosen.
                savePress = savePress + 1;
                // Without a photo, save opens the photo picker instead of writing anything.
                if (!hasImage(img_gallery_one)) {
                    Toast.makeText(SingleFrameLandActivity.this, "Please select image first...!!!", Toast.LENGTH_SHORT).show();
                    TrackEvent(Shared.str_cat_name, "", "camera_click_save");
                    Pix.start(SingleFrameLandActivity.this, Options.init().setRequestCode(RequestCode));
                } else {
                    isOnlySave = true;
                    new saves(SingleFrameLandActivity.this).execute();
                }
            }
        });

        bt_emt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                isEmjClick = true;
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "alert_Dialog_emoji_click");
                stickerView.setLocked(false);
                // Shows the last chosen sticker set at once and then the dialog to switch sets.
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
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "alert_Dialog_Share");

                if (!hasImage(img_gallery_one)) {
                    Toast.makeText(SingleFrameLandActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
                } else {

                    // Writes a timestamped file and records ShareBarActivity in Shared for the
                    // share flow.
                    new shares().execute();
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

                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "alert_Dialog_More");

                if (!hasImage(img_gallery_one)) {
                    Toast.makeText(SingleFrameLandActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
                } else {
                    new MoreOption().execute();
                }
            }
        });

        bt_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                isTextClick = true;
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "alert_Dialog_Text");
                stickerView.setLocked(false);
                ll_frames.setVisibility(View.GONE);
                dialog_Text();
            }
        });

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
     * True when the view has any drawable; a BitmapDrawable must also hold a non-null bitmap,
     * while any other drawable type counts as an image.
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
     * Dialog to choose the heart set (type 1) or fruit set (type 2); the choice is kept in
     * emojiType so later emoji actions reopen that set.
     */
    private void EmorticanButtonCheck() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View emj_button_view = getLayoutInflater().inflate(R.layout.emootican_button, null);
        builder.setView(emj_button_view);

        ImageView ems_heart, ems_fruits;
        Button bt_back;

        ems_heart = emj_button_view.findViewById(R.id.ems_heart);
        ems_fruits = emj_button_view.findViewById(R.id.ems_fruits);
        bt_back = emj_button_view.findViewById(R.id.bt_back);

        final AlertDialog alertDialog = builder.create();
        // Transparent window background so only the inflated layout is drawn.
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));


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

    @Override
    public void onResume() {
        super.onResume();
        // When a required permission is missing, starts MainActivity in a fresh task and clears
        // this one; requestPermission stops this from repeating on later resumes.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        cd.isConnectingToInternet();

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
     * Only records ShareBarActivity as the click source in Shared.
     */
    private void StartAdVideo() {
        Shared.ClickFromActivity = "ShareBarActivity";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0 is handled; when any permission was denied, a non-cancelable dialog
        // offers the app settings or closes the activity.
        if (requestCode == 0 && !permissionChecker.hasAllPermissionsGranted(grantResults)) {
            new androidx.appcompat.app.AlertDialog.Builder(SingleFrameLandActivity.this)
                    .setMessage(getString(R.string.enable_permissions))
                    .setPositiveButton(getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialogInterface, int i) {
                            // Re-arms the onResume check, so coming back from settings still
                            // without the permission restarts MainActivity.
                            requestPermission = true;
                            dialogInterface.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            }).show().setCancelable(false);
        }
    }

    /**
     * Shows the frame chosen in Shared. Screen 1 treats str_cat_frame_link as a drawable resource
     * id written in decimal and shows it at once; screen 2 treats it as a URL and downloads it
     * with Glide, or shows a closing alert without network. Any other screen number does nothing,
     * so int_image_load stays 0 and the menu stays inert.
     */
    private void DownloadFrame() {

        Shared.isInternetPresent = cd.isConnectingToInternet();

        if (Shared.int_screen_num == 1) {

            if (Shared.str_cat_frame_link.length() != 0 && Shared.str_cat_frame_link != null) {
                // Integer.parseInt throws on a non-numeric link, and that exception ends up in
                // onCreate's catch with the image area left as it was.
                img_frame.setImageResource(Integer.parseInt(Shared.str_cat_frame_link));
                imageName = getResources().getResourceEntryName(Integer.valueOf(Shared.str_cat_frame_link));
                isServerImg = "false";

                ll_image_view.setVisibility(View.VISIBLE);
                pb_image.setVisibility(View.GONE);
                int_image_load = 1;
            }
        } else if (Shared.int_screen_num == 2) {

            // The image area stays hidden until Glide reports the frame ready or failed. With no
            // connection, the alert's OK closes the activity.
            ll_image_view.setVisibility(View.GONE);

            if (Shared.isInternetPresent) {
                pb_image.setVisibility(View.VISIBLE);

                if (Shared.str_cat_frame_link.length() != 0 && Shared.str_cat_frame_link != null) {
                    // Both callbacks return false so Glide still delivers the result, or its error
                    // handling, to img_frame after these flags and views are updated.
                    Glide.with(SingleFrameLandActivity.this).load(Shared.str_cat_frame_link)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // A failed download still enables the menu, leaving imageName
                                    // and isServerImg unchanged, which is null on a first load.
                                    int_image_load = 1;
                                    ll_image_view.setVisibility(View.VISIBLE);
                                    pb_image.setVisibility(View.GONE);
                                    Toast.makeText(SingleFrameLandActivity.this, "Frame could not be loaded", Toast.LENGTH_SHORT).show();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    int_image_load = 1;

                                    isServerImg = "true";
                                    imageName = Shared.str_cat_frame_link;

                                    ll_image_view.setVisibility(View.VISIBLE);
                                    pb_image.setVisibility(View.GONE);

                                    return false;
                                }
                            }).into(img_frame);

                } else {
                    // An empty link leaves no frame to show, so the activity tries to close.
                    onBackPressed();
                }

            } else {
                showAlertMessage(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));
            }
        }
    }

    /**
     * Non-cancelable alert whose OK closes the activity; DownloadFrame uses it when there is no
     * network.
     */
    private void showAlertMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SingleFrameLandActivity.this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onMenuItemSelect(int i, int i1) {
        // int_image_load becomes 1 only once the frame is shown or its download has failed, so
        // menu taps are ignored until then.
        if (int_image_load == 1) {
            GoNext(i1);
        }
    }

    /**
     * Same gate as selection, so tapping the current item again repeats its action once the frame
     * is ready.
     */
    @Override
    public void onMenuItemReselect(int itemId, int i1) {
        if (int_image_load == 1) {
            GoNext(i1);
        }
    }

    /**
     * Routes menu positions 0 to 4: photo picker, sticker sets, text dialog, save prompt and more
     * options. Every branch sets clickinActivity, which onBackPressed only uses to choose its
     * analytics label.
     */
    private void GoNext(int itemId) {
        clickinActivity = true;
        if (itemId == 0) {
            Shared.onMeshureStop = true;
            isCameraClick = true;
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera1");
            // Pix returns its result through onActivityResult under RequestCode.
            Pix.start(SingleFrameLandActivity.this, Options.init().setRequestCode(RequestCode));

            stickerView.setLocked(true);
        } else if (itemId == 1) {

            Shared.onMeshureStop = false;

            isEmjClick = true;
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "emoji_click");
            stickerView.setLocked(false);
            EmojiSection(emojiType);
            EmorticanButtonCheck();
        } else if (itemId == 2) {

            Shared.onMeshureStop = false;
            isTextClick = true;
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Text");
            stickerView.setLocked(false);
            ll_frames.setVisibility(View.GONE);
            dialog_Text();
        } else if (itemId == 3) {
            Shared.onMeshureStop = false;

            isSaveClick = true;
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Save");
            stickerView.setLocked(true);
            savePress = savePress + 1;
            // With no photo, save opens the picker; with one, ShowMessageSnackBarSave first asks
            // whether to upload or only save.
            if (!hasImage(img_gallery_one)) {
                Toast.makeText(SingleFrameLandActivity.this, "Please select image first...!!!", Toast.LENGTH_SHORT).show();
                TrackEvent(Shared.str_cat_name, "", "camera_click_save");
                Pix.start(SingleFrameLandActivity.this, Options.init().setRequestCode(RequestCode));
            } else {
                isOnlySave = true;
                ShowMessageSnackBarSave();
            }
        } else if (itemId == 4) {

            Shared.onMeshureStop = false;

            isMoreOptClick = true;
            stickerView.setLocked(true);
            ll_frames.setVisibility(View.GONE);
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "More");
            stickerView.setLocked(true);
            if (!hasImage(img_gallery_one)) {
                Toast.makeText(SingleFrameLandActivity.this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
            } else {
                // More from the menu writes IMG_More.jpg synchronously, then opens MoreOptionsTools
                // if a share URI is set.
                getScreenSnapShot("More");
                Shared.ClickFromActivity = "ShareBarActivity";
                if (Shared.image_shareUri != null) {
                    startActivity(new Intent(SingleFrameLandActivity.this, MoreOptionsTools.class));
                }
            }
        }
    }

    /**
     * Yes starts AddVoice when a photo is set and otherwise shows a toast; no runs a plain local
     * save through saves.
     */
    private void showAlertForVoice(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SingleFrameLandActivity.this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                stickerView.setLocked(true);

                if (bool_add_image) {
                    bool_add_voice = true;
                    TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
                    new SingleFrameLandActivity.AddVoice().execute();
                } else {

                    Toast.makeText(SingleFrameLandActivity.this, "Please select Images first!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                new SingleFrameLandActivity.saves(SingleFrameLandActivity.this).execute();
            }
        });
        builder.show();
    }

    /**
     * Text dialog whose style state lives in activity fields, so reopening restores the last text,
     * colour, font and toggles. Done turns the entered text into a TextSticker; cancel keeps the
     * fields as they were before the dialog's own edits.
     */
    private void dialog_Text() {
        final Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        builder.setContentView(R.layout.text_layout);
        builder.getWindow().setBackgroundDrawableResource(R.drawable.dialog_cornor);

        Button color_btn, bold_btn, italic_btn, underline_btn, btn_yes, btn_cancle, style_btn1, style_btn2, style_btn3;

        color_btn = builder.findViewById(R.id.color_btn);
        bold_btn = builder.findViewById(R.id.bold_btn);
        italic_btn = builder.findViewById(R.id.italic_btn);
        underline_btn = builder.findViewById(R.id.underline_btn);
        btn_yes = builder.findViewById(R.id.btn_yes);
        btn_cancle = builder.findViewById(R.id.btn_cancle);

        style_btn1 = builder.findViewById(R.id.style_btn1);
        style_btn2 = builder.findViewById(R.id.style_btn2);
        style_btn3 = builder.findViewById(R.id.style_btn3);

        final Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/AlexBrush-Regular.ttf");
        final Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/Allura-Regular.otf");
        final Typeface font3 = Typeface.createFromAsset(getAssets(), "fonts/black_jack.ttf");

        style_btn1.setTypeface(font1);
        style_btn2.setTypeface(font2);
        style_btn3.setTypeface(font3);

        final EditText ed_text_main = builder.findViewById(R.id.main_edittext);
        ed_text_main.setBackgroundColor(Color.TRANSPARENT);
        final Typeface tf_d = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        // Earlier state is restored only after a text has been entered once; the first time the
        // edit text just gets Roboto Light.
        if (text != null) {
            ed_text_main.setText(text);
            ed_text_main.setTextColor(int_color);

            // Bold and italic together need BOLD_ITALIC, since one setTypeface call sets the whole
            // style.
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
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "color");
                colorpicker(ed_text_main);
            }
        });

        bold_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "bold");
                // Toggles bold while keeping the italic state; with no font picked it passes null,
                // which TextView turns into the default family in the requested style.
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
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "italic");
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
                    // Turning italic off without a picked font goes back to Roboto Light, while
                    // the bold toggle uses the default family in that case.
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
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "underline");
                if (int_underline == 0) {
                    int_underline = 1;
                    ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else if (int_underline == 1) {
                    int_underline = 0;
                    ed_text_main.setPaintFlags(0);
                }
            }
        });

        // Each font button applies its font with the current bold and italic state and stores it
        // in s_typeface for later toggles and for the sticker.
        style_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "font1");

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

        style_btn3.setOnClickListener(new View.OnClickListener() {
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

                builder.dismiss();
                // The text is kept for the next dialog; an empty entry adds a sticker reading
                // "Sample Text" instead.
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

                builder.dismiss();
            }
        });
    }

    /**
     * Builds a centred text sticker from the saved colour, font and style fields and adds it to
     * the sticker view; stickerClicks counts it like an emoji.
     */
    private void TextSticker(String text) {
        TextSticker sticker = new TextSticker(this);
        sticker.setText(text);
        stickerClicks++;

        // A colour of 0, fully transparent black, falls back to white; the initial -1 is already
        // opaque white.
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
        sticker.resizeText();
        stickerView.addSticker(sticker);
    }

    /**
     * Colour dialog opening on blue; OK stores the colour for later stickers and recolours the
     * edit text, cancel changes nothing.
     */
    public void colorpicker(final EditText ed) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        int_color = color;
                        ed.setTextColor(int_color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });
        dialog.show();
    }

    /**
     * Shows the picker row and refills it with the given set's buttons.
     */
    private void EmojiSection(int emojiType) {
        ll_frames.setVisibility(View.VISIBLE);
        SetStickerButton(emojiType);

    }

    /**
     * Handles the Pix picker and the picture editor; cancelled results and null data return early,
     * so a cancelled pick keeps the current photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) return;
        if (data == null) return;
        if ((resultCode == RESULT_OK) && (requestCode == RequestCode)) {
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            // An empty list keeps the current photo; when several paths come back only the first
            // is used.
            if (returnValue.size() == 0) {
                Toast.makeText(this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                return;
            }
            bool_add_image = true;
            // Only a non-empty pick marks a photo as present and replaces str_image_path.
            str_image_path = Shared.compressImage(returnValue.get(0), this);
            bindItem(str_image_path, img_gallery_one);
        } else if (requestCode == PRISMA_REQUEST_CODE_ONE && resultCode == RESULT_OK) {
            img_gallery_one.setImageBitmap(Shared.bm_result_prisma);
        }
    }

    /**
     * Loads the file into the view through a file URI, switches it to matrix scaling and enables
     * touch, then asks whether to open the picture editor.
     */
    void bindItem(String savedDataImage, ImageView imageView) {
        Glide.with(SingleFrameLandActivity.this).load(Uri.parse("file://" + savedDataImage)).into(imageView);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setClickable(true);
        imageView.setEnabled(true);
        str_adsPlacement = "Placement : onSetImageResultActivity";
        Shared.ClickFromActivity = "NONE";
        ShowPrismaDialog();
    }

    /**
     * Yes stores the photo path in preferences, decodes a resized copy into Shared.bm_prisma and
     * opens PictueEditor for a result; no leaves the photo as it is.
     */
    public void ShowPrismaDialog() {

        final Dialog dialog = new Dialog(SingleFrameLandActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.award_popup_1);

        TextView text_dialogg;

        text_dialogg = dialog.findViewById(R.id.text_dialog);

        text_dialogg.setText(R.string.do_you_want_to_add_efftes);

        Button bt_yes, bt_no;

        bt_yes = dialog.findViewById(R.id.btn_yes);
        bt_no = dialog.findViewById(R.id.btn_no);

        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.SharedPrefrenceEditValues(SingleFrameLandActivity.this, "bm_prisma", str_image_path);
                TrackEvent(Shared.str_cat_name, "", "Picture_editor_yes");
                // When decoding fails CreateBitmap returns null and shows an alert whose OK closes
                // this activity; the editor is started either way.
                Shared.bm_prisma = CreateBitmap(str_image_path);
                Intent intent = new Intent(SingleFrameLandActivity.this, PictueEditor.class);
                intent.putExtra("Path", str_image_path);
                startActivityForResult(intent, PRISMA_REQUEST_CODE_ONE);
                dialog.dismiss();
            }
        });

        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackEvent(Shared.str_cat_name, "", "Picture_editor_no");
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Decodes the file through the content resolver and passes it to Shared.getResizedBitmap with
     * 500; memory errors and any other failure show an alert that finishes the activity and return
     * null.
     */
    private Bitmap CreateBitmap(String str_image_path) {
        Bitmap bm = null;
        try {
            bm = MediaStore.Images.Media.getBitmap(SingleFrameLandActivity.this.getContentResolver(),
                    Uri.parse("file://" + str_image_path));
            bm = Shared.getResizedBitmap(bm, 500);
            return bm;
        } catch (OutOfMemoryError e) {
            showAlertMessage(getString(R.string.memory_full));
            return null;
        } catch (Exception e) {
            showAlertMessage(getString(R.string.error_occured));
            return null;
        }

    }

    /**
     * Untitled variant of the closing alert, used for decode errors.
     */
    private void showAlertMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                finish();
            }
        });

        builder.show();
    }

    /**
     * Captures the frame layout and writes it: "More" in any letter case goes to the fixed temp
     * file, any other string to a new timestamped file. Exceptions from the capture or the write
     * are dropped.
     */
    void getScreenSnapShot(String str) {
        try {
            Bitmap bm = Screenshot.takeScreenshot(content);
            if (str.equalsIgnoreCase("More")) {
                saveBitmapMore(bm);
            } else {
                saveBitmap(bm);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes the capture as a full-quality JPEG to one temp file that each call replaces, then
     * stores the path in preferences and in Shared, sets the share Uri and asks the media scanner
     * to index the file. A null bitmap returns before anything changes.
     */
    public void saveBitmapMore(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        File sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME + "/" + "temp");
        boolean success = true;
        // A failed mkdirs is only logged; opening the file stream below then fails and the catch
        // clears the share Uri.
        if (!sd.exists()) {
            success = sd.mkdirs();
        }
        if (!success) {
            Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                    + IMAGE_DIRECTORY_NAME + " directory");
        }

        String fileName = "IMG_More.jpg";
        String file = sd.getPath() + File.separator + fileName;
        File imageFile = new File(file);
        // The old copy is deleted first so the fixed name holds only the latest capture.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            FileOutputStream fout = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            // Size is recorded only when the write succeeded. A failed write clears the share Uri
            // and skips the preference, share path, Uri and scan below.
            Shared.BitmapWidth = bitmap.getWidth();
            Shared.BitmapHeight = bitmap.getHeight();
        } catch (Exception e) {
            Shared.image_shareUri = null;
            return;
        }

        Shared.SharedPrefrenceEditValues(SingleFrameLandActivity.this, "bm_share", file);

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file2 = new File(file);
        Shared.share_image_path = file2.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(file2);
        mediaScanIntent.setData(Shared.image_shareUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Same publishing steps as saveBitmapMore, but each call gets a name from
     * IMG_yyyyMMdd_HHmmss.jpg, so two saves within the same second use one name and the later one
     * overwrites the earlier.
     */
    public void saveBitmap(Bitmap bitmap) {
        File sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        boolean success = true;
        if (!sd.exists()) {
            success = sd.mkdirs();
        }
        if (!success) {
            Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                    + IMAGE_DIRECTORY_NAME + " directory");
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = "IMG_" + timeStamp + ".jpg";
        String file = sd.getPath() + File.separator + fileName;
        // Set before the write, so UploadFile sees this path even when the write below fails.
        UploadFilePath = file;
        File imageFile = new File(file);

        // Only IOException is caught here; a null bitmap throws NullPointerException, which
        // getScreenSnapShot catches while the share Uri keeps its old value.
        try {
            FileOutputStream fout = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

        } catch (IOException e) {
            Log.e(TAG, "Failed to write image", e);
            Shared.image_shareUri = null;
            return;
        }
        Shared.SharedPrefrenceEditValues(SingleFrameLandActivity.this, "bm_share", file);

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file2 = new File(file);
        Shared.share_image_path = file2.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(file2);
        mediaScanIntent.setData(Shared.image_shareUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Online save: capture and write a timestamped file on the UI thread in onPreExecute, then
     * start UploadFile; doInBackground does no work.
     */
    private class saves_online extends AsyncTask<String, Void, Boolean> {
        private WeakReference<SingleFrameLandActivity> mainActivity;

        public saves_online(SingleFrameLandActivity Context) {
            mainActivity = new WeakReference<>(Context);
        }

        @Override
        protected void onPreExecute() {
            // Recycles the previous capture so only one full-size copy is held at a time.
            if (myBitmap != null) {
                myBitmap.recycle();
                myBitmap = null;
            }
            myBitmap = Screenshot.takeScreenshot(content);
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The upload starts only after onPreExecute has written the timestamped file,
            // because UploadFile reads UploadFilePath, which saveBitmap sets. Starting it earlier
            // would read the path from an earlier save, or null on the first one.
            String[] params = {getResources().getString(R.string.SERVER_PATH)};
            new UploadFile(SingleFrameLandActivity.this).execute(params);

            clickSave = true;
        }
    }

    /**
     * Local save: capture into myBitmap on the UI thread, write a second capture to a timestamped
     * file, then open ShareBarActivity if the write worked.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        private WeakReference<SingleFrameLandActivity> mainActivity;

        public saves(SingleFrameLandActivity Context) {
            mainActivity = new WeakReference<>(Context);
        }

        @Override
        protected void onPreExecute() {
            if (myBitmap != null) {
                myBitmap.recycle();
                myBitmap = null;
            }
            myBitmap = Screenshot.takeScreenshot(content);
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(getApplicationContext(), ShareBarActivity.class);
                startActivity(intent);
            }
            clickSave = true;
        }
    }

    /**
     * Share flow: writes a timestamped file and records ShareBarActivity in
     * Shared.ClickFromActivity2; it starts no activity itself.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {

            myBitmap = Screenshot.takeScreenshot(content);
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            Shared.ClickFromActivity2 = "ShareBarActivity";

        }
    }

    /**
     * Writes the temp more-options file in onPreExecute and opens MoreOptionsTools once a share
     * Uri exists.
     */
    private class MoreOption extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            getScreenSnapShot("More");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Shared.image_shareUri is static. A failed write clears it, but a capture that throws
            // leaves the value from an earlier capture.
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(SingleFrameLandActivity.this, MoreOptionsTools.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Captures the frame into Shared.PrismaBitmap, then opens AudioActivity.
     */
    private class AddVoice extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            Shared.PrismaBitmap = Screenshot.takeScreenshot(content);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            startActivity(new Intent(SingleFrameLandActivity.this, AudioActivity.class));
        }
    }

    /**
     * Posts the last timestamped file to the server path from resources as a multipart form with
     * user and frame fields; afterwards a fixed delay closes the progress dialog and reports the
     * result.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        private final WeakReference<SingleFrameLandActivity> savedual;
        private BufferedReader reader;
        private String Content;
        String data = "";
        /**
         * Set by doInBackground and read by the timer in onPostExecute; AsyncTask makes the
         * background write visible to onPostExecute.
         */
        private boolean failed = false;

        public UploadFile(SingleFrameLandActivity saveVideo) {
            savedual = new WeakReference<>(saveVideo);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // A failure here, including a missing file, is printed and recorded, and
                // onPostExecute then skips the success popup.
                File uploadFile1 = new File(UploadFilePath);

                String requestURL = getResources().getString(R.string.SERVER_PATH);
                // The form fields go before the file part, and finish() completes the request; the
                // reply is not read here.
                MultiPartsActivity multipart = new MultiPartsActivity(requestURL, "UTF-8");
                multipart.addFormField("value", "insert_tbl");
                multipart.addFormField("user_id", "" + userID);
                multipart.addFormField("app_frame_path", imageName);
                multipart.addFormField("frame_type", "SL");
                multipart.addFormField("is_server_img", isServerImg);


                multipart.addFilePart("uploadedfile", uploadFile1);

                multipart.finish();
                Log.v("rht", "SERVER REPLIED:");

            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                // Hides rel_ad and marks the image as uploaded rather than only saved, before the
                // delayed result.
                rel_ad.setVisibility(View.GONE);
                isSave = true;
                isOnlySave = false;
                // The timer runs 3500 ms in total, and its ticks every 650 ms do nothing. The
                // success popup shows only if the upload did not fail and alertDialog is still
                // showing when the 3.5 s run out.
                new CountDownTimer(3500, 650) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {

                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            if (failed) {
                                Toast.makeText(SingleFrameLandActivity.this, "Image upload failed, please try again.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ShowMessageSnackBar("Your image has been saved successfully");

                        }

                    }
                }.start();
            } catch (Exception ingnored) {
            }
        }
    }

    /**
     * Success popup with rate and cancel buttons, sized to 85% of the visible window width and 70%
     * of its height; for example a visible area of 800 by 1200 gives a dialog of 680 by 840.
     */
    private void ShowMessageSnackBar(String gal_title) {
        final View layout = getLayoutInflater().inflate(R.layout.award_popup, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(false);
        final AlertDialog alertDesignDialog = builder.create();


        LinearLayout color;

        color = layout.findViewById(R.id.colors);
        color.setBackgroundColor(this.getResources().getColor(R.color.white));
        color = layout.findViewById(R.id.colors1);
        color.setBackgroundColor(this.getResources().getColor(R.color.white));
        color = layout.findViewById(R.id.colors2);
        color.setBackgroundColor(this.getResources().getColor(R.color.white));

        Button btnCancel = layout.findViewById(R.id.cancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting Shared.Back keeps onBackPressed working from here on.
                Shared.Back = true;

                alertDesignDialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "dialog cancel");
                StartAdVideo();
            }
        });

        Button BtnSure = layout.findViewById(R.id.sure);
        BtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDesignDialog.dismiss();
                // Rate opens the app's store page through an ACTION_VIEW intent.
                TrackEvent(Shared.str_cat_name, "", "rate_us");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                startActivity(intent);
            }
        });

        Rect displayRectangle = new Rect();
        Window window = SingleFrameLandActivity.this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The size is set after create and before show, using the window's visible frame so system
        // bars are left out.
        alertDesignDialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * 0.7f));
        alertDesignDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        // runOnUiThread runs the Runnable at once when already on the UI thread; the Thread object
        // serves only as a Runnable and is never started.
        runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                alertDesignDialog.show();
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // The cancel button of the success popup sets Shared.Back to true. While it is false,
        // back presses do nothing at all, and that includes the calls from onSupportNavigateUp and
        // DownloadFrame.
        if (!Shared.Back) return;

        // Only the analytics label depends on whether a menu action was used; the activity
        // finishes in both cases.
        if (!clickinActivity) {
            TrackEvent(Shared.str_cat_name, "", "Nothing");
        } else {
            TrackEvent(Shared.str_cat_name, "", "Back");
        }
        finish();
    }

    /**
     * Asks about background music: yes starts AddVoice when a photo is set and otherwise opens the
     * picker with front-facing set; no closes the activity.
     */
    private void showDialogueForVoice() {
        final Dialog alertDialog = new Dialog(SingleFrameLandActivity.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.setCancelable(false);
        alertDialog.setContentView(R.layout.native_main_finish2);

        LinearLayout linear;
        linear = alertDialog.findViewById(R.id.linear);

        TextView txt_progress;
        txt_progress = alertDialog.findViewById(R.id.txt_progress);
        txt_progress.setText("Try our background music feature!");

        Button bt_yes, bt_no;

        bt_yes = alertDialog.findViewById(R.id.btn_rate_us);
        bt_yes.setText("Yes");

        bt_no = alertDialog.findViewById(R.id.btn_exit);
        bt_no.setText("No");

        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                stickerView.setLocked(true);

                if (bool_add_image) {
                    bool_add_voice = true;
                    TrackEvent(Shared.str_cat_name, "", "btn_add_voice");

                    new SingleFrameLandActivity.AddVoice().execute();
                } else {
                    Pix.start(SingleFrameLandActivity.this, Options.init().setFrontfacing(true).setRequestCode(RequestCode));
                }
            }
        });

        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
            }
        });

        alertDialog.show();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Logs an editor_single analytics event with the category and the action name plus "_s", so
     * "Save" is sent as "Save_s"; the tag argument is not sent.
     */
    private void TrackEvent(String cat, String tag, String name) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString("cat", cat);
        params.putString("option", name + "_s");

        firebaseAnalytics.logEvent("editor_single", params);

        Map<String, String> param = new HashMap<>();
        param.put("cat", cat);
        param.put("option", name + "_s");

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Save prompt: yes with a network connection shows an approval notice and the progress dialog,
     * then uploads through saves_online; no runs the local save. Without a network, yes shows a
     * toast and leaves the prompt open.
     */
    public void ShowMessageSnackBarSave() {
        alertDialogg = new AlertDialog.Builder(this).create();

        final View alert_image = getLayoutInflater().inflate(R.layout.native_save, null);
        alertDialogg.setView(alert_image);
        alertDialogg.setCancelable(false);

        LinearLayout linear;
        Button btn_yes, btn_no;

        linear = alert_image.findViewById(R.id.linear);
        btn_yes = alert_image.findViewById(R.id.btn_yes);
        btn_no = alert_image.findViewById(R.id.btn_no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (cd.isConnectingToInternet()) {
                    alertDialogg.dismiss();
                    Toast.makeText(SingleFrameLandActivity.this, "Image uploaded in public stories will only appear after approval.", Toast.LENGTH_LONG).show();
                    isOnlySave = false;
                    rel_ad.setVisibility(View.GONE);
                    TextView text = findViewById(R.id.loading_txt);
                    text.setText("Please wait, image is uploading...");
                    // The progress dialog is shown before saves_online starts, and UploadFile's
                    // timer later dismisses it.
                    show_native_dialog();
                    new saves_online(SingleFrameLandActivity.this).execute();

                } else {
                    Toast.makeText(SingleFrameLandActivity.this, "No Internet Connection, You need to have Mobile Data or wifi to access complete features of Editor.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogg.dismiss();
                isOnlySave = true;
                new saves(SingleFrameLandActivity.this).execute();
            }
        });

        alertDialogg.show();

    }

}

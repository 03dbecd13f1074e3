/*
 * Runs the photo-frame editor screen: it shows one frame image, lets the user lay emoji and text
 * stickers over it, then renders the framed area to a JPEG for saving or sharing. onCreate builds
 * the views and sticker controls, then DownloadFrame shows the frame from a resource id or a URL
 * picked through Shared. Once the frame is showing, int_image_load becomes 1, and only then do
 * bottom-bar taps reach GoNext. GoNext sends each tab to the emoji picker, the text dialog or the
 * snapshot path. The snapshot path is getScreenSnapShot then saveBitmap, which leaves the file in
 * Shared.image_shareUri for ShareBarActivity. Much state is passed through static fields on
 * Shared, which both read and write.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Receives bottom-bar taps through OnMenuItemSelectionListener; the base class supplies ad setup
 * and the singleton_admob field used in onCreate.
 */
public class CardsFrameActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener {

    /**
     * Holds every emoji and text sticker. Its lock flag is turned off before stickers are added or
     * edited and turned on before a snapshot.
     */
    private StickerView stickerView;
    private LinearLayout image_row, ll_frames;
    private ImageView img_frame;

    /**
     * Drawable name prefix and count for the current emoji set; SetStickerButton sets both and
     * builds names from them, for example "emj_h" plus 3 gives "emj_h3".
     */
    private String str_sticker_name ;
    private int int_image_count;
    private ProgressBar pb_image;

    /**
     * Set true by GoNext; onBackPressed uses it only to choose which analytics label to log before
     * finishing.
     */
    boolean clickinActivity = false;
    private Typeface typeface;
    private BottomNavigation mBottomNavigation;

    /**
     * cd gives the connectivity check that DownloadFrame runs before loading a remote frame;
     * permissionChecker drives the permission flow in onResume and onRequestPermissionsResult.
     */
    private ConnectionDetector cd;
    private PermissionChecker permissionChecker;
    private int screenheight;

    /**
     * Setup order matters: DownloadFrame comes last because it needs img_frame and pb_image
     * already found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_frame);

        // Resize mode lets the window shrink while the soft keyboard is up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Every exception thrown during setup is caught and dropped, so the activity stays open
        // with whatever steps finished before the throw.
        try {

            cd = new ConnectionDetector(this);
            permissionChecker = new PermissionChecker(this);
            singleton_admob = SingeltonAdmob.getInstance();
            singleton_admob.loadadmob_Singelton(this);

            loadInterstialAdmob();

            // height and width hold the screen size in pixels.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            height = metrics.heightPixels;
            width = metrics.widthPixels;
            // Worked example: a 1920-pixel-high screen gives round(1920 / 1.75) = 1097 for
            // bottomBar and round(1097 / 1.33333) = 823 for txt_height.
            int bottomBar = (int) Math.round(height / 1.75);
            int txt_height = (int) Math.round(bottomBar / 1.33333);
            RelativeLayout rl_viewPos=findViewById(R.id.frame_layout);
            // Back-press and image-load counters start from zero each time the activity is
            // created.
            int_back_press = 0;

            loadMopubBannerBottom();

            // The Roboto Light asset becomes the bottom bar's default typeface.
            typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

            img_frame = findViewById(R.id.frame_view);
            pb_image=findViewById(R.id.pb_image);
            mBottomNavigation = findViewById(R.id.BottomNavigation);
            // The listener and typeface are attached only when the layout has the bottom bar.
            if (mBottomNavigation != null) {
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(typeface);
            }

            ll_frames=findViewById(R.id.rl_stickers);
            stickerView = findViewById(R.id.sticker_view);
            // Unlocked at start so stickers can be placed right away.
            stickerView.setLocked(false);

            // Attaches the delete, zoom and flip corner icons and the delete listener before any
            // sticker can be added.
            StickerComponent();

            // Menu taps are ignored until DownloadFrame sets this to 1.
            int_image_load = 0;

            // Loads the frame picked on the previous screen; see DownloadFrame for the two
            // sources.
            DownloadFrame();

        } catch (Exception e) {

        }
    }

    /**
     * Builds three corner controls for the selected sticker: close at top left deletes it, scale
     * at bottom right zooms it, flip at top right mirrors it. Only deletions are acted on; every
     * other callback is left empty.
     */
    private void StickerComponent() {

        // Each BitmapStickerIcon pairs a drawable with a corner position and an event that runs
        // when that corner is touched.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        // Only onStickerDeleted matters here, because it keeps stickerClicks in step with the
        // stickers on screen.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

                // stickerClicks goes up when an emoji or text sticker is added and down here.
                // Deleting the last sticker locks the view again.
                stickerClicks--;

                // Lock the view once no stickers are left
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

        // The icon list replaces the view's corner controls. Unconstrained lets stickers be
        // dragged past the view edges.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        // Left unlocked so the icons are usable as soon as the first sticker appears.
        stickerView.setLocked(false);
        stickerView.setConstrained(false);
    }

    /**
     * Fills the strip under the frame with one tappable thumbnail per emoji in the chosen set. 1
     * is the 10-item "emj_h" set and 2 is the 26-item "emj_f" set. Any other value keeps the
     * previous set's count and prefix.
     */
    private void SetStickerButton(int int_emoji_btn) {

        // Worked example: type 2 gives count 26 and prefix "emj_f", so drawables emj_f1 to emj_f26
        // are looked up.
        if (int_emoji_btn == 1) {
            int_image_count = 10;
            str_sticker_name = "emj_h";
        } else if (int_emoji_btn == 2) {
            int_image_count = 26;
            str_sticker_name = "emj_f";
        }

        // The Handler is built on the calling UI thread. The worker thread below only posts the
        // real work back to it, so every view change still runs on the main thread.
        final Handler handler = new Handler();
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // All inflating and adding of views happens inside this posted runnable, since
                    // views may only be touched from the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Clears the previous set's thumbnails so that switching sets replaces
                            // the strip instead of adding to it.
                            if (ll_frames != null) {
                                ll_frames.removeAllViews();
                            }
                            for (int i = 1; i <= int_image_count; i++) {

                                final int int_num = i;

                                // One row layout is inflated per emoji. image_row is overwritten
                                // each pass, so it points only at the last row when the loop ends.
                                image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view, null);
                                ImageView img_gallery = image_row.findViewById(R.id.image_gallery);

                                String str_btn_image = str_sticker_name + i;
                                // The resource is found by name at run time. A name that matches
                                // no drawable gives id 0.
                                int imgResource = getResources().getIdentifier(str_btn_image, "drawable", getPackageName());
                                img_gallery.setImageResource(imgResource);

                                // Row ids run from 2 to count + 1. Each int_num is captured per
                                // loop pass, so each click listener keeps its own emoji number.
                                image_row.setId(i + 1);
                                image_row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The name is rebuilt from str_sticker_name when tapped,
                                        // not when the row was built, so it uses whatever prefix
                                        // is current at tap time.
                                        String str_img = str_sticker_name + int_num;
                                        int myImageId = getResources().getIdentifier(str_img, "drawable", getPackageName());

                                        Drawable drawable = getResources().getDrawable(myImageId);
                                        stickerView.setLocked(false);
                                        stickerView.addSticker(new DrawableSticker(drawable));

                                        TrackEvent(Shared.str_cat_name,
                                                "Frame No: " + Shared.str_frame_number, "emoji_" + int_num);

                                        // Counted so that onStickerDeleted can tell when the last
                                        // sticker is gone.
                                        stickerClicks++;

                                    }

                                });

                                // Rows are appended in order, so emoji 1 appears first.
                                ll_frames.addView(image_row);

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        };
        // Starts the worker whose only job is to post the UI runnable above.
        new Thread(myRunnable).start();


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
     * Asks for camera and storage access once per arming. requestPermission is cleared before the
     * request, so the resume that follows the system prompt does not ask again.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Both conditions must hold: a permission is still missing, and the flag is armed. The
        // flag starts true and is set true again by the Settings button.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            permissionChecker.requestPermissions();

        }
    }

    /**
     * Only records ShareBarActivity as the click source in Shared.ClickFromActivity; no other work
     * happens here.
     */
    private void StartAdVideo() {
        Shared.ClickFromActivity = "ShareBarActivity";

    }

    /**
     * Only results with request code 0 are handled. If any permission was refused, a
     * non-cancelable dialog offers two choices: open this app's settings page, or leave the
     * editor.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results with any other request code are ignored.
        if (requestCode == 0) {
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setMessage(getString(R.string.enable_permissions))
                        .setPositiveButton(getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-arms the request so onResume asks again when the user comes
                                // back from settings and a permission is still missing.
                                requestPermission = true;
                                dialog.dismiss();
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing back closes the editor, so the screen never runs
                                // without the permissions.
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
     * Shows the chosen frame. On screen 1, Shared.str_cat_frame_link holds a drawable id written
     * as text. On screen 2 it holds a URL that Glide loads. Any other screen number shows nothing
     * and leaves int_image_load at 0, so the bottom bar stays inactive.
     */
    private void DownloadFrame() {

        // The connectivity result is stored in Shared as well as used for the screen-2 branch
        // below.
        Shared.isInternetPresent = cd.isConnectingToInternet();

        // Screen 1 with a null or empty link leaves the frame blank and the spinner shown.
        if (Shared.int_screen_num == 1){
            if (Shared.str_cat_frame_link != null && Shared.str_cat_frame_link.length() != 0){
                // The link is parsed as an int resource id. Text that is not a number throws
                // NumberFormatException, which falls through to the catch in onCreate.
                img_frame.setImageResource(Integer.parseInt(Shared.str_cat_frame_link));
                pb_image.setVisibility(View.GONE);
                int_image_load = 1;
            }
        }else if(Shared.int_screen_num == 2){

            // Without a connection, the remote frame is not attempted; the alert's OK button
            // finishes the activity.
            if (Shared.isInternetPresent) {

                pb_image.setVisibility(View.VISIBLE);

                // A missing URL routes to onBackPressed, which closes the screen only when
                // Shared.Back is true.
                if (Shared.str_cat_frame_link == null || Shared.str_cat_frame_link.length() == 0){
                    onBackPressed();
                } else {

                    // Glide fetches and decodes the image off the main thread and then sets it on
                    // img_frame. The listener reports the outcome back here.
                    Glide.with(this).load(Shared.str_cat_frame_link)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed( GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide handle the failure its usual way.
                                    // The spinner stays and int_image_load stays 0.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // The editing tabs open only after the frame has arrived.
                                    // Returning false lets Glide still place the drawable into
                                    // img_frame.
                                    pb_image.setVisibility(View.GONE);
                                    int_image_load = 1;
                                    return false;
                                }
                            })
                            .into(img_frame);
                }
            } else {
                // Both strings come from resources. This dialog is cancelable only through its OK
                // button, which finishes the activity.
                showAlertMessage(getString(R.string.no_internet_connection), getString(R.string.no_internet_text));
            }
        }

    }

    /**
     * Blocking alert with a title: it cannot be dismissed by back or by an outside tap, and OK
     * closes the dialog and then the activity.
     */
    private void showAlertMessage(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CardsFrameActivity.this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });
        builder.show();
    }


    /**
     * i1 is the tapped item's position, 0 to 3. The tap is ignored until the frame has loaded.
     */
    @Override
    public void onMenuItemSelect(@IdRes int i, int i1) {
        if (int_image_load == 1) {
            GoNext(i1);
        }
    }

    /**
     * Re-tapping the current tab runs the same action again, so emoji, text, save and share all
     * repeat on a second tap.
     */
    @Override
    public void onMenuItemReselect(@IdRes int i, int i1) {
        if (int_image_load == 1) {
            GoNext(i1);
        }
    }

    /**
     * Set after a save from the back-press dialog finishes, in saves.onPostExecute.
     */
    boolean clickSave = false;
    /**
     * Runtime permissions checked on every onResume and requested through permissionChecker.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Current sticker count as tracked by adds and deletes. It drops below 1 only when the last
     * sticker is deleted.
     */
    int stickerClicks = 0;


    /**
     * The four is*Click flags record which actions were used. BackButtonCheck hides the button for
     * each action already taken.
     */
    private boolean isEmjClick = false;


    private boolean isTextClick = false;


    /**
     * Share and save flags, set by the bottom bar and by the back-press dialog.
     */
    private boolean isShareClick = false;
    private boolean isSaveClick = false;

    /**
     * Runs bottom-bar positions: 0 opens emoji, 1 opens text, 2 saves and then opens the share
     * screen, 3 shares. Any other value only sets clickinActivity.
     */
    private void GoNext(int item) {

        // Marked before dispatching, so onBackPressed logs "Back" rather than "Nothing" after any
        // tab use.
        clickinActivity = true;

        // Emoji: fills the strip with the current emojiType set and then opens the set chooser on
        // top. Picking a set there reloads the strip.
        if (item == 0) {
            stickerView.setLocked(false);
            isEmjClick = true;

            EmojiSection(emojiType);
            EmorticanButtonCheck();
            TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "emoji_click");

        } else if (item == 1) {
            // Text: unlocks the view and opens the text editor dialog; the sticker is added when
            // that dialog is confirmed.
            stickerView.setLocked(false);
            TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "Text");
            isTextClick = true;
            dialog_Text();

        } else if (item == 2) {
            // Save: locks the view first, so the corner icons are not drawn into the snapshot.
            TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "Save");
            isSaveClick = true;
            savePress++;
            // savePress counts saves from both the bar and the back-press dialog.
            stickerView.setLocked(true);

            // Save goes through shares, which snapshots and then opens the share screen.
            new shares().execute();
        } else if (item == 3) {
            // Share takes the snapshot right away on the UI thread. The share screen opens only if
            // saveBitmap left a non-null Uri, and it stays null after a failed write.
            stickerView.setLocked(true);
            TrackEvent(Shared.str_cat_name, Shared.str_frame_number, "Share");
            isShareClick = true;
            // Writes the JPEG and sets Shared.image_shareUri before the check below reads it.
            getScreenSnapShot();
            Shared.ClickFromActivity = "ShareBarActivity";
            // A Uri from an earlier successful save would also pass this check; saveBitmap clears
            // it only when a write fails.
            if (Shared.image_shareUri != null) {
                startActivity(new Intent(CardsFrameActivity.this, ShareBarActivity.class));
            }
        }

    }

    /**
     * Builds the leave-or-continue dialog. Buttons for actions already used are hidden, and the
     * rest run the same steps as their bottom-bar tabs but log "alert_Dialog_..." events.
     */
    private void BackButtonCheck() {

        AlertDialog.Builder quitDialog = new AlertDialog.Builder(this);
        View v1 = getLayoutInflater().inflate(R.layout.alert_back_button, null);
        quitDialog.setView(v1);

        LinearLayout len_top = v1.findViewById(R.id.len_top);
        TextView text_viewww = v1.findViewById(R.id.text_viewww);

        Button bt_save = v1.findViewById(R.id.bt_save);
        Button bt_emt = v1.findViewById(R.id.bt_emt);
        Button bt_text = v1.findViewById(R.id.bt_text);

        Button bt_share = v1.findViewById(R.id.bt_share);
        Button bt_more_opt = v1.findViewById(R.id.bt_more_opt);

        // The extra-options button is always hidden in this dialog.
        bt_more_opt.setVisibility(View.GONE);

        Button bt_back = v1.findViewById(R.id.bt_back);
        Button bt_no = v1.findViewById(R.id.bt_no);

        final AlertDialog alertDialog = quitDialog.create();

        // Each is*Click flag hides the matching button, so only actions not yet used are offered.
        if (isEmjClick) {
            bt_emt.setVisibility(View.GONE);
        }

        if (isSaveClick) {
            bt_save.setVisibility(View.GONE);
        }

        if (isShareClick) {
            bt_share.setVisibility(View.GONE);
        }

        if (isTextClick) {
            bt_text.setVisibility(View.GONE);
        }

        text_viewww.setText(getString(R.string.back_presss_text));

        // Save here runs the saves task, which ends in the award popup instead of opening the
        // share screen.
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                isSaveClick = true;
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "alert_Dialog_Save");

                stickerView.setLocked(true);
                // The emoji strip is hidden so it is out of the way during the save.
                ll_frames.setVisibility(View.GONE);
                savePress++;

                // onPreExecute takes the snapshot on the UI thread; onPostExecute then shows the
                // saved message.
                new saves().execute();
            }
        });

        // Emoji from this dialog also makes the strip visible again, since save or share may have
        // hidden it.
        bt_emt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                isEmjClick = true;
                ll_frames.setVisibility(View.VISIBLE);
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "alert_Dialog_emoji_click");
                stickerView.setLocked(false);
                EmojiSection(emojiType);
                EmorticanButtonCheck();

            }
        });
        // Share from this dialog follows the same steps as tab 3, after hiding the emoji strip.
        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                isShareClick = true;
                stickerView.setLocked(true);
                ll_frames.setVisibility(View.GONE);
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "alert_Dialog_Share");
                // The snapshot is taken after the view is locked, so the sticker icons are not
                // drawn into it.
                getScreenSnapShot();
                Shared.ClickFromActivity = "ShareBarActivity";
                if (Shared.image_shareUri != null) {
                    startActivity(new Intent(CardsFrameActivity.this, ShareBarActivity.class));
                }
            }
        });

        bt_text.setOnClickListener(new View.OnClickListener() {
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

        // Leaves without saving; the dialog closes along with the activity.
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardsFrameActivity.this.finish();
            }
        });

        // Closes only the dialog and stays in the editor.
        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Chooser for the two emoji sets. Each choice stores emojiType, so later emoji opens start
     * from the last chosen set.
     */
    private void EmorticanButtonCheck() {
        AlertDialog.Builder quitDialog = new AlertDialog.Builder(CardsFrameActivity.this);
        View v1 = getLayoutInflater().inflate(R.layout.emootican_button, null);
        quitDialog.setView(v1);

        final AlertDialog alertDialog = quitDialog.create();

        // Transparent window background so only the inflated layout's own shape shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageView ems_heart = v1.findViewById(R.id.ems_heart);

        ImageView ems_fruits = v1.findViewById(R.id.ems_fruits);
        Button bt_back = v1.findViewById(R.id.bt_back);

        ems_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "ems_heart");
                stickerView.setLocked(false);

                // Set 1 is the heart set, with 10 items.
                emojiType = 1;
                EmojiSection(emojiType);

            }
        });

        ems_fruits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "ems_fruits");
                stickerView.setLocked(false);

                // Set 2 is the fruit set, with 26 items.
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
     * Shows the emoji strip and fills it for type; the filling reaches the UI through
     * SetStickerButton's posted runnable.
     */
    private void EmojiSection(int type) {
        ll_frames.setVisibility(View.VISIBLE);
        SetStickerButton(type);
    }

    /**
     * Cancelled results return at once. Results that are not cancelled are not handled further in
     * this method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED) {
            return;
        }

    }

    /**
     * Save path for the back-press dialog. The only work, the snapshot, runs in onPreExecute on
     * the UI thread, because it draws views; the background step just returns true.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        /**
         * The snapshot must stay on the UI thread, so it is here and not in doInBackground.
         */
        protected void onPreExecute() {
            getScreenSnapShot();
        }

        /**
         * Nothing runs in the background; the result is always true and onPostExecute ignores it.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            return true;
        }


        /**
         * Shows the saved-image popup. It runs whether or not saveBitmap managed to write the
         * file.
         */
        @Override
        protected void onPostExecute(Boolean result) {

            ShowMessageSnackBar(getString(R.string.your_image_saved));

            clickSave = true;
        }
    }

    /**
     * Save path for bottom-bar tab 2. It snapshots in onPreExecute and then opens the share screen
     * if a Uri was produced.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {
        protected void onPreExecute() {
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            return true;
        }


        /**
         * Runs on the UI thread after the empty background step, so the share screen opens only
         * after the snapshot has set or cleared the Uri.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            Shared.ClickFromActivity = "ShareBarActivity";
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(CardsFrameActivity.this, ShareBarActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Request codes for PrismaActivity launches; onActivityResult receives them back.
     */
    public static final int PRISMA_REQUEST_CODE_ONE = 1001;
    public static final int PRISMA_REQUEST_CODE_TWO = 1002;
    /**
     * Chooses which request code ShowPrismaDialog uses. Only 1 and 2 start PrismaActivity.
     */
    private static int int_image_type;

    /**
     * Loads the image at a file path through the content resolver and hands it to
     * Shared.getResizedBitmap with 500 as the size argument. Any failure shows a finishing alert
     * and returns null.
     */
    private Bitmap CreateBitmap(String paths){
        try {

            // The path is turned into a file Uri by adding the file scheme in front.
            Bitmap bit =  Shared.getResizedBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + paths)),500);

            return bit;
        } catch (OutOfMemoryError outOfMemEx) {
           // Memory runs out on large images, so OutOfMemoryError is caught apart from other
           // errors and given its own message.
           showAlertMessage(getString(R.string.memory_full));
            return null;
        } catch (Exception error) {
            showAlertMessage(getString(R.string.error_occured));
            return null;
        }
    }

    /**
     * Message-only alert that cannot be cancelled; OK closes the dialog and then the activity.
     */
    private void showAlertMessage(String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(CardsFrameActivity.this);
        builder.setCancelable(false);
        builder.setMessage(title);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });
        builder.show();
    }

    /**
     * Shows the image at path in imageView through Glide, makes the view interactive with matrix
     * scaling, and then asks about artistic effects.
     */
    void bindItem(String path, ImageView imageView) {

        Glide.with(this).load(Uri.parse("file://" + path)).into(imageView);
        // Matrix scaling draws the image through the view's image matrix instead of a fit or crop
        // mode.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setClickable(true);
        imageView.setEnabled(true);

        // The question is asked right after the load starts, so it can appear before Glide has
        // shown the image.
        ShowPrismaDialog();

    }

    /**
     * Non-cancelable yes/no prompt. Yes decodes str_image_path into Shared.bm_prisma and starts
     * PrismaActivity for a result; No only closes the prompt.
     */
    public void ShowPrismaDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.do_you_want_artistic_effects));
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Decoding happens before the launch. On failure, bm_prisma is null and
                        // CreateBitmap's finishing alert is already showing.
                        Shared.bm_prisma = CreateBitmap(str_image_path);

                        // Types 1 and 2 differ only in request code, so the result can tell which
                        // image it came from.
                        if (int_image_type == 1) {
                            final Intent intent = new Intent(CardsFrameActivity.this, PrismaActivity.class);
                            startActivityForResult(intent, PRISMA_REQUEST_CODE_ONE);

                        } else if (int_image_type == 2) {
                            final Intent intent = new Intent(CardsFrameActivity.this, PrismaActivity.class);
                            startActivityForResult(intent, PRISMA_REQUEST_CODE_TWO);

                        }

                    }
                });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Arms the one-shot permission request in onResume.
     */
    boolean requestPermission = true;

    /**
     * Style flags for text stickers, each 0 or 1. They persist between text dialogs and are read
     * by TextSticker.
     */
    private int int_blod = 0;
    private int int_italic = 0;
    private int int_underline = 0;
    private String text;

    /**
     * -1 as an ARGB int is opaque white, so text stays white until a colour is picked.
     */
    private int int_color = -1;
    /**
     * Font from the last pressed style button, or null while none was chosen.
     */
    private Typeface s_typeface = null;
    /**
     * 1 once the frame image is showing; the bottom bar stays inactive until then.
     */
    private int int_image_load = 0;

    /**
     * Counts save presses from either the bar or the back dialog.
     */
    private int savePress = 0;
    private int int_back_press = 0;

    /**
     * Emoji set to show: 1 hearts or 2 fruits. Set 1 is the default.
     */
    private int emojiType = 1;

    /**
     * Source path for CreateBitmap in ShowPrismaDialog.
     */
    String str_image_path = "";
    private int height = 0;
    private int width = 0;

    /**
     * Renders the frame_layout view tree, meaning the frame and its stickers, into a bitmap the
     * size of the view and passes it to saveBitmap.
     */
    void getScreenSnapShot() {
        View v = findViewById(R.id.frame_layout);

        // Sized from the laid-out view. Before layout the size is 0, and Bitmap.createBitmap
        // throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(),
                v.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);
        // The background is painted first, or white if there is none, so the JPEG has no
        // transparent areas; JPEG keeps no alpha.
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        // Draws the view and all its children, stickers included, on top of the background.
        v.draw(c);

        // Writing the file also sets or clears Shared.image_shareUri for the share step.
        saveBitmap(bitmap);
    }

    /**
     * Folder name under the public Pictures directory; it is also used as the log tag.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    /**
     * Writes bitmap as a full-quality JPEG named IMG_<yyyyMMdd_HHmmss>.jpg in Pictures/JPFD. It
     * then stores the path in preferences and Shared and asks the media scanner to index the file.
     */
    public void saveBitmap(Bitmap bitmap) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        // A failed mkdirs is only logged. The write below then fails, and its IOException ends
        // the save.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        // Create a media file name
        String timeStamp =new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Names have one-second precision, so two saves in the same second use the same file, and
        // the second replaces the first.
        String mImageName="IMG_"+ timeStamp +".jpg";

        // Full path, such as Pictures/JPFD/IMG_20240101_120000.jpg for a save at 12:00:00.
        String path = mediaStorageDir.getPath() + File.separator + mImageName;

        File imageFile = new File(path);
        FileOutputStream fout = null;
        try {
            // Opening the stream creates the file or truncates an existing one.
            fout = new FileOutputStream(imageFile);
            // Quality 100 is the top of JPEG's 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

        } catch (IOException e) {
            // On a write error the path is logged with its exception.
            Log.d(IMAGE_DIRECTORY_NAME, "Failed to write " + path, e);
            // Clearing the Uri makes every share caller skip opening ShareBarActivity.
            Shared.image_shareUri = null;
            return;
        }

        // The path and share Uri are recorded and the scan is requested only after the write
        // succeeded.
        Shared.SharedPrefrenceEditValues(this, "bm_share", path);

        // The scan broadcast makes the new file visible to gallery apps through the media store.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        Shared.share_image_path = f.getAbsolutePath();
        // Both the absolute path and a file Uri are stored; the share screen is opened only when
        // this Uri is non-null.
        Shared.image_shareUri = Uri.fromFile(f);
        intent.setData(contentUri);

        sendBroadcast(intent);
    }



    /**
     * Shows a non-cancelable popup on award_popup. One button opens the store listing; the other
     * sets Shared.Back.
     */
    private void ShowMessageSnackBar(String title) {

        // Custom layout inside an AlertDialog; its three colour rows are painted white.
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.award_popup, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(alertLayout);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        LinearLayout len_main = alertLayout.findViewById(R.id.colors);
        len_main.setBackgroundColor(getResources().getColor(R.color.white));

        LinearLayout len_main1 = alertLayout.findViewById(R.id.colors1);
        len_main1.setBackgroundColor(getResources().getColor(R.color.white));

        LinearLayout len_main2 = alertLayout.findViewById(R.id.colors2);
        len_main2.setBackgroundColor(getResources().getColor(R.color.white));

        Button bt_sure = alertLayout.findViewById(R.id.cancel);

        // The cancel button sets Shared.Back, logs the event and records the click source.
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting Shared.Back keeps onBackPressed handling the back key.
                Shared.Back = true;
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "dialog cancel");
                StartAdVideo();
            }
        });

        Button bt_ok = alertLayout.findViewById(R.id.sure);
        // The OK button logs "rate_us" and opens the store page through a VIEW intent.
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "rate_us");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=APP_PACKAGE_NAME"));
                startActivity(intent);
            }
        });

        // Shown before resizing, since the window size is applied to the dialog's window once it
        // is set up.
        dialog.show();

        // The visible part of this activity's window, not counting system bars, sets the popup
        // size.
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // Worked example: a 1080 × 1920 visible area gives a popup of 918 × 1344 (85% and 70%).
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * 0.7f));

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }

    /**
     * Text editor dialog. It offers colour, bold, italic, underline and three script fonts, and
     * adds a text sticker on confirm. Style state is kept in the activity fields, so the next open
     * starts from the last choices.
     */
    private void dialog_Text() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_layout);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_cornor);

        Button bt_color = dialog.findViewById(R.id.color_btn);
        Button bt_bold = dialog.findViewById(R.id.bold_btn);
        Button bt_italic = dialog.findViewById(R.id.italic_btn);
        Button bt_underline = dialog.findViewById(R.id.underline_btn);

        // Dismiss buttons
        Button bt_yes = dialog.findViewById(R.id.btn_yes);
        Button bt_cancle = dialog.findViewById(R.id.btn_cancle);

        Button bt_s1 = dialog.findViewById(R.id.style_btn1);
        Button bt_s2 = dialog.findViewById(R.id.style_btn2);
        Button bt_s3 = dialog.findViewById(R.id.style_btn3);

        // Three font assets are loaded each time the dialog opens, and each style button previews
        // its own font.
        Typeface s1_font = Typeface.createFromAsset(getAssets(), "fonts/AlexBrush-Regular.ttf");
        Typeface s2_font = Typeface.createFromAsset(getAssets(), "fonts/Allura-Regular.otf");
        Typeface s3_font = Typeface.createFromAsset(getAssets(), "fonts/black_jack.ttf");

        bt_s1.setTypeface(s1_font);
        bt_s2.setTypeface(s2_font);
        bt_s3.setTypeface(s3_font);

        // The edit field is transparent so only the dialog's rounded background shows behind it.
        final EditText ed_text_main = dialog.findViewById(R.id.main_edittext);
        ed_text_main.setBackgroundColor(Color.TRANSPARENT);
        Typeface tf_d = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");

        // When text was entered before, its colour and styles are shown again. Otherwise the field
        // starts in Roboto Light.
        if (text != null) {
            ed_text_main.setText(text);
            ed_text_main.setTextColor(int_color);
            // Both flags at 1 give BOLD_ITALIC. A null s_typeface with a style asks for the
            // default family in that style.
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
            // Roboto Light is used only on the first open, before any text is stored.
            ed_text_main.setTypeface(tf_d);
        }

        // The dialog closes only through its done and cancel buttons.
        dialog.setCancelable(false);
        dialog.show();

        // Colour opens the picker, which sets int_color and recolours this field.
        bt_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "color");

                colorpicker(ed_text_main);
            }
        });

        // Bold toggles int_blod and re-applies the typeface. The style comes from both flags, and
        // the font is the chosen one if set, or the default family otherwise.
        bt_bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "bold");

                // Off to on: bold, or bold italic when italic is already on.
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

                    // On to off: italic stays if its flag is set, otherwise the style returns to
                    // normal.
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

        // Italic works like bold with the two flags swapped. With no chosen font, turning italic
        // off goes back to Roboto Light, tf_d, not to the default family.
        bt_italic.setOnClickListener(new View.OnClickListener() {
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

                    // Worked example: bold on and italic on, then italic pressed with no font
                    // chosen, gives Roboto Light in bold.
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

        bt_underline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "underline");

                // The underline flag is added to the paint flags with OR, so other flags stay.
                if (int_underline == 0) {

                    int_underline = 1;
                    ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                } else if (int_underline == 1) {

                    int_underline = 0;
                    // Turning underline off writes 0 to the paint flags, which clears every flag
                    // on the field, not only underline.
                    ed_text_main.setPaintFlags(0);

                }

            }
        });

        // Each font button previews its font with the current bold and italic flags, then stores
        // it as s_typeface for the sticker.
        bt_s1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "font1");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(s1_font, Typeface.BOLD_ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(s1_font, Typeface.BOLD);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(s1_font, Typeface.ITALIC);
                } else {
                    ed_text_main.setTypeface(s1_font);
                }
                // Stored after the preview, so TextSticker uses this font from now on.
                s_typeface = s1_font;
            }
        });

        bt_s2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "font2");

                // The branch order differs from bt_s1, but both flags are checked first, so each
                // flag pair ends in the same style.
                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(s2_font, Typeface.BOLD_ITALIC);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(s2_font, Typeface.ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(s2_font, Typeface.BOLD);
                } else {
                    ed_text_main.setTypeface(s2_font);
                }
                s_typeface = s2_font;
            }
        });

        bt_s3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent(Shared.str_cat_name, "", "font3");

                if (int_blod == 1 && int_italic == 1) {
                    ed_text_main.setTypeface(s3_font, Typeface.BOLD_ITALIC);
                } else if (int_italic == 1) {
                    ed_text_main.setTypeface(s3_font, Typeface.ITALIC);
                } else if (int_blod == 1) {
                    ed_text_main.setTypeface(s3_font, Typeface.BOLD);
                } else {
                    ed_text_main.setTypeface(s3_font);
                }
                s_typeface = s3_font;
            }
        });

        // Done stores the text for the next open and adds a sticker. Empty input gives "Sample
        // Text" instead.
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TrackEvent(Shared.str_cat_name, "", "txt_done");

                dialog.dismiss();
                // Stored before the check so that the next dialog shows this text again, even when
                // it is empty.
                text = ed_text_main.getText().toString();

                // An empty string becomes the sample text, so a sticker is always added.
                if (text.length() != 0 && text != null) {
                    TextSticker(text);
                } else {
                    TextSticker("Sample Text");
                }

            }
        });

        // Cancel closes without adding a sticker. Any colour or style chosen stays in the fields
        // for the next open.
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TrackEvent(Shared.str_cat_name, "", "txt_cancel");

                dialog.dismiss();

            }
        });

    }

    /**
     * Builds a centred text sticker from the shared colour, font and bold/italic flags, and adds
     * it to stickerView. Underline is not applied to the sticker.
     */
    private void TextSticker(String value) {

        TextSticker sticker = new TextSticker(this);
        sticker.setText(value);

        // Counted like emoji, so deleting it can lock the view.
        stickerClicks++;

        // Only a colour value of exactly 0 falls back to white. The -1 default is already opaque
        // white.
        if (int_color != 0) {
            sticker.setTextColor(int_color);
        } else {
            sticker.setTextColor(Color.WHITE);
        }

        // With a chosen font, Typeface.create gives the font in the flag style. Both flags at 1
        // give BOLD_ITALIC.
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
            // Without a chosen font, the same four style cases are used on a family looked up by
            // name.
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

        // resizeText fits the text to the sticker's bounds after the font and alignment are set.
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();

        stickerView.addSticker(sticker);
    }

    /**
     * Opens the AmbilWarna colour picker starting at blue. OK stores the colour in int_color and
     * recolours the edit field; cancel changes nothing.
     */
    public void colorpicker(final EditText editText) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // int_color is shared with TextSticker and with later dialog opens, so the pick
                // lasts beyond this dialog.
                int_color = color;
                editText.setTextColor(int_color);
            }
        });
        dialog.show();
    }

    /**
     * Back finishes only while Shared.Back is true; otherwise the key does nothing. The two
     * branches differ only in the analytics label, "Nothing" if no tab was used and "Back"
     * otherwise.
     */
    @Override
    public void onBackPressed() {

        // The award popup's cancel button is one place that sets this flag.
        if (Shared.Back) {
            if (!clickinActivity) {
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Nothing");
                finish();
            } else {
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Back");
                finish();
            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Logs a Firebase "screen" event with the category as screen_name.
     */
    private void TrackEvent(String cartegory) {

        // Get the Analytics instance
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle eventValue = new Bundle();

        eventValue.putString("screen_name", cartegory);

        // Use FirebaseAnalytics to send events.
        firebaseAnalytics.logEvent("screen", eventValue);

        Map<String, String> eventValues = new HashMap<String, String>();
        eventValues.put("screen_name", cartegory);
    }

    /**
     * Logs a Firebase "editor_card" event with the category under cat_sub and the action under
     * option.
     */
    private void TrackEvent(String cartegory, String sub_cat, String option) {

        // Get the Analytics instance
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle eventValue = new Bundle();

        eventValue.putString("cat_sub", cartegory);

        eventValue.putString("option", option);
        // Use FirebaseAnalytics to send events.
        firebaseAnalytics.logEvent("editor_card", eventValue);

        Map<String, String> eventValues = new HashMap<String, String>();
        eventValues.put("cat_sub", cartegory);
        eventValues.put("option", option);

    }

    /**
     * Logs an "ads_analytics" event with a fixed category name and the given option.
     */
    private void sendGoogleAdsAnalytic(String option) {
        // Get the Analytics instance
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle eventValue = new Bundle();

        eventValue.putString("category_name", "DualFrameActivity");
        eventValue.putString("option", option);
        // Use FirebaseAnalytics to send events.
        firebaseAnalytics.logEvent("ads_analytics", eventValue);

        Map<String, String> eventValues = new HashMap<String, String>();
        eventValues.put("category_name", "DualFrameActivity");
        eventValues.put("option", option);
    }

    /**
     * Logs an "ads_error" event with the same fixed category name and option keys as
     * sendGoogleAdsAnalytic.
     */
    private void sendGoogleAdsErrorAnalytic(String option) {
        // Get the Analytics instance
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle eventValue = new Bundle();

        eventValue.putString("category_name", "DualFrameActivity");
        eventValue.putString("option", option);
        // Use FirebaseAnalytics to send events.
        firebaseAnalytics.logEvent("ads_error", eventValue);

        Map<String, String> eventValues = new HashMap<String, String>();
        eventValues.put("category_name", "DualFrameActivity");
        eventValues.put("option", option);
    }


}

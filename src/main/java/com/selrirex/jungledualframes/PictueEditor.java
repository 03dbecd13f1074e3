/*
 * An Android editing screen that shows a picture stored under the key "bm_prisma", lets the user
 * lay one of ten bundled overlay images over it or request a server-rendered style of it, and
 * hands a captured bitmap back to the screen that started it. onCreate loads the picture through
 * Shared and wires two panels of buttons that the bottom navigation switches between. Overlay taps
 * composite in memory via overlay(). Style taps go through ApplyEffect, which either reloads a
 * cached result URL with Glide or runs the chain Effect, BackTask, Upload, UploadFile to fetch the
 * server address, post the picture and show the returned image. Saving runs TakeScreenShoot, which
 * captures the frame view, stores the result in Shared.bm_result_prisma, sets RESULT_OK or
 * RESULT_CANCELED and finishes. Static fields in Shared (resultBitmap, CropBitmap,
 * ClickFromActivity, bm_result_prisma) carry bitmaps and state between this activity and others.
 */
package com.selrirex.jungledualframes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Imageutils;
import com.selrirex.jungledualframes.Utility.Shared;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.munon.turboimageview.MultiTouchObject;
import com.munon.turboimageview.TurboImageView;
import com.munon.turboimageview.TurboImageViewListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own click listener for every button, receives TurboImageView selection
 * callbacks, and receives the picked or captured image from Imageutils through image_attachment.
 */
public class PictueEditor extends MopubInitilizer implements View.OnClickListener, TurboImageViewListener, Imageutils.ImageAttachmentListener {

    /**
     * Static, so it outlives this activity instance; the only write here is "0" in
     * image_attachment.
     */
    public static String str_image_type = "";
    /**
     * Becomes true on the first onClick; onBackPressed reads it to log "Nothing" for a visit with
     * no taps or "Back" otherwise.
     */
    boolean clickinActivity = false;
    String TAG = "PictureEditor";
    /**
     * Static hand-off between threads: TakeScreenShoot fills it on the UI thread and
     * takeScreenshot reads it on the background thread, then sets it back to null once it has been
     * decoded again.
     */
    public static Bitmap result_bitmap;
    /**
     * Decides the result code in TakeScreenShoot.onPostExecute; takeScreenshot resets it to false
     * first and sets it true only when the temp file decodes to a non-null bitmap.
     */
    private boolean isShotSaved = false;
    private TurboImageView layout_emoticon;
    private Imageutils imageutils;
    private LinearLayout overlay_layout, prisma_layout;
    private RelativeLayout ll_seekbar;
    private ImageView btn_over_1, btn_over_2, btn_over_3, btn_over_4, btn_over_5, btn_over_6, btn_over_7, btn_over_8, btn_over_9, btn_over_10,
            rl_overlay;
    private CircleImageView btn6, btn7, btn8, btn21, btn22, btn23, btn24, btn25, btn26, btn27;
    private ImageView img_save, img_cancel, img_photo;
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    private Bitmap orignal_image, bm_bitmap_from;
    /**
     * int_alpha_value is the overlay opacity step (0 to 10) read by set_alpha; int_adz_type counts
     * every overlay and style tap in onClick; width, widths and height hold the display size in
     * pixels taken in onCreate.
     */
    private int width, int_alpha_value = 0, int_check_num = 0, int_blod = 0, int_italic = 0, int_underline = 0, int_color = 0, int_backPress = 0, height, widths, int_adz_type=0, screenheight;
    private SeekBar bar_value;
    /**
     * bitmap is the current base picture: onCreate, AdsInOverlay and Effect reload it from
     * "bm_prisma", crop and attachment results replace it, and UploadFile encodes it for the
     * server.
     */
    private Bitmap bitmap, bm_bitmap_prisma;
    int bmpwidth, bmphieght;
    /**
     * Copies the seek bar position straight into int_alpha_value and applies it at once, so the
     * overlay opacity follows the drag; only positions 0 to 10 map to distinct opacities in
     * set_alpha.
     */
    SeekBar.OnSeekBarChangeListener onBBlueChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            int_alpha_value = progresValue;
            set_alpha();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Flags read by BackButtonCheck to hide the button for a panel already opened; isSaveClick
     * starts true, so the styles button is hidden until something clears it.
     */
    private boolean isEmjClick = false, isTextClick = false, isSaveClick = true;
    /**
     * Each str_output_N caches the server result URL for one style; the "-1" sentinel means
     * nothing is cached yet, and ApplyEffect compares against it to choose between reloading and
     * uploading.
     */
    private String txt_effects, txt_emo, txt_t, txt_save, txt_share, txt_stickers, txt_overlays, style, status,
            str_output_1 = "-1", str_output_2 = "-1", str_output_3 = "-1", str_output_4 = "-1",
            str_output_5 = "-1", str_output_6 = "-1", str_output_7 = "-1", str_output_8 = "-1", str_output_9 = "-1", str_output_10 = "-1",
            str_output_11 = "-1", str_output_12 = "-1",str_output_13 = "-1",str_output_14 = "-1", str_output_15 = "-1",str_output_16 = "-1",
            str_output_17 = "-1", str_output_18 = "-1", str_output_19 = "-1",str_output_20 = "-1", str_output_21 = "-1",str_output_22 = "-1",
            str_output_23 = "-1", str_output_24 = "-1", str_output_25 = "-1",str_output_26 = "-1", str_output_27 = "-1";

    /**
     * Written by BackTask.onPreExecute and by Upload from ConnectionDetector;
     * BackTask.doInBackground and onPostExecute read the value captured before the background
     * step.
     */
    private Boolean isInternetPresent = false;

    private ProgressDialog prgDialog;
    private ConnectionDetector cd;
    private Boolean isEffect = true;
    private EffectActivity effects = new EffectActivity();
    /**
     * Request codes told apart in onActivityResult; any other code is treated as an Imageutils
     * camera or gallery result.
     */
    private static final int PRISMA_REQUEST_CODE = 10;
    private static final int CROP_REQUEST_CODE = 11;
    /**
     * Holds "-1" until BackTask reads the address file; Upload and DeleteImage append endpoint
     * paths to whatever value it has at that moment.
     */
    private String server_url = "-1";
    /**
     * Static copy of the launching intent's "Path" extra, set in onCreate; null when the extra is
     * absent.
     */
    public static String Path = "";
    private String txt_title;
    /**
     * Set by saveBitmap to the file Uri of the last saved JPEG and read by shares to build the
     * send intent.
     */
    private Uri contentUri;
    /**
     * Divides by the density ratio in floating point and then truncates: at densityDpi 480 the
     * ratio is 3.0, so 300 px gives 100 dp; at 420 the ratio is 2.625, so 300 px gives 114.28,
     * returned as 114.
     */
    public static int convertPixelsToDp(int px, Context context) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        int dp = (int) (px / (densityDpi / 160));
        return dp;
    }

    /**
     * Produces a form-ready value: JPEG at quality 100 (any alpha is dropped), then Base64 with
     * DEFAULT flags, which inserts line breaks, then URL encoding so that '+', '/', '=' and the
     * line breaks survive in a form body. If UTF-8 encoding throws, the result is the initial
     * empty string.
     */
    static String ConvertBitmapToString(Bitmap bitmap) {
        String convertedString = "";
        String encodedImage = "";
        ByteArrayOutputStream bYtE = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bYtE);
        byte[] byteArray = bYtE.toByteArray();
        convertedString = Base64.encodeToString(byteArray, Base64.DEFAULT);
        try {
            encodedImage = URLEncoder.encode(convertedString, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before every findViewById below, or they would all return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_editor);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        width = displaymetrics.widthPixels;
        cd = new ConnectionDetector(PictueEditor.this);
        int_backPress = 0;

        loadMopubBannerBottom();
        AlertWithNative_new();
        // The display height is read here in pixels and kept in screenheight, separate from the
        // DisplayMetrics height stored in height.
        Display display = getWindowManager().getDefaultDisplay();
        screenheight = display.getHeight();
        height = displaymetrics.heightPixels;
        widths = displaymetrics.widthPixels;
        Math.round(height / 1.33333);
        img_photo = findViewById(R.id.gallery_image);
        layout_emoticon = findViewById(R.id.turboImageView);
        layout_emoticon.setListener(this);
        img_save = findViewById(R.id.img_save);
        img_save.setOnClickListener(this);
        img_cancel = findViewById(R.id.img_cancel);
        img_cancel.setOnClickListener(this);
        txt_effects = "<font color='#FFFFFF'>" + "Filters" + "</font>";
        txt_emo = "<font color='#FFFFFF'>" + "E-icons" + "</font>";
        txt_t = "<font color='#FFFFFF'>" + "Text" + "</font>";
        txt_save = "<font color='#FFFFFF'>" + "Save" + "</font>";
        txt_share = "<font color='#FFFFFF'>" + "Share" + "</font>";
        txt_stickers = "<font color='#FFFFFF'>" + "Stickers" + "</font>";
        txt_overlays = "<font color='#FFFFFF'>" + "Overlay" + "</font>";
        overlay_layout = findViewById(R.id.overlay_list);
        prisma_layout = findViewById(R.id.prisma_list);
        ll_seekbar = findViewById(R.id.seekbar_side);
        rl_overlay = findViewById(R.id.main_overlay);
        // Any failure while loading the stored picture is shown as a toast and leaves bitmap null,
        // which the check below turns into finish().
        try {
            bitmap = Shared.loadBitmap(PictueEditor.this, "bm_prisma");
        } catch (Exception e) {
            Toast.makeText(PictueEditor.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // finish() does not end onCreate, so the menus and dialog below are still set up when no
        // picture was found; the activity closes after onCreate returns.
        if (bitmap != null) {
            img_photo.setImageBitmap(bitmap);
            bmpwidth = bitmap.getWidth();
            bmphieght = bitmap.getHeight();
        } else
            finish();

        bar_value = findViewById(R.id.bBlue_value);

        // Both panels must be wired before the user can tap; each button is compared by identity
        // in onClick.
        Overlay_Menu();
        Prisma_Menu();

        // Not cancelable, so the user cannot dismiss it while a capture task runs;
        // TakeScreenShoot, saves, shares and DelImage dismiss it.
        prgDialog = new ProgressDialog(PictueEditor.this);
        prgDialog.setMessage(getString(R.string.please_wait));
        prgDialog.setCancelable(false);
        imageutils = new Imageutils(this);
        Path = getIntent().getStringExtra("Path");
        // The bottom navigation only toggles which of the two button panels is visible; see
        // mOnNavigationItemSelectedListener.
        BottomNavigationView bbn = findViewById(R.id.navigation);
        bbn.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

    }

    /**
     * Binds the ten overlay thumbnails with this activity as the click listener, then fills them
     * with small images; the full-size overlays are decoded only on tap in onClick.
     */
    private void Overlay_Menu() {
        btn_over_1 = findViewById(R.id.overlay_1);
        btn_over_1.setOnClickListener(this);
        btn_over_2 = findViewById(R.id.overlay_2);
        btn_over_2.setOnClickListener(this);
        btn_over_3 = findViewById(R.id.overlay_3);
        btn_over_3.setOnClickListener(this);
        btn_over_4 = findViewById(R.id.overlay_4);
        btn_over_4.setOnClickListener(this);
        btn_over_5 = findViewById(R.id.overlay_5);
        btn_over_5.setOnClickListener(this);
        btn_over_6 = findViewById(R.id.overlay_6);
        btn_over_6.setOnClickListener(this);
        btn_over_7 = findViewById(R.id.overlay_7);
        btn_over_7.setOnClickListener(this);
        btn_over_8 = findViewById(R.id.overlay_8);
        btn_over_8.setOnClickListener(this);
        btn_over_9 = findViewById(R.id.overlay_9);
        btn_over_9.setOnClickListener(this);
        btn_over_10 = findViewById(R.id.overlay_10);
        btn_over_10.setOnClickListener(this);
        add_overlay();
    }

    /**
     * Thumbnails use drawables o_1 to o_10, while onClick composites the separate drawables over_1
     * to over_10 with the same numbers.
     */
    private void add_overlay() {
        btn_over_1.setImageResource(R.drawable.o_1);
        btn_over_2.setImageResource(R.drawable.o_2);
        btn_over_3.setImageResource(R.drawable.o_3);
        btn_over_4.setImageResource(R.drawable.o_4);
        btn_over_5.setImageResource(R.drawable.o_5);
        btn_over_6.setImageResource(R.drawable.o_6);
        btn_over_7.setImageResource(R.drawable.o_7);
        btn_over_8.setImageResource(R.drawable.o_8);
        btn_over_9.setImageResource(R.drawable.o_9);
        btn_over_10.setImageResource(R.drawable.o_10);
    }

    /**
     * Binds ten style buttons; onClick maps style_6 to style_8 onto style13 to style15 and
     * style_21 to style_27 onto style33 to style39.
     */
    private void Prisma_Menu() {
        btn6 = findViewById(R.id.style_6);
        btn7 = findViewById(R.id.style_7);
        btn8 = findViewById(R.id.style_8);
        btn21 = findViewById(R.id.style_21);
        btn22 = findViewById(R.id.style_22);
        btn23 = findViewById(R.id.style_23);
        btn24 = findViewById(R.id.style_24);
        btn25 = findViewById(R.id.style_25);
        btn26 = findViewById(R.id.style_26);
        btn27 = findViewById(R.id.style_27);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn21.setOnClickListener(this);
        btn22.setOnClickListener(this);
        btn23.setOnClickListener(this);
        btn24.setOnClickListener(this);
        btn25.setOnClickListener(this);
        btn26.setOnClickListener(this);
        btn27.setOnClickListener(this);
    }

    /**
     * Makes a new bitmap with bmp1's size and config, stretches bmp2 to exactly that size without
     * keeping its aspect ratio or filtering, and draws bmp1 first and bmp2 on top, so bmp1 shows
     * only where bmp2 is transparent. Example: an 800x600 base with a 1080x1080 overlay gives an
     * 800x600 result with the overlay squashed vertically. Any exception, such as running out of
     * memory, returns null and the caller keeps the previous image.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = null;
        try {
            bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
            bmp2 = Bitmap.createScaledBitmap(bmp2, bmp1.getWidth(), bmp1.getHeight(), false);
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmp1, new Matrix(), null);
            canvas.drawBitmap(bmp2, new Matrix(), null);
        } catch (Exception e) {
            e.printStackTrace();
            bmOverlay = null;
        }
        return bmOverlay;
    }

    /**
     * Shows a waiting dialog with the ad layout and stores it in the inherited alertDialog field,
     * the same field that UploadFile and BackTask dismiss when they finish.
     */
    private void ShowLoadImages() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PictueEditor.this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_label_with_ad, null);
        builder.setView(dialogView);
        loadMopubBannerBottom();
        Shared.AdBannerEvent("BannerRequest", this);
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        // Logs the screen view on every resume, not just on the first launch.
        super.onResume();
        recordScreenView();
    }

    /**
     * Three branches by request code: a style result shows Shared.resultBitmap and resets
     * Shared.ClickFromActivity, a crop result replaces the working picture with Shared.CropBitmap,
     * and any other code goes to Imageutils on success (it then calls image_attachment) or closes
     * the screen on cancel. Result codes other than OK and CANCELED are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PRISMA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                bm_bitmap_prisma = Shared.resultBitmap;
                img_photo.setImageBitmap(bm_bitmap_prisma);
                Shared.ClickFromActivity = "NONE";
            }
        } else if (requestCode == CROP_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                bitmap = Shared.CropBitmap;
                orignal_image = Shared.CropBitmap;
                img_photo.setImageBitmap(bitmap);
            }

        } else {
            if (resultCode == Activity.RESULT_OK) {
                imageutils.onActivityResult(requestCode, resultCode, data);
            } else if (resultCode == Activity.RESULT_CANCELED)
                finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Forwards permission results to Imageutils, which issued the permission request for
        // camera or gallery access.
        imageutils.request_permission_result(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-showing progress dialog before the window goes away, so no dialog
        // window outlives the activity.
        if (prgDialog != null && prgDialog.isShowing())
            prgDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Maps steps 0 to 10 linearly to alpha 0.0 to 1.0 (for example, 7 gives 0.7) and applies it to
     * the overlay view rl_overlay; any value outside 0 to 10 falls through every branch and leaves
     * alpha at 0, fully transparent.
     */
    private void set_alpha() {
        float alph = 0;
        if (int_alpha_value == 0)
            alph = 0;
        else if (int_alpha_value == 1)
            alph = (float) 0.1;
        else if (int_alpha_value == 2)
            alph = (float) 0.2;
        else if (int_alpha_value == 3)
            alph = (float) 0.3;
        else if (int_alpha_value == 4)
            alph = (float) 0.4;
        else if (int_alpha_value == 5)
            alph = (float) 0.5;
        else if (int_alpha_value == 6)
            alph = (float) 0.6;
        else if (int_alpha_value == 7)
            alph = (float) 0.7;
        else if (int_alpha_value == 8)
            alph = (float) 0.8;
        else if (int_alpha_value == 9)
            alph = (float) 0.9;
        else if (int_alpha_value == 10)
            alph = 1;
        rl_overlay.setAlpha(alph);
    }

    @Override
    public void onClick(View view) {
        // Set before dispatch, so even the cancel button counts as a click for the back-press
        // analytics.
        clickinActivity = true;
        if (view == img_save) {
            sendAnalyticopt("Save");
            // Capturing ends the screen: TakeScreenShoot finishes the activity in onPostExecute
            // with the result code it decides.
            new TakeScreenShoot().execute();
        } else if (view == img_cancel) {
            sendAnalyticopt("Cancel");
            finish();
        } else if (view == btn_over_1) {
            int_adz_type++;
            // The full overlay resource is decoded again on every tap and composited onto a
            // freshly loaded base, so overlays replace each other rather than stack.
            AdsInOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.over_1));
            sendAnalytic("Overlay_1");
        } else if (view == btn_over_2) {
            int_adz_type++;
            AdsInOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.over_2));
            sendAnalytic("Overlay_2");
        } else if (view == btn_over_3) {
            int_adz_type++;
            AdsInOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.over_3));
            sendAnalytic("Overlay_3");
        } else if (view == btn_over_4) {
            int_adz_type++;
            AdsInOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.over_4));
            sendAnalytic("Overlay_4");
        } else if (view == btn_over_5) {
            int_adz_type++;
            AdsInOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.over_5));
            sendAnalytic("Overlay_5");
        } else if (view == btn_over_6) {
            int_adz_type++;
            AdsInOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.over_6));
            sendAnalytic("Overlay_6");
        } else if (view == btn_over_7) {
            int_adz_type++;
            AdsInOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.over_7));
            sendAnalytic("Overlay_7");
        } else if (view == btn_over_8) {
            int_adz_type++;
            AdsInOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.over_8));
            sendAnalytic("Overlay_8");
        } else if (view == btn_over_9) {
            int_adz_type++;
            AdsInOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.over_9));
            sendAnalytic("Overlay_9");
        } else if (view == btn_over_10) {
            int_adz_type++;
            AdsInOverlay(BitmapFactory.decodeResource(getResources(), R.drawable.over_10));
            sendAnalytic("Overlay_10");
        } else if (view == btn6) {
            int_adz_type++;
            // style must be set before ApplyEffect because UploadFile reads the field later, both
            // to post it and to choose which str_output slot caches the result.
            style = "style13";
            sendAnalytic("style13");
            ApplyEffect(str_output_6, style);

        } else if (view == btn7) {
            int_adz_type++;
            style = "style14";
            sendAnalytic("style14");
            ApplyEffect(str_output_7, style);
        } else if (view == btn8) {
            int_adz_type++;
            style = "style15";
            sendAnalytic("style15");
            ApplyEffect(str_output_8, style);
        } else if (view == btn21) {
            int_adz_type++;
            style = "style33";
            sendAnalytic("style33");
            ApplyEffect(str_output_21, style);
        } else if (view == btn22) {
            int_adz_type++;
            style = "style34";
            sendAnalytic("style34");
            ApplyEffect(str_output_22, style);
        } else if (view == btn23) {
            int_adz_type++;
            style = "style35";
            sendAnalytic("style35");
            ApplyEffect(str_output_23, style);
        } else if (view == btn24) {
            int_adz_type++;
            style = "style36";
            sendAnalytic("style36");
            ApplyEffect(str_output_24, style);
        } else if (view == btn25) {
            int_adz_type++;
            style = "style37";
            sendAnalytic("style37");
            ApplyEffect(str_output_25, style);
        } else if (view == btn26) {
            int_adz_type++;
            style = "style38";
            sendAnalytic("style38");
            ApplyEffect(str_output_26, style);
        } else if (view == btn27) {
            int_adz_type++;
            style = "style39";
            sendAnalytic("style39");
            ApplyEffect(str_output_27, style);
        }
    }

    /**
     * A cached URL (anything but "-1") is loaded with Glide directly. Otherwise a dialog is shown
     * and Effect is posted with zero delay, which queues it on the main looper after this click
     * handler returns, so the dialog is up before the upload chain starts. The parameter s is not
     * read; the style comes from the field.
     */
    private void ApplyEffect(String url, String s) {

        isSaveClick = true;
        if (!url.equalsIgnoreCase("-1")) {
            LoadBitmap(url);
        } else {
            show_native_dialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Effect();
                }
            }, 0);
        }
    }

    /**
     * Reloads the untouched base from storage each time and shows the composite only when
     * overlay() succeeds; on a null base or an exception the displayed image stays as it was.
     */
    private void AdsInOverlay(Bitmap bit_1) {
        try {
            bitmap = Shared.loadBitmap(PictueEditor.this, "bm_prisma");
            if (bitmap == null) return;
            Bitmap bitmap_new = overlay(bitmap, bit_1);
            if (bitmap_new != null)
                img_photo.setImageBitmap(bitmap_new);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets int_alpha_value to full opacity, but the overlay view alpha only changes on the next
     * set_alpha call; Glide loads the URL asynchronously into img_photo, replacing whatever is
     * shown.
     */
    private void LoadBitmap(String url) {
        int_alpha_value = 10;
        Glide.with(PictueEditor.this).load(url).into(img_photo);
    }

    /**
     * Resets the picture and the overlay to a plain, fully opaque state before the upload, so the
     * user sees the base image while the server works; if no stored picture exists, nothing is
     * requested.
     */
    private void Effect() {
        bitmap = Shared.loadBitmap(PictueEditor.this, "bm_prisma");
        if (bitmap == null)
            return;
        int_alpha_value = 10;
        set_alpha();
        img_photo.setImageBitmap(bitmap);
        // BackTask resolves server_url first and only then calls Upload, so the upload never
        // starts before the address is known.
        new  BackTask().execute("https://www.styleserver.example/APPDeveloper/Prisma/PrismaURL.txt");
    }

    /**
     * Checks connectivity again because this also runs after BackTask. The thread-pool executor
     * lets the upload run alongside other AsyncTasks instead of queuing behind them on the default
     * serial executor; the execute() branch is for API levels below Honeycomb.
     */
    private void Upload() {
        try {
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new UploadFile().
                                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url + "/neuralstyle/photoframe.php");
                    } else
                        new UploadFile().execute(server_url + "/neuralstyle/photoframe.php");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                Toast.makeText(this, getString(R.string.no_internet_text), Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Posts the last upload's status value to the delete endpoint, using the same executor choice
     * as Upload.
     */
    private void DeleteImage() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new DelImage().
                        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url + "/neuralstyle/images/outputs/delete.php");
            } else
                new DelImage().execute(server_url + "/neuralstyle/images/outputs/delete.php");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by Imageutils after a pick. The working copies in Shared.CropBitmap, bitmap and
     * orignal_image are Shared.getResizedBitmap(file, 800), while img_photo displays the unresized
     * file. A copy is then written under the JPFD folder of external storage through
     * imageutils.createImage.
     */
    @Override
    public void image_attachment(int from, String filename, Bitmap file, Uri uri) {
        Shared.CropBitmap = Shared.getResizedBitmap(file, 800);
        bitmap = Shared.CropBitmap;
        orignal_image = Shared.CropBitmap;
        img_photo.setImageBitmap(file);
        str_image_type = "0";
        String path = Environment.getExternalStorageDirectory() + File.separator + IMAGE_DIRECTORY_NAME + File.separator;
        imageutils.createImage(file, filename, path, false);
    }

    /**
     * Renders the img_holder view into an ARGB_8888 bitmap of the same size, painting its
     * background first, or white when it has none, so transparent areas come out white in the
     * JPEG. The view must already be laid out: a zero width or height makes createBitmap throw.
     */
    void getScreenSnapShot() {
        View view = findViewById(R.id.img_holder);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        saveBitmap(bitmap);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into Pictures/JPFD and asks the media scanner to
     * index it. The name has one-second resolution, so two saves in the same second (for example
     * both at IMG_20240101_143005.jpg) overwrite each other. A directory or write failure is only
     * logged or swallowed; contentUri is still set and the broadcast still sent.
     */
    public void saveBitmap(Bitmap bitmap) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "JPFD");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("JPFD",
                        "Oops! Failed create " + "JPFD" + " directory");
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        String mImageName = "IMG_" + timeStamp + ".jpg";
        String path = mediaStorageDir.getPath() + File.separator + mImageName;
        mediaFile = new File(path);
        try {
            FileOutputStream outputStream = new FileOutputStream(mediaFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {

        }
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        final File f = new File(path);
        contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Runs on the background thread. It writes result_bitmap as a PNG to Download/tempfile.png,
     * decodes it back into Shared.bm_result_prisma, and deletes the file. A null result_bitmap
     * throws a NullPointerException into the first catch, so isShotSaved stays false and the
     * caller gets RESULT_CANCELED. The Throwable catch also covers OutOfMemoryError while
     * decoding.
     */
    private void takeScreenshot() {
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());
        String mPath = "";
        isShotSaved = false;
        try {
            String FILE_PATH = Environment.getExternalStorageDirectory().toString() + "/Download/tempfile.png";
            mPath = FILE_PATH;

            File imageFile = new File(FILE_PATH);

            FileOutputStream outputStream = new FileOutputStream(imageFile);

            result_bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            outputStream.flush();
            outputStream.close();
            // The decoded copy, not result_bitmap, becomes the shared result, and result_bitmap is
            // released only after the decode has been checked.
            if (imageFile.exists()) {
                Shared.bm_result_prisma = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                isShotSaved = Shared.bm_result_prisma != null;
                result_bitmap = null;
                new File(mPath).delete();
            }



        } catch (Exception e3) {
            Log.d("catttch", "" + e3);
        } catch (Throwable e) {
            Log.d("catttch1", "" + e);
        }
    }

    @Override
    public void onImageObjectSelected(MultiTouchObject multiTouchObject) {
        // called when some item on canvas is selected
    }

    @Override
    public void onCanvasTouched() {
        // called when no item is selected
        layout_emoticon.deselectAll();
    }

    @Override
    public void onImageObjectDropped() {
        // called when an item is dropped on canvas
    }

    /**
     * Splits the capture across threads: the view is read on the UI thread in onPreExecute, the
     * file round trip runs in doInBackground, and the result is delivered in onPostExecute. The
     * Bitmap returned from doInBackground is always null and is not used.
     */
    class TakeScreenShoot extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown only if not already visible, so a second save tap does
            // not stack dialogs.
            if (prgDialog != null)
                if (!prgDialog.isShowing())
                    prgDialog.show();
            try {
                View v1 = findViewById(R.id.frame_holder);
                v1.setDrawingCacheEnabled(true);
                // The drawing cache is copied before caching is turned off, because disabling it
                // frees the cached bitmap. If the view is too large for a cache, getDrawingCache
                // returns null, createBitmap throws, and result_bitmap ends up null.
                result_bitmap = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);
            } catch (Throwable e) {
                result_bitmap = null;
                Log.d("catttch", "" + e);
            }
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            takeScreenshot();
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (prgDialog != null)
                if (prgDialog.isShowing())
                    prgDialog.dismiss();
            Shared.ClickFromActivity = "NONE";
            // The launching intent is returned as the result data, so the caller receives its own
            // extras back together with the result code.
            Intent returnIntent = getIntent();
            setResult(isShotSaved ? RESULT_OK : RESULT_CANCELED, returnIntent);
            finish();
        }
    }

    /**
     * Item bbn_item1 shows the styles panel and bbn_item3 the overlays panel; returning true marks
     * the item as selected, while any other item returns false and stays unselected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.bbn_item1:
                    isSaveClick = true;
                    prisma_layout.setVisibility(View.VISIBLE);
                    overlay_layout.setVisibility(View.GONE);
                    return true;
                case R.id.bbn_item3:
                    isTextClick = true;
                    prisma_layout.setVisibility(View.GONE);
                    overlay_layout.setVisibility(View.VISIBLE);
                    return true;
            }
            return false;
        }
    };

    /**
     * Logs an "editor_picture" event to Firebase Analytics with the category from
     * Shared.str_cat_name and the tapped overlay or style name under "frame_no".
     */
    private void sendAnalytic(String type) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(PictueEditor.this);
        Bundle params = new Bundle();
        params.putString("cat", Shared.str_cat_name);
        params.putString("frame_no", type);
        firebaseAnalytics.logEvent("editor_picture", params);

        Map<String, String> event = new HashMap<>();
        event.put("cat", Shared.str_cat_name);
        event.put("frame_no", type);
    }

    /**
     * Uses the same event name as sendAnalytic but puts the action under "option" instead of
     * "frame_no", so button actions and frame choices are told apart by their parameter key.
     */
    private void sendAnalyticopt(String type) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(PictueEditor.this);

        Bundle params = new Bundle();
        params.putString("cat", Shared.str_cat_name);
        params.putString("option", type);
        firebaseAnalytics.logEvent("editor_picture", params);

        Map<String, String> event = new HashMap<>();
        event.put("cat", Shared.str_cat_name);
        event.put("option", type);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reports the current screen to Firebase Analytics under the name "AlphabetEditor".
     */
    private void recordScreenView() {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "AlphabetEditor", null);
    }

    /**
     * Logs "Nothing" when the user leaves without tapping anything and "Back" otherwise, then
     * finishes without setResult, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        int_backPress = 1;

        if (!clickinActivity)
            sendAnalyticopt("Nothing");
        else
            sendAnalyticopt("Back");



            finish();
    }

    /**
     * Both the capture and the file write happen in onPreExecute on the UI thread, because the
     * view must be drawn there; doInBackground does no work and always reports success.
     * deselectAll runs first so the TurboImageView selection is cleared before the capture.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {

        public saves() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.show();
            layout_emoticon.deselectAll();
            getScreenSnapShot();
        }

        protected Boolean doInBackground(String... urls) {
            return true;
        }

        /**
         * The confirmation dialog is shown whatever happened in saveBitmap; an exception while
         * showing it, for example when the activity is finishing, is ignored.
         */
        protected void onPostExecute(final Boolean success) {
            prgDialog.dismiss();
            try {
                new AlertDialog.Builder(PictueEditor.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.save))
                        .setMessage(getString(R.string.your_image_saved_please_access))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
            } catch (Exception ignored) {
            }
            Shared.ClickFromActivity = "NONE";
        }
    }

    /**
     * Captures and saves exactly as saves does, then offers the file in a share chooser.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {

        public shares() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prgDialog.show();
            layout_emoticon.deselectAll();
            getScreenSnapShot();
        }

        protected Boolean doInBackground(String... urls) {
            return true;
        }

        protected void onPostExecute(final Boolean success) {
            prgDialog.dismiss();
            // Parsing contentUri's string gives an equal Uri; the chooser starts only if a save
            // has set contentUri.
            if (contentUri != null) {
                Uri imageUri = Uri.parse(contentUri.toString());
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/png");
                sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(sendIntent, "Share"));

            }
        }
    }

    /**
     * Builds the back-press dialog with two choices that reopen the styles or overlays panel, plus
     * leave and stay buttons. The choice for a panel already opened is hidden: isSaveClick hides
     * the styles choice, and isEmjClick, which only this dialog's overlays button sets, hides the
     * overlays choice.
     */
    private void BackButtonCheck() {


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PictueEditor.this);
        LayoutInflater inflater = this.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.alert_back_button, null);
        dialogBuilder.setView(dialogView);

        LinearLayout layout_1 = dialogView.findViewById(R.id.len_top);
        TextView text_title = dialogView.findViewById(R.id.text_viewww);

        Button button_1 = dialogView.findViewById(R.id.bt_save);
        button_1.setText(getString(R.string.prisma));

        Button button_2 = dialogView.findViewById(R.id.bt_emt);
        button_2.setText(getString(R.string.overlays));

        Button button_3 = dialogView.findViewById(R.id.bt_text);
        button_3.setVisibility(View.GONE);

        Button button_share = dialogView.findViewById(R.id.bt_share);
        button_share.setVisibility(View.GONE);

        Button button_more = dialogView.findViewById(R.id.bt_more_opt);
        button_more.setVisibility(View.GONE);

        Button button_back = dialogView.findViewById(R.id.bt_back);

        Button button_no = dialogView.findViewById(R.id.bt_no);

        // A local dialog that shadows the inherited alertDialog field; it is final so the button
        // listeners can dismiss it.
        final AlertDialog alertDialog = dialogBuilder.create();

        if (isEmjClick)
            button_2.setVisibility(View.GONE);
        if (isSaveClick)
            button_1.setVisibility(View.GONE);


        text_title.setText(getString(R.string.back_presss_text));
        button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                isSaveClick = true;
                prisma_layout.setVisibility(View.VISIBLE);
                overlay_layout.setVisibility(View.GONE);
            }
        });

        button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                isEmjClick = true;
                overlay_layout.setVisibility(View.VISIBLE);
                prisma_layout.setVisibility(View.GONE);
            }
        });

        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Sends the current picture and style to the server as a form POST and displays the rendered
     * result. The body is built in onPreExecute on the UI thread from the fields bitmap and style
     * as they are at launch.
     */
    @SuppressLint("StaticFieldLeak")
    private class UploadFile extends AsyncTask<String, Void, Void> {
        private BufferedReader reader;
        private String Content;
        String data = "";

        @Override
        protected void onPreExecute() {
            try {
                String img_1 = ConvertBitmapToString(bitmap);
                // The body starts with "&", which leaves an empty first pair. The image value is
                // the raw "data:image/png;base64," prefix followed by the already URL-encoded
                // Base64 text.
                data += "&" + URLEncoder.encode("image", "UTF-8") + "=" + "data:image/png;base64,"
                        + img_1;
                // Style values such as style13 contain only letters and digits, so they are
                // appended without encoding.
                data += "&" + URLEncoder.encode("style", "UTF-8") + "=" + style;

                data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + "ATS";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... uri) {
            try {
                URL url = new URL(uri[0]);
                HttpURLConnection conn = (HttpURLConnection)
                        url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Content-Length counts bytes in the default charset while the writer uses UTF-8;
                // after URL encoding the body is all ASCII, so both counts are the same.
                conn.setRequestProperty("Content-Length", "" + Integer.toString(data.getBytes().length));
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setDoOutput(true);
                OutputStream outputStream = conn.getOutputStream();
                BufferedWriter w = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                w.write(data);
                w.flush();
                w.close();

                // The response lines are joined without separators; any exception in this block
                // leaves Content null, which onPostExecute treats as a busy server.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                Content = sb.toString();

            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                // NOTE: You can call UI Element here.
                if (Content != null) {
                    JSONObject jObj = new JSONObject(Content);
                    status = jObj.getString("status");
                    if ("0".equals(status)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Caches the output URL in the slot for the current style. Example: style
                        // "style34" with status "out.jpg" sets str_output_22 to server_url +
                        // "/neuralstyle/images/outputs/out.jpg", so the next tap on btn22 loads it
                        // directly without uploading again.
                        if (style.equalsIgnoreCase("style2")) {
                            str_output_1 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style7")) {
                            str_output_2 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style8")) {
                            str_output_3 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style11")) {
                            str_output_4 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style12")) {
                            str_output_5 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style13")) {
                            str_output_6 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style14")) {
                            str_output_7 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style15")) {
                            str_output_8 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style16")) {
                            str_output_9 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style17")) {
                            str_output_10 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style20")) {
                            str_output_11 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style21")) {
                            str_output_12 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style22")) {
                            str_output_13 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style23")) {
                            str_output_14 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style25")) {
                            str_output_15 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style26")) {
                            str_output_16 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style28")) {
                            str_output_17 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style30")) {
                            str_output_18 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style31")) {
                            str_output_19 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style24")) {
                            str_output_20 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style33")) {
                            str_output_21 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style34")) {
                            str_output_22 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style35")) {
                            str_output_23 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style36")) {
                            str_output_24 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style37")) {
                            str_output_25 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style38")) {
                            str_output_26 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if (style.equalsIgnoreCase("style39")) {
                            str_output_27 = server_url + "/neuralstyle/images/outputs/" + status;
                        }

                        // Both listener methods return false, so Glide handles the result itself:
                        // on success the image is set into img_photo, and on failure the view's
                        // error handling applies.
                        Glide.with(PictueEditor.this).load(server_url + "/neuralstyle/images/outputs/" + status).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(img_photo);
                    }


                    // Ticks every 650 ms do nothing; the dialog is closed 3.5 seconds after the
                    // response, whether or not Glide has finished loading by then.
                    new CountDownTimer(3500, 650) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (alertDialog != null && alertDialog.isShowing())
                                        alertDialog.dismiss();
                                }
                            });
                        }
                    }.start();
                } else {
                    // When no response was read, the same 3.5-second delay is used before closing
                    // the dialog and showing the busy toast.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            new CountDownTimer(3500, 650) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    try {
                                        if (alertDialog != null && alertDialog.isShowing())
                                            alertDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
                                    } catch (IllegalArgumentException e) {
                                    }
                                }
                            }.start();

                        }
                    });
                }
            } catch (Exception e) {
                // A JSON parse error or a missing "status" key closes the waiting dialog at once
                // and shows no toast.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (alertDialog != null && alertDialog.isShowing())
                            alertDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Asks the server to remove an output by posting status under "imgdel". Before any upload,
     * status is null and the body becomes "&imgdel=null" through string concatenation. The
     * response is read and discarded; only the progress dialog is dismissed afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    private class DelImage extends AsyncTask<String, Integer, Void> {
        private BufferedReader reader;
        String data = "";

        @Override
        protected void onPreExecute() {
            try {
                data += "&" + URLEncoder.encode("imgdel", "UTF-8") + "=" + status;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... uri) {
            try {
                URL url = new URL(uri[0]);
                HttpURLConnection conn = (HttpURLConnection)
                        url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                conn.setRequestProperty("Content-Length", "" + Integer.toString(data.getBytes().length));
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setDoOutput(true);
                OutputStream outputStream = conn.getOutputStream();
                BufferedWriter w = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                w.write(data);
                w.flush();
                w.close();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (Exception ex) {
                Log.d("Alpha", "Exception ----------------------: " + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (prgDialog != null && prgDialog.isShowing())
                prgDialog.dismiss();
        }
    }

    /**
     * Resolves server_url from a remote text file, then starts the upload. If the read fails,
     * server_url keeps its old value and Upload still runs. For example, with the initial "-1" the
     * upload URL becomes "-1/neuralstyle/photoframe.php", new URL throws MalformedURLException,
     * Content stays null, and the busy toast appears.
     */
    @SuppressLint("StaticFieldLeak")
    private class BackTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Connectivity is checked on the UI thread before the background step, and the same
            // captured value decides whether doInBackground reads the file and whether
            // onPostExecute uploads.
            isInternetPresent = cd.isConnectingToInternet();
        }

        @Override
        protected Void doInBackground(String... uri) {
            if (isInternetPresent) {
                try {
                    URL url = new URL(uri[0]);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream inputStream = urlConnection.getInputStream();
                    BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    // the last line of the response is the server address
                    while ((line = r.readLine()) != null) {
                        server_url = line;
                    }
                    // The reader is closed only on success; after an exception the stack trace is
                    // printed and server_url keeps its previous value.
                    r.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // When offline, the waiting dialog is closed and a toast is shown; otherwise Upload
            // runs, which checks connectivity once more before posting.
            if (!isInternetPresent) {

                if (alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
                Toast.makeText(PictueEditor.this, getString(R.string.no_internet_text), Toast.LENGTH_LONG).show();
            } else
                Upload();
        }
    }
}

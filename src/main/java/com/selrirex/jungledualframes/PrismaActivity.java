/*
 * Lets the user crop and rotate a picture taken from Shared.bm_prisma, then sends the square crop
 * to a remote server to be restyled in one of 27 styles and lays the returned image over the input
 * with adjustable opacity. onCreate shows the crop panel first, and pressing crop swaps to the
 * main panel and replaces bitmap with a resized cropped copy. A style tap either reloads that
 * style's cached output URL, or runs the chain Effect, BackTask (reads the server base URL),
 * Upload, UploadFile (posts the image and stores the output URL) and DelImage (asks the server to
 * delete its copy). The yes button captures the composed image area into Shared.bm_result_prisma
 * and finishes with RESULT_OK.
 */
package com.selrirex.jungledualframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.SeekBarCompat;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds on MopubInitilizer, which supplies singleton_admob, loadInterstialAdmob and
 * loadMopubBannerBottom used in onCreate, and declares the AlertWithNative method overridden
 * below.
 */
public class PrismaActivity extends MopubInitilizer implements View.OnClickListener {

    /**
     * Modal dialog shown while a style renders. Each AlertWithNative call creates a new one and
     * replaces this reference; the busy, failure and delete paths dismiss whichever instance is
     * current.
     */
    AlertDialog alertDialog;
    /**
     * status holds the last server reply: "0" means busy, and any other value is the output file
     * name used both in the output URL and in the delete request. style is the last chosen style
     * name, read later by UploadFile to build the body and to pick the cache slot.
     */
    private String status, style, incentivizedPlacementId;
    private SeekBarCompat alpha_seekBar;
    /**
     * Per-button cache of rendered output URLs, where "-1" means not rendered yet. Slots follow
     * button order, not style numbers: str_output_4 belongs to btn4, which uses style11.
     */
    private String str_output_1 = "-1",
            str_output_2 = "-1",
            str_output_3 = "-1",
            str_output_4 = "-1",
            str_output_5 = "-1",
            str_output_6 = "-1",
            str_output_7 = "-1",
            str_output_8 = "-1",
            str_output_9 = "-1",
            str_output_10 = "-1",
            str_output_11 = "-1",
            str_output_12 = "-1",
            str_output_13 = "-1",
            str_output_14 = "-1",
            str_output_15 = "-1",
            str_output_16 = "-1",
            str_output_17 = "-1",
            str_output_18 = "-1",
            str_output_19 = "-1",
            str_output_20 = "-1",
            str_output_21 = "-1",
            str_output_22 = "-1",
            str_output_23 = "-1",
            str_output_24 = "-1",
            str_output_25 = "-1",
            str_output_26 = "-1",
            str_output_27 = "-1";
    /**
     * bitmap is both the displayed input and the image uploaded; it starts as Shared.bm_prisma and
     * becomes the resized crop once the crop button succeeds.
     */
    private Bitmap bitmap, crop_bitmap;
    private Button btn_crop, btn_left, btn_right;
    private CircleImageView btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10, btn11, btn12, btn13,
            btn14, btn15, btn16, btn17, btn18, btn19, btn20, btn21, btn22, btn23, btn24, btn25, btn26, btn27;
    private ConnectionDetector cd;
    private ImageCropView imageCropView;
    private ImageView img_input, img_output, img_yes, img_no;
    private ProgressDialog progress_dialogs;
    private RelativeLayout rl_crop, rl_main;
    /**
     * Stays "-1" until BackTask reads a base URL. Every upload, output and delete URL is formed by
     * appending a path to it.
     */
    private String server_url = "-1";
    private Typeface typeface;
    private Boolean isInternetPresent = false;
    /**
     * Seek bar position from 0 to 10, turned into output opacity by set_alpha.
     */
    private int int_alpha_value = 0;
    private String str_adsPlacement = "";
    /**
     * Incremented by every style tap. The Glide failure path and DelImage set it back to 0 only
     * when it is exactly 2: after taps one and two and a finished render it returns to 0, but with
     * three taps it stays at 3.
     */
    private int int_adz_type = 0;
    private Boolean isAdColonyReady = false;
    /**
     * Cumulative rotation in degrees, minus 90 per left tap and plus 90 per right tap, with no
     * wrap: two left taps give -180. It turns the crop view and is applied again to the cropped
     * bitmap.
     */
    private float int_rotate_left = 0;
    private final String TAG = "InMobi";
    /**
     * Holds the captured view only while takeScreenshot runs. It is set back to null once the PNG
     * has been written and decoded into Shared.bm_result_prisma.
     */
    public static Bitmap result_bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prisma_layout);

        // The ad singleton and the banner and interstitial loads from the base class are set up
        // before any view lookup.
        singleton_admob = SingeltonAdmob.getInstance();
        singleton_admob.loadadmob_Singelton(this);
        loadInterstialAdmob();
        loadMopubBannerBottom();


        img_output = findViewById(R.id.img_output);
        img_input = findViewById(R.id.img_input);

        // The previous screen must fill Shared.bm_prisma before this activity starts. The crop
        // view below shows this bitmap.
        bitmap = Shared.bm_prisma;

        cd = new ConnectionDetector(this);
        img_yes = findViewById(R.id.btn_yes);
        img_yes.setOnClickListener(this);
        img_no = findViewById(R.id.btn_no);
        img_no.setOnClickListener(this);

        btn1 = findViewById(R.id.style_1);
        btn2 = findViewById(R.id.style_2);
        btn3 = findViewById(R.id.style_3);
        btn4 = findViewById(R.id.style_4);
        btn5 = findViewById(R.id.style_5);
        btn6 = findViewById(R.id.style_6);
        btn7 = findViewById(R.id.style_7);
        btn8 = findViewById(R.id.style_8);
        btn9 = findViewById(R.id.style_9);
        btn10 = findViewById(R.id.style_10);
        btn11 = findViewById(R.id.style_11);
        btn12 = findViewById(R.id.style_12);
        btn13 = findViewById(R.id.style_13);
        btn14 = findViewById(R.id.style_14);
        btn15 = findViewById(R.id.style_15);
        btn16 = findViewById(R.id.style_16);
        btn17 = findViewById(R.id.style_17);
        btn18 = findViewById(R.id.style_18);
        btn19 = findViewById(R.id.style_19);
        btn20 = findViewById(R.id.style_20);
        btn21 = findViewById(R.id.style_21);
        btn22 = findViewById(R.id.style_22);
        btn23 = findViewById(R.id.style_23);
        btn24 = findViewById(R.id.style_24);
        btn25 = findViewById(R.id.style_25);
        btn26 = findViewById(R.id.style_26);
        btn27 = findViewById(R.id.style_27);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn10.setOnClickListener(this);
        btn11.setOnClickListener(this);
        btn12.setOnClickListener(this);
        btn13.setOnClickListener(this);
        btn14.setOnClickListener(this);
        btn15.setOnClickListener(this);
        btn16.setOnClickListener(this);
        btn17.setOnClickListener(this);
        btn18.setOnClickListener(this);
        btn19.setOnClickListener(this);
        btn20.setOnClickListener(this);
        btn21.setOnClickListener(this);
        btn22.setOnClickListener(this);
        btn23.setOnClickListener(this);
        btn24.setOnClickListener(this);
        btn25.setOnClickListener(this);
        btn26.setOnClickListener(this);
        btn27.setOnClickListener(this);

        alpha_seekBar = findViewById(R.id.alpha_Seekbar);
        alpha_seekBar.setOnSeekBarChangeListener(AlphaChangeBar);

        rl_main = findViewById(R.id.layout_main);
        rl_crop = findViewById(R.id.crop_layout);

        // The crop panel is shown first and the styling panel stays hidden until the crop button
        // is pressed.
        rl_main.setVisibility(View.GONE);
        rl_crop.setVisibility(View.VISIBLE);

        imageCropView = findViewById(R.id.image);
        imageCropView.setImageBitmap(bitmap);
        // A 1:1 crop frame makes every uploaded image square before it is resized.
        imageCropView.setAspectRatio(1, 1);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        btn_crop = findViewById(R.id.btn_crop);
        btn_crop.setTypeface(typeface);
        btn_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panels are swapped before the scale check below. If the view is still
                // scaling, the main panel appears with no new input image.
                rl_crop.setVisibility(View.GONE);
                rl_main.setVisibility(View.VISIBLE);

                sendGoogleAnalytic("Crop");

                if (!imageCropView.isChangingScale()) {
                    try {
                        // The crop view is turned only with View.setRotation, so the same
                        // cumulative angle is applied to the cropped bitmap. For example, one
                        // right tap rotates the crop by 90 degrees.
                        Bitmap bitmap1 = Shared.rotate(imageCropView.getCroppedImage(), int_rotate_left);
                        // Resizing the crop to 400 by 400 bounds the size of the Base64 body that
                        // UploadFile later sends.
                        crop_bitmap = Shared.getResizedBitmap(bitmap1, 400, 400);

                        str_adsPlacement = "Placement : Crop";

                        // From here on uploads and the input view use the crop, not the original
                        // picture.
                        bitmap = crop_bitmap;
                        img_input.setImageBitmap(bitmap);

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError ignored) {

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        btn_left = findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGoogleAnalytic("Left");
                // Only the crop view's display turns here; the bitmap is rotated when crop is
                // pressed.
                int_rotate_left = int_rotate_left - 90;
                imageCropView.setRotation(int_rotate_left);
            }
        });

        btn_right = findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGoogleAnalytic("Right");
                int_rotate_left = int_rotate_left + 90;
                imageCropView.setRotation(int_rotate_left);
            }
        });

    }

    @Override
    public void AlertWithNative() {
        // The dialog cannot be cancelled by the user, so every render outcome must call dismiss on
        // it. Each call inflates a fresh native list layout as its content.
        alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater factory = getLayoutInflater();
        View dialogView = factory.inflate(R.layout.native_list_view_fragment, null);
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);
        LinearLayout linear = dialogView.findViewById(R.id.linear);
        alertDialog.show();
    }

    /**
     * Only progress changes matter: each one stores the new position and updates the output
     * opacity at once.
     */
    SeekBar.OnSeekBarChangeListener AlphaChangeBar = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int_alpha_value = progress;
            set_alpha();
        }
    };

    @Override
    public void onClick(View view) {
        // Each style branch bumps the tap counter, sets the shared style field before ApplyEffect
        // so UploadFile reads the right name, logs it, then renders with its own cache slot.
        if (view == btn1) {
            int_adz_type++;
            style = "style2";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_1, style);

        } else if (view == btn2) {
            int_adz_type++;
            style = "style7";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_2, style);

        } else if (view == btn3) {
            int_adz_type++;
            style = "style8";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_3, style);

        } else if (view == btn4) {
            int_adz_type++;
            style = "style11";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_4, style);

        } else if (view == btn5) {
            int_adz_type++;
            style = "style12";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_5, style);

        } else if (view == btn6) {
            int_adz_type++;
            style = "style13";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_6, style);

        } else if (view == btn7) {
            int_adz_type++;
            style = "style14";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_7, style);

        } else if (view == btn8) {
            int_adz_type++;
            style = "style15";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_8, style);

        } else if (view == btn9) {
            int_adz_type++;
            style = "style16";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_9, style);

        } else if (view == btn10) {
            int_adz_type++;
            style = "style17";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_10, style);

        } else if (view == btn11) {
            int_adz_type++;
            style = "style20";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_11, style);

        } else if (view == btn12) {
            int_adz_type++;
            style = "style21";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_12, style);

        } else if (view == btn13) {
            int_adz_type++;
            style = "style22";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_13, style);

        } else if (view == btn14) {
            int_adz_type++;
            style = "style23";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_14, style);

        } else if (view == btn15) {
            int_adz_type++;
            style = "style25";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_15, style);

        } else if (view == btn16) {
            int_adz_type++;
            style = "style26";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_16, style);

        } else if (view == btn17) {
            int_adz_type++;
            style = "style28";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_17, style);

        } else if (view == btn18) {
            int_adz_type++;
            style = "style30";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_18, style);

        } else if (view == btn19) {
            int_adz_type++;
            style = "style31";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_19, style);

        } else if (view == btn20) {
            int_adz_type++;
            style = "style24";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_20, style);

        } else if (view == btn21) {
            int_adz_type++;
                style = "style33";
                sendGoogleAnalyticFrame(style);
                ApplyEffect(str_output_21, style);

        } else if (view == btn22) {
            int_adz_type++;
            style = "style34";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_22, style);

        } else if (view == btn23) {
            int_adz_type++;
            style = "style35";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_23, style);

        } else if (view == btn24) {
            int_adz_type++;
            style = "style36";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_24, style);

        } else if (view == btn25) {
            int_adz_type++;
            style = "style37";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_25, style);

        } else if (view == btn26) {
            int_adz_type++;
            style = "style38";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_26, style);

        } else if (view == btn27) {
            int_adz_type++;
            style = "style39";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_27, style);

        } else if (view == img_yes) {
            sendGoogleAnalytic("Yes");
            // TakeScreenShoot captures the image area and then finishes the activity with
            // RESULT_OK.
            new TakeScreenShoot().execute();
        } else if (view == img_no) {
            sendGoogleAnalytic("Cancel");
            str_adsPlacement = "Placement : Prisma NoButton";
            load_ads();
            // Finishing without setResult hands the caller Android's default cancelled result, and
            // no image is captured.
            finish();
        }

    }

    // Reuses an already rendered result for the style, otherwise asks the server to render it.
    private void ApplyEffect(String str_output, String style) {
        if (!str_output.equalsIgnoreCase("-1")) {
            LoadBitmap(str_output);
        } else {
            // postDelayed with a delay of 0 runs Effect on a later pass of the main looper, after
            // this click handler returns and the dialog has been shown.
            AlertWithNative();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Effect();
                }
            }, 0);
        }
    }

    /**
     * Shows a cached result without contacting the server. Opacity is reset to position 10, which
     * set_alpha maps to 1.0, and Glide loads the stored URL into the output view.
     */
    private void LoadBitmap(String path) {
        int_alpha_value = 10;
        alpha_seekBar.setProgress(10);
        set_alpha();
        img_output.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(path)
                .into(img_output);
    }

    /**
     * Starts a fresh render. It resets opacity, hides the old output and re-shows the input, then
     * fetches the base URL again, even when server_url is already set from an earlier render.
     */
    private void Effect() {
        int_alpha_value = 10;
        alpha_seekBar.setProgress(10);
        set_alpha();
        img_output.setVisibility(View.GONE);
        img_input.setImageBitmap(bitmap);
        // This text file supplies server_url. Upload only starts in BackTask.onPostExecute, after
        // the read has finished.
        new BackTask().execute("https://www.prisma-server.example/APPDeveloper/Prisma/PrismaURL.txt");
    }

    // Maps the seek bar position (0..10) to the opacity of the styled output.
    private void set_alpha() {
        // Any position outside 0 to 10 matches no branch and leaves alpha at 0, which hides the
        // output. For example, position 7 gives 0.7.
        float alpha = 0.0f;

        if (int_alpha_value == 0) {
            alpha = 0.0f;
        } else if (int_alpha_value == 1) {
            alpha = 0.1f;
        } else if (int_alpha_value == 2) {
            alpha = 0.2f;
        } else if (int_alpha_value == 3) {
            alpha = 0.3f;
        } else if (int_alpha_value == 4) {
            alpha = 0.4f;
        } else if (int_alpha_value == 5) {
            alpha = 0.5f;
        } else if (int_alpha_value == 6) {
            alpha = 0.6f;
        } else if (int_alpha_value == 7) {
            alpha = 0.7f;
        } else if (int_alpha_value == 8) {
            alpha = 0.8f;
        } else if (int_alpha_value == 9) {
            alpha = 0.9f;
        } else if (int_alpha_value == 10) {
            alpha = 1.0f;
        }
        img_output.setAlpha(alpha);
    }

    /**
     * Runs on the main thread after BackTask and checks the connection again. On Honeycomb and
     * later the task goes to the thread pool, so it is not queued behind other AsyncTasks on the
     * default serial executor.
     */
    private void Upload() {
        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // If BackTask could not read a base URL, this becomes
                    // "-1/neuralstyle/photoframe.php". new URL then throws inside doInBackground,
                    // Content stays null, and the user sees the server-busy toast.
                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url + "/neuralstyle/photoframe.php");
                } else {
                    new UploadFile().execute(server_url + "/neuralstyle/photoframe.php");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_text), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the current bitmap and style as a form body and keeps the raw reply in Content.
     * onPostExecute parses the reply and decides the render's outcome.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        String data = "";
        private String Content;
        private BufferedReader reader;

        @Override
        protected void onPreExecute() {

            try {
                // The body is built on the main thread from bitmap and style as they are when the
                // task starts. The image value is already URL-encoded by ConvertBitmapToString,
                // and the style names are plain letters and digits, so they are appended as they
                // are.
                data += "&" + URLEncoder.encode("image", "UTF-8") + "=" + "data:image/png;base64," + ConvertBitmapToString(bitmap);
                data += "&" + URLEncoder.encode("style", "UTF-8") + "=" + style;
                data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + "ATS";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... arg0) {

            try {
                URL url = new URL(arg0[0]);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setUseCaches(false);
                con.setDoInput(true);
                con.setDoOutput(true);
                // Content-Length uses the default charset while the writer uses UTF-8. Every part
                // of the body is ASCII after encoding, so both byte counts are the same.
                con.setRequestProperty("Content-Length", "" + data.getBytes().length);
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setDoOutput(true);

                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();

                // Reply lines are joined with no separators. A single-line JSON reply is expected.
                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String OutputString = "";
                while ((OutputString = reader.readLine()) != null) {
                    sb.append(OutputString);
                }
                Content = sb.toString();

            } catch (Exception ignored) {

            }
            // Any connection, write or read failure is swallowed and leaves Content null, which
            // onPostExecute treats as a busy server.
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            try {
                if (Content != null) {

                    // The reply must be JSON with a "status" key. Bad JSON or a missing key throws
                    // into the catch below, which only dismisses the dialog.
                    JSONObject jsonObject = new JSONObject(Content);
                    status = jsonObject.getString("status");

                    if ("0".equals(status)) {
                        alertDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.server_busy), Toast.LENGTH_SHORT).show();

                    } else {

                        img_output.setVisibility(View.VISIBLE);

                        // The output URL is stored in the slot for this style, so the next tap on
                        // the same button takes the LoadBitmap path. This chain pairs style names
                        // with slots and must stay in step with onClick.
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
                        }else if (style.equalsIgnoreCase("style33")) {
                            str_output_21 = server_url + "/neuralstyle/images/outputs/" + status;
                        }else if (style.equalsIgnoreCase("style34")) {
                            str_output_22 = server_url + "/neuralstyle/images/outputs/" + status;
                        }else if (style.equalsIgnoreCase("style35")) {
                            str_output_23 = server_url + "/neuralstyle/images/outputs/" + status;
                        }else if (style.equalsIgnoreCase("style36")) {
                            str_output_24 = server_url + "/neuralstyle/images/outputs/" + status;
                        }else if (style.equalsIgnoreCase("style37")) {
                            str_output_25 = server_url + "/neuralstyle/images/outputs/" + status;
                        }else if (style.equalsIgnoreCase("style38")) {
                            str_output_26 = server_url + "/neuralstyle/images/outputs/" + status;
                        }else if (style.equalsIgnoreCase("style39")) {
                            str_output_27 = server_url + "/neuralstyle/images/outputs/" + status;
                        }

                        // On success the dialog stays open until DelImage finishes. On failure it
                        // is dismissed right away, and returning false in either callback keeps
                        // Glide's default handling of the target.
                        Glide.with(PrismaActivity.this)
                                .load(server_url + "/neuralstyle/images/outputs/" + status)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        alertDialog.dismiss();
                                        // Same counter reset as in DelImage.onPostExecute, so a
                                        // failed load also ends the render.
                                        if (int_adz_type == 2) {
                                            int_adz_type = 0;
                                            str_adsPlacement = "Placement : onPrismaResult";
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        DeleteImage();
                                        return false;
                                    }
                                })
                                .into(img_output);
                    }
                } else {
                    alertDialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
                alertDialog.dismiss();
            }

        }

    }

    /**
     * Called once Glide has shown the output, so the server copy is no longer needed. It uses the
     * thread pool on Honeycomb and later, like Upload.
     */
    private void DeleteImage() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new DelImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url + "/neuralstyle/images/outputs/delete.php");
            } else {
                new DelImage().execute(server_url + "/neuralstyle/images/outputs/delete.php");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts imgdel set to status to the delete endpoint and reads the reply without using it.
     * onPostExecute dismisses the render dialog whether or not the request succeeded.
     */
    private class DelImage extends AsyncTask<String, Integer, Void> {

        String data = "";
        private BufferedReader reader;

        @Override
        protected void onPreExecute() {
            try {
                // status is read when the task starts, so it is the file name from the reply whose
                // image was just shown.
                data += "&" + URLEncoder.encode("imgdel", "UTF-8") + "=" + status;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... arg0) {

            try {

                URL url = new URL(arg0[0]);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setUseCaches(false);
                con.setDoInput(true);
                con.setDoOutput(true);

                con.setRequestProperty("Content-Length", "" + data.getBytes().length);
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setDoOutput(true);

                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();

                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String OutputString = "";
                while ((OutputString = reader.readLine()) != null) {
                    sb.append(OutputString);
                }

            } catch (Exception e) {
                // A failed delete is only logged and does not block the user, because
                // onPostExecute still runs.
                Log.d("Alpha", "Exception ----------------------: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // This dismissal ends a successful render, since the Glide success path leaves the
            // dialog open.
            alertDialog.dismiss();
            if (int_adz_type == 2) {
                int_adz_type = 0;
            }
        }
    }

    /**
     * Compresses at JPEG quality 100 and Base64-encodes the bytes with the DEFAULT flags, which
     * wrap lines. The result is URL-encoded so '+', '/', '=' and line breaks survive the form
     * body. An encoding failure returns an empty string, and a null photo throws.
     */
    static String ConvertBitmapToString(Bitmap photo) {

        String photoStr = "";

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            photoStr = URLEncoder.encode(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return photoStr;
    }

    /**
     * Reads the rendering server's base URL before every upload. Its onPostExecute starts Upload,
     * or reports that there is no connection.
     */
    private class BackTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Connectivity is checked on the main thread. doInBackground and onPostExecute both
            // read the stored result.
            isInternetPresent = cd.isConnectingToInternet();
        }

        @Override
        protected Void doInBackground(String... params) {

            if (isInternetPresent) {
                try {

                    URL url = new URL(params[0]);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    InputStream in = connection.getInputStream();
                    BufferedReader r = new BufferedReader(new InputStreamReader(in));

                    // The last line of the file is the rendering server's base URL
                    String server;
                    // An empty file leaves server_url at its previous value, which is "-1" on the
                    // first render.
                    while ((server = r.readLine()) != null) {
                        server_url = server;
                    }
                    r.close();

                } catch (Exception e) {
                    // A failed read is only printed. Upload still runs because isInternetPresent
                    // was true, and it uses the old server_url.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // With no connection the dialog is dismissed here, so the render ends before any
            // upload.
            if (!isInternetPresent) {
                alertDialog.dismiss();
                Toast.makeText(PrismaActivity.this, getString(R.string.no_internet_text), Toast.LENGTH_LONG).show();
            } else {
                Upload();

            }
        }

    }

    /**
     * Shows a progress dialog around takeScreenshot. doInBackground does nothing, so the capture
     * runs on the main thread in onPostExecute, where views may be touched.
     */
    class TakeScreenShoot extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress_dialogs = new ProgressDialog(PrismaActivity.this);
            progress_dialogs.setMessage(getString(R.string.please_wait));
            progress_dialogs.setCancelable(false);
            progress_dialogs.show();
        }

        @Override
        protected Bitmap doInBackground(String... path) {
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            takeScreenshot();
            if (progress_dialogs.isShowing()) {
                progress_dialogs.dismiss();
            }

            // The launching intent is returned unchanged. The image travels through
            // Shared.bm_result_prisma, not through the intent.
            Intent returnIntent = getIntent();
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Captures layout_image, holding the input and the output at its current opacity. The capture
     * is written as PNG to a timestamp-named file in the cache dir, decoded back into
     * Shared.bm_result_prisma, and the file is then deleted.
     */
    private void takeScreenshot() {
        Date now = new Date();
        String name = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now).toString();

        try {
            String mPath = getCacheDir().toString() + "/" + name + ".png";

            View v1 = findViewById(R.id.layout_image);
            v1.setDrawingCacheEnabled(true);
            // Disabling the drawing cache on the next line drops the cached bitmap, so a copy is
            // taken first.
            result_bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            result_bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            // The shared result is only replaced when the file was written; result_bitmap is then
            // cleared.
            if (imageFile.exists()) {
                Shared.bm_result_prisma = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                result_bitmap = null;

                File filething = new File(mPath);
                filething.delete();
            }
        } catch (Exception e) {
            // Any exception or error, OutOfMemoryError included, ends the activity, and
            // Shared.bm_result_prisma keeps whatever it held before.
            finish();
        } catch (Throwable e) {
            finish();
        }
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void load_ads() {
    }

    private void giveAReward() {
        // AsyncTask.execute must be called on the main thread, so the capture is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new TakeScreenShoot().execute();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A screen event is logged each time the activity becomes visible, not only on first
        // creation.
        TrackEvent("PrismaEditor");
    }

    /**
     * Logs a Firebase "screen" event carrying the screen name under screen_name.
     */
    private void TrackEvent(String screenName) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        final Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        mFirebaseAnalytics.logEvent("screen", params);

        Map<String, String> screenViewBuilder = new HashMap<>();
        screenViewBuilder.put("screen_name", screenName);
    }

    /**
     * Logs a "prisma" event with the button name under option, for crop, rotate, yes and cancel.
     */
    private void sendGoogleAnalytic(String name) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        final Bundle params = new Bundle();
        params.putString("option", name);
        mFirebaseAnalytics.logEvent("prisma", params);

        Map<String, String> screenViewBuilder = new HashMap<>();
        screenViewBuilder.put("option", name);
    }

    /**
     * Shares the "prisma" event name with sendGoogleAnalytic but puts the style name under
     * frame_no, so the two kinds are told apart by key.
     */
    private void sendGoogleAnalyticFrame(String name) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        final Bundle params = new Bundle();
        params.putString("frame_no", name);
        mFirebaseAnalytics.logEvent("prisma", params);

        Map<String, String> screenViewBuilder = new HashMap<>();
        screenViewBuilder.put("frame_no", name);
    }

    /**
     * Logs an "ads_analytics" event with the fixed category PrismaEditor and the ad type under
     * option.
     */
    private void sendGoogleAdsAnalytic(String adsType) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        final Bundle params = new Bundle();
        params.putString("category_name", "PrismaEditor");
        params.putString("option", adsType);
        mFirebaseAnalytics.logEvent("ads_analytics", params);

        Map<String, String> screenViewBuilder = new HashMap<>();
        screenViewBuilder.put("category_name", "PrismaEditor");
        screenViewBuilder.put("option", adsType);
    }

    /**
     * Logs an "ads_error" event with the same category and option keys as sendGoogleAdsAnalytic.
     */
    private void sendGoogleAdsErrorAnalytic(String adsType) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        final Bundle params = new Bundle();
        params.putString("category_name", "PrismaEditor");
        params.putString("option", adsType);
        mFirebaseAnalytics.logEvent("ads_error", params);

        Map<String, String> screenViewBuilder = new HashMap<>();
        screenViewBuilder.put("category_name", "PrismaEditor");
        screenViewBuilder.put("option", adsType);
    }

    /**
     * Shows a message the user cannot dismiss except with OK, and pressing OK also closes the
     * activity.
     */
    private void showAlertMessage(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        builder.show();
    }

}

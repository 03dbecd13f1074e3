/*
 * Runs the styling screen for a portrait frame. It gets a source photo, sends it to a remote
 * styling server, and shows the returned picture over the input; the user can then save, share or
 * add voice to the composed view. The flow is chained through AsyncTasks: startPickerOrEffect
 * either opens the Pix picker (category "ab_") or takes CropBitmapPotrait.cropBitmap, then
 * ApplyEffect runs BackTask to fetch the server base URL. BackTask calls UploadFaceFlag, whose
 * UploadFile posts the image and loads the result URL into img_output. For "ab_", a successful
 * load continues through Create_Bitmap into CropActivity and back into onActivityResult with
 * request code 2. State is shared through fields such as bitmap, server_url and str_output_1 and
 * through static fields on Shared, and the progress dialog opened by BackTask is closed by
 * whichever step ends the chain.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Screenshot;
import com.selrirex.jungledualframes.Utility.SeekBarCompat;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.bumptech.glide.Glide;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.werb.permissionschecker.PermissionChecker;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CommonPrismaSketch extends MopubInitilizer implements View.OnClickListener {
    View content;
    /**
     * bool_add_image turns true once the picker returns a path. bool_add_voice is set only in the
     * "ab_" branch of the voice dialog, and once true, pressing save skips the voice prompt and
     * saves directly.
     */
    boolean bool_add_image = false, bool_add_voice = false;
    private boolean bool_screenshot_saved = false;
    private Bitmap bitmap, bitmapDownload,crop_bitmap;
    private Button img_yes, img_share;
    private String status, style;
    /**
     * "-1" marks that no styled result exists yet. ApplyEffect uploads while it holds "-1"; after
     * UploadFile stores a result URL here, a later ApplyEffect just reloads that URL with Glide
     * instead of uploading again.
     */
    private String str_output_1 = "-1";
    /**
     * Holds "-1" until BackTask reads a line from the config URL. If that fetch fails, every
     * endpoint built from it is not a valid URL, so UploadFile's request throws inside
     * doInBackground, Content stays null, and the user sees the server-busy toast.
     */
    private String server_url = "-1";
    private SeekBarCompat alpha_seekBar;
    /**
     * Seek bar step from 0 to 10; set_alpha maps it to img_output's alpha in tenths, so 10 shows
     * the styled picture fully opaque over img_input.
     */
    private int int_alpha_value = 0;
    private ImageView img_input, img_output;
    private ConnectionDetector cd;
    private Boolean isInternetPresent = false;
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    private ProgressDialog progress_dialog;
    private PermissionChecker permissionChecker;
    /**
     * Request code for the Pix picker; CropActivity uses the fixed code 2, and onActivityResult
     * tells the two apart by these values.
     */
    private int RequestCode = 1;
    /**
     * Guards against starting the picker or effect twice: onCreate clears it before onResume runs,
     * and only the Settings button of the permission dialog sets it back so onResume checks
     * permissions again.
     */
    boolean requestPermission = true;
    private String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Static so that TakeScreenShoot.onPreExecute can fill it on the UI thread and takeScreenshot
     * can write it from the background thread; it is null when the capture failed.
     */
    public static Bitmap result_bitmap;
    private String str_adsPlacement = "";
    private String str_image_path = "";
    /**
     * Only read in the Picasso error callback, which resets it to 0 when it equals 2.
     */
    private int int_adz_type = 0;
    private Boolean isAdColonyReady = false;
    private RelativeLayout rl_main;
    private float int_rotate_left = 0;
    private Dialog builder;
    private Typeface typeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_prisma_layout);
        // Ads are set up before any view lookup, so the banner and interstitial start loading
        // while the permission check runs.
        singleton_admob = SingeltonAdmob.getInstance();
        singleton_admob.loadadmob_Singelton(this);
        loadInterstialAdmob();
        loadMopubBannerBottom();
        permissionChecker = new PermissionChecker(this);
        img_input = findViewById(R.id.img_input);
        img_output = findViewById(R.id.img_output);
        cd = new ConnectionDetector(this);
        img_yes = findViewById(R.id.btn_save);
        img_yes.setOnClickListener(this);
        img_share = findViewById(R.id.btn_share);
        img_share.setOnClickListener(this);
        TextView btn_add_voice = findViewById(R.id.btn_add_voice);
        // The voice button is hidden at once; its listener would only warn about a missing image
        // in the "ab_" category.
        btn_add_voice.setVisibility(View.GONE);
        btn_add_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Shared.str_cat_file_link.equalsIgnoreCase("ab_")) {
                    if (!bool_add_image) {
                        Toast.makeText(CommonPrismaSketch.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        alpha_seekBar = findViewById(R.id.alpha_Seekbar);
        alpha_seekBar.setOnSeekBarChangeListener(AlphaChangeBar);
        // "ab_" and "hh_" results are shown without a fading control, so their output keeps the
        // full alpha set by Effect or LoadBitmap.
        if(Shared.str_cat_file_link.equalsIgnoreCase("ab_")||Shared.str_cat_file_link.equalsIgnoreCase("hh_")){
            alpha_seekBar.setVisibility(View.GONE);
        }

        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the user cannot dismiss it while an upload is in flight; each end of
        // the upload chain dismisses it explicitly.
        progress_dialog.setCancelable(false);
        rl_main = findViewById(R.id.layout_main);

        // The "style" extra is sent unchanged as the model or style form field in UploadFile.
        style = getIntent().getStringExtra("style");

        // Missing permissions are requested first; the result arrives in
        // onRequestPermissionsResult, which starts the flow only when all are granted.
        if (permissionChecker.isLackPermissions(PERMISSIONS)&&requestPermission) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        } else {
            requestPermission = false;
            startPickerOrEffect();
        }
    }

    /**
     * "ab_" frames first pick a photo; the others style the photo CropBitmapPotrait cut.
     */
    private void startPickerOrEffect() {
        // For "ab_" the flow pauses here until the picker result reaches onActivityResult with
        // RequestCode; the other categories already have a cropped bitmap and go straight to
        // styling.
        if(Shared.str_cat_file_link.equalsIgnoreCase("ab_")){
            Pix.start(this, Options.init().setRequestCode(RequestCode));

        }
        else {
            // Reads a static bitmap left by the portrait crop screen; bitmap is the image later
            // encoded and uploaded by UploadFile.
            bitmap = CropBitmapPotrait.cropBitmap;
            img_input.setImageBitmap(bitmap);
            ApplyEffect(str_output_1, style);
        }
    }

    /**
     * Blocking download, so it must run off the UI thread, as Create_Bitmap does. Returns null on
     * any IOException, and also when the stream does not decode as an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, then Base64, then URL-encodes that text so the
     * '+', '/', '=' and line breaks of Base64.DEFAULT survive inside a form body. Returns an empty
     * string if the UTF-8 encoding step fails.
     */
    static String ConvertBitmapToString(Bitmap bitmap) {
        String encodedImage = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byte_arr = baos.toByteArray();
        try {
            encodedImage = URLEncoder.encode(Base64.encodeToString(byte_arr, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedImage;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled; when any permission is denied, a non-cancelable dialog
        // offers Settings or leaving the screen.
        if (requestCode == 0) {
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.enable_permissions))
                        .setPositiveButton(getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Setting the flag before leaving for Settings lets onResume
                                // re-check permissions when the user comes back.
                                requestPermission = true;
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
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
                        .show();
                alertDialog.setCancelable(false);
            } else {
                startPickerOrEffect();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from either the picker or the crop screen closes this screen, as does a result
        // without data.
        if (resultCode == RESULT_CANCELED) {
            finish();
            return;
        }
        if (data == null) {
            finish();
            return;
        }
        // The crop result only swaps the displayed output and hides the input; nothing is uploaded
        // again.
        if (resultCode == RESULT_OK && requestCode == 2) {
            // CropActivity leaves the heart cut of the styled picture in Shared.result_Cropface
            img_output.setImageBitmap(Shared.result_Cropface);
            img_input.setVisibility(View.GONE);
            return;
        }
        if (resultCode == RESULT_OK && requestCode == RequestCode) {
            ArrayList<String> ImagesList = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            // An empty selection keeps the screen open with a toast instead of finishing.
            if(ImagesList.size() == 0){
                Toast.makeText(this, getString(R.string.no_image_selected),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            bool_add_image = true;
            str_image_path = ImagesList.get(0);
            // compressImage returns the path of the image to use, and that path is decoded with
            // default options into bitmap before styling starts.
            str_image_path = Shared.compressImage(str_image_path,CommonPrismaSketch.this);
            File imgFile = new  File(str_image_path);
            BitmapFactory.Options bitmapFctryOptions = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),bitmapFctryOptions);
            img_input.setImageBitmap(bitmap);
            ApplyEffect(str_output_1,style);
        }
        else
        {
            finish();
        }
    }

    /**
     * Draws bmp2 stretched to bmp1's size on top of bmp1, for example a 200x100 bmp2 over an
     * 800x600 bmp1 becomes 800x600 covering it fully where opaque; the result uses bmp1's config.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        bmp2 = Bitmap.createScaledBitmap(bmp2,bmp1.getWidth(), bmp1.getHeight(), false);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        return bmOverlay;
    }

    @Override
    public void onClick(View view) {

        if (view == img_yes) {

            sendGoogleAnalytic("save");
            // The first save asks about recording audio; once bool_add_voice is set, save goes
            // straight to writing the file.
            if (!bool_add_voice) {
                showAlertForVoice(getString(R.string.record_audio), getString(R.string.do_you_want_to_record_audio));
            } else {
                new TakeScreenShoot().execute();
            }
        } else if (view == img_share) {
            sendGoogleAnalytic("share");

            // Share first writes the composed view to disk via getScreenSnapShot, then opens the
            // share screen only if that write produced a URI.
            str_adsPlacement = "Placement : Prisma NoButton";
            new shares().execute();
        }
    }

    private void showAlertForVoice(String Title, String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(Title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // In "ab_" voice needs a picked image first; other categories already have
                        // their input from the crop screen.
                        if (Shared.str_cat_file_link.equalsIgnoreCase("ab_")) {
                            if (bool_add_image) {
                                bool_add_voice = true;
                                sendGoogleAnalytic("btn_add_voice");
                                new AddVoice().execute();
                            } else {
                                Toast.makeText(CommonPrismaSketch.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            sendGoogleAnalytic("btn_add_voice");
                            new AddVoice().execute();
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Declining voice saves the composed view right away.
                        new TakeScreenShoot().execute();
                    }
                });
        builder.show();
    }

    private void ApplyEffect(String str_output_1, String style) {

        // Compares with the "-1" marker: a known result URL is shown directly, otherwise the
        // server URL is fetched and the image uploaded.
        if(!str_output_1.equalsIgnoreCase("-1"))
            LoadBitmap(str_output_1);
        else
            Effect();
    }

    private void LoadBitmap(String str_output_1) {

        // Resets the output to full opacity before loading, so a previous fade from the seek bar
        // does not carry over.
        int_alpha_value = 10;
        alpha_seekBar.setProgress(int_alpha_value);
        set_alpha();
        img_output.setVisibility(View.VISIBLE);

        Glide.with(CommonPrismaSketch.this)
                .load(str_output_1)
                .into(img_output);

    }

    private void Effect() {

        int_alpha_value = 10;
        alpha_seekBar.setProgress(int_alpha_value);
        set_alpha();
        // Starts the chain: BackTask reads the server base URL from this text file and then calls
        // UploadFaceFlag.
        new BackTask().execute("https://www.studio.example/APPDeveloper/Prisma/PrismaURL.txt");
    }

    SeekBar.OnSeekBarChangeListener AlphaChangeBar = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
            // Every change, from the user or from setProgress in LoadBitmap and Effect, goes
            // through set_alpha.
            int_alpha_value = progress;
            set_alpha();
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
        }
    };

    /**
     * Maps the step to alpha in tenths, e.g. progress 7 gives 0.7f; any value outside 0 to 10
     * matches no branch and leaves alpha at 0.
     */
    private void set_alpha() {
        float alpha = 0;
        if (int_alpha_value == 0) {
            alpha = 0f;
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
            alpha = 1;
        }
        img_output.setAlpha(alpha);
    }

    /**
     * Posts to the photoframe endpoint on the thread-pool executor where the API level allows, so
     * it runs in parallel with other AsyncTasks; below Honeycomb it uses plain execute.
     */
    private void Upload() {
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url + "/neuralstyle/photoframe.php");
                else
                    new UploadFile().execute(new String[]{server_url + "/neuralstyle/photoframe.php"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_text), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses the endpoint by category: "ff_" uses faceflag, "hh_" uses animalface_new, and "mp_",
     * "sp_" and "ab_" share neuralstyle/final.php; UploadFile builds the matching form fields for
     * the same categories.
     */
    private void UploadFaceFlag() {
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            try {
                if (Shared.str_cat_file_link.equalsIgnoreCase("ff_")) {
                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url + "/faceflag/index.php");
                } else if (Shared.str_cat_file_link.equalsIgnoreCase("hh_")) {
                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url + "/animalface_new/index.php");
                } else if (Shared.str_cat_file_link.equalsIgnoreCase("mp_")||Shared.str_cat_file_link.equalsIgnoreCase("sp_")||Shared.str_cat_file_link.equalsIgnoreCase("ab_")) {
                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url + "/neuralstyle/final.php");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_text), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Renders layout_image, with its background or white behind it, into a bitmap of the view's
     * current size, so the view must already be laid out; it runs on the UI thread from
     * shares.onPreExecute.
     */
    void getScreenSnapShot() {
        View content = findViewById(R.id.layout_image);

        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(),
                content.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = content.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        content.draw(canvas);

        saveBitmap(bitmap);
    }

    /**
     * Writes result_bitmap into the JPFD folder under public Pictures with a time-stamped name,
     * records the path and URI in Shared, and asks the media scanner to index it. Any Exception or
     * Throwable, including a null result_bitmap or running out of memory, leaves
     * bool_screenshot_saved false.
     */
    private void takeScreenshot() {
        Date now = new Date();
        android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            File mediaStorageDir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    IMAGE_DIRECTORY_NAME);
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME
                            + " directory");
                }
            }

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());
            String imgpath = mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg";

            File imagePath = new File(imgpath);
            FileOutputStream fos = new FileOutputStream(imagePath);
            // Runs on the background thread of TakeScreenShoot; result_bitmap was captured earlier
            // on the UI thread.
            result_bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(imgpath);
            Shared.share_image_path = f.getAbsolutePath();
            Shared.image_shareUri = Uri.fromFile(f);
            intent.setData(Shared.image_shareUri);
            sendBroadcast(intent);
            bool_screenshot_saved = true;

        } catch (Exception e) {
            bool_screenshot_saved = false;
        } catch (Throwable e) {
            bool_screenshot_saved = false;
        }
    }

    public void saveBitmap(Bitmap bitmap) {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root, IMAGE_DIRECTORY_NAME);

        // A failed mkdirs is only logged; the following FileOutputStream then throws and the
        // IOException branch handles it.
        if (!myDir.exists() && !myDir.mkdirs()) {
            Log.d("JPFD", "Oops! Failed create " + "JPFD" + " directory");
        }
        // Names have one-second resolution, in the form IMG_yyyyMMdd_HHmmss.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        String imgpath = myDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        File file = new File(imgpath);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            // Clearing the URI makes shares.onPostExecute skip opening the share screen.
            Shared.image_shareUri = null;
            return;
        }
        // The saved path is also stored in shared preferences under "bm_share".
        Shared.SharedPrefrenceEditValues(CommonPrismaSketch.this, "bm_share", imgpath);

        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imgpath);
        Shared.share_image_path = f.getAbsolutePath();
        Shared.image_shareUri  = Uri.fromFile(f);
        intent.setData(Shared.image_shareUri);
        sendBroadcast(intent);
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
        // When the user returns from Settings, permissions are requested again if any are still
        // missing.
        if (permissionChecker.isLackPermissions(PERMISSIONS)&&requestPermission) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        } else if (requestPermission) {
            // Back from Settings with every permission granted.
            requestPermission = false;
            startPickerOrEffect();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Logs a "screen" event to Firebase Analytics with the given name as screen_name.
     */
    private void TrackEvent(String click) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", click);
        mFirebaseAnalytics.logEvent("screen", bundle);

        Map<String, String> params = new HashMap<String, String>();
        params.put("screen_name", click);
    }

    /**
     * Logs a "common_prisma_sketch" event with the clicked option; used for save, share, voice and
     * rating-dialog actions.
     */
    private void sendGoogleAnalytic(String click) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("options", click);
        mFirebaseAnalytics.logEvent("common_prisma_sketch", bundle);

        Map<String, String> params = new HashMap<String, String>();
        params.put("options", click);
    }

    /**
     * Logs an "ads_error" event tagged with the PrismaEditor category.
     */
    private void sendGoogleAdsErrorAnalytic(String click) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "PrismaEditor");
        bundle.putString("option", click);
        mFirebaseAnalytics.logEvent("ads_error", bundle);

        Map<String, String> params = new HashMap<String, String>();
        params.put("category_name", "PrismaEditor");
        params.put("option", click);
    }

    /**
     * Shows a message whose only button closes the dialog and then this screen.
     */
    private void showAlertMessage(String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        builder.show();
    }

    /**
     * Shown when the server answers "N" or "N1"; its single button closes the dialog and leaves
     * the screen.
     */
    private void NoFaceDialog() {
        builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        builder.setContentView(R.layout.nofacefound);

        TextView txt_main = builder.findViewById(R.id.txt_main);
        txt_main.setTypeface(typeface);

        Button btn_install = builder.findViewById(R.id.btn_install);
        btn_install.setTypeface(typeface);
        btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                builder.dismiss();
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Captures the view on the UI thread in onPreExecute and writes the file in doInBackground,
     * keeping view access on the UI thread and disk work off it.
     */
    class TakeScreenShoot extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_dialog.show();
            // Reset first so a previous successful save cannot mask a failure in this run.
            bool_screenshot_saved = false;
            try {
                View view = findViewById(R.id.layout_image);
                view.setDrawingCacheEnabled(true);
                result_bitmap = Bitmap.createBitmap(view.getDrawingCache());
                view.setDrawingCacheEnabled(false);
            } catch (Throwable e) {
                result_bitmap = null;
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            takeScreenshot();

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bm) {
            super.onPostExecute(bm);
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
            // A failed save closes the screen instead of showing the saved message.
            if (!bool_screenshot_saved) {
                finish();
                return;
            }
            Shared.ClickFromActivity = "NONE";
            ShowMessageSnackBar(getString(R.string.your_image_saved));
        }
    }

    /**
     * Builds a custom non-cancelable dialog from award_popup with white panels; cancel sets
     * Shared.Back, and the other button opens the store listing in a viewer.
     */
    private void ShowMessageSnackBar(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View promptsView = inflater.inflate(R.layout.award_popup, null);
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(false);
        final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        LinearLayout colors = promptsView.findViewById(R.id.colors);
        colors.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout colors1 = promptsView.findViewById(R.id.colors1);
        colors1.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout colors2 = promptsView.findViewById(R.id.colors2);
        colors2.setBackgroundColor(getResources().getColor(R.color.white));

        Button cancel = promptsView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Shared.Back = true;
                alertDialog.dismiss();
                sendGoogleAnalytic("dialog cancel");
            }
        });
        Button sure = promptsView.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                sendGoogleAnalytic("rate_us");
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.show();
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The size is set after show, at 85% width and 70% height of the visible frame, e.g.
        // 1080x1920 gives 918x1344.
        alertDialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * .70f));
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
    }

    /**
     * All real work happens in onPreExecute on the UI thread, because the view must be drawn
     * there; doInBackground does nothing.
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
        protected void onPostExecute(Boolean result) {
            Shared.ClickFromActivity = "ShareBarActivity";
            if(Shared.image_shareUri!=null){
                Intent share_activity = new Intent(CommonPrismaSketch.this,
                        ShareBarActivity.class);
                startActivity(share_activity);
            }

        }
    }

    private class AddVoice extends AsyncTask<String, Void, Boolean> {

        /**
         * Puts a screenshot of the composed view into Shared.PrismaBitmap before AudioActivity
         * opens, so that screen can use it.
         */
        @Override
        protected void onPreExecute() {
            content = findViewById(R.id.layout_image);
            Shared.PrismaBitmap = Screenshot.takeScreenshot(content);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            startActivity(new Intent(CommonPrismaSketch.this, AudioActivity.class));


        }
    }

    /**
     * Form body is built in onPreExecute on the UI thread, posted in doInBackground, and the JSON
     * reply handled in onPostExecute.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {

        private String Content;
        private BufferedReader reader;
        String data = "";


        protected void onPreExecute() {

            try {
                if (Shared.str_cat_file_link.equalsIgnoreCase("ff_")) {
                    // Each field is prefixed with "&", so the body starts with one; the image
                    // field carries the encoded bitmap after a data-URI prefix.
                    data += "&" + URLEncoder.encode("image", "UTF-8") + "=" + ("data:image/png;base64,") + ConvertBitmapToString(bitmap);
                    data += "&" + URLEncoder.encode("model", "UTF-8") + "=" + style;
                } else if (Shared.str_cat_file_link.equalsIgnoreCase("hh_")) {
                    data += "&" + URLEncoder.encode("image", "UTF-8") + "=" + ("data:image/png;base64,") + ConvertBitmapToString(bitmap);
                    // The "hh_" request sends the animal and mask numbers from Shared instead of
                    // the style extra.
                    data += "&" + URLEncoder.encode("model", "UTF-8") + "=" + Shared.animal_number;
                    data += "&" + URLEncoder.encode("mask", "UTF-8") + "=" + Shared.mask_number;

                } else if (Shared.str_cat_file_link.equalsIgnoreCase("mp_")||Shared.str_cat_file_link.equalsIgnoreCase("sp_")||Shared.str_cat_file_link.equalsIgnoreCase("ab_")) {
                    data += "&" + URLEncoder.encode("image", "UTF-8") + "=" + ("data:image/png;base64,") + ConvertBitmapToString(bitmap);
                    data += "&" + URLEncoder.encode("style", "UTF-8") + "=" + style;
                    data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + "DRA";
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Content-Length is set from the already-built body, so data must not change after
                // onPreExecute.
                conn.setRequestProperty("Content-Length", "" + data.getBytes().length);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setDoOutput(true);

                OutputStream outputStream = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                Content = sb.toString();
            } catch (Exception e) {
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            try {
                if (Content != null) {
                    JSONObject jobj = new JSONObject(Content);
                    status = jobj.getString("status");
                    // The "status" field drives the outcome: "0" means busy, "N" or "N1" means no
                    // face, and anything else is the output file name.
                    if ("0".equals(status)) {
                        progress_dialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.server_busy),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (status.equalsIgnoreCase("N")||status.equalsIgnoreCase("N1")) {
                            progress_dialog.dismiss();
                            NoFaceDialog();
                        } else {
                            img_output.setVisibility(View.VISIBLE);
                            if (Shared.str_cat_file_link.equalsIgnoreCase("ff_")) {
                                // The result URL joins the base URL, the category's output folder
                                // and the status, e.g. status "a.jpg" for "ff_" gives server_url +
                                // "/faceflag/a.jpg".
                                str_output_1 = server_url + "/faceflag/" + status;
                            } else if (Shared.str_cat_file_link.equalsIgnoreCase("hh_")) {
                                str_output_1 = server_url + "/animalface_new/" + status;
                                img_input.setVisibility(View.GONE);
                            } else if (Shared.str_cat_file_link.equalsIgnoreCase("mp_")||Shared.str_cat_file_link.equalsIgnoreCase("sp_")||Shared.str_cat_file_link.equalsIgnoreCase("ab_")) {
                                str_output_1 = server_url + "/neuralstyle/images/outputs/" + status;
                            }
                            Picasso.get().load(str_output_1).into(img_output, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // For "ab_" the dialog stays up while Create_Bitmap downloads
                                    // the full image for cropping; other categories are done here.
                                    if(Shared.str_cat_file_link.equalsIgnoreCase("ab_")){
                                        new Create_Bitmap().execute();
                                    }
                                    else
                                        progress_dialog.dismiss();
                                }

                                @Override
                                public void onError(Exception e) {
                                    progress_dialog.dismiss();
                                    if (int_adz_type == 2) {
                                        int_adz_type = 0;
                                        str_adsPlacement = "Placement : onPrismaResult";
                                        Shared.ClickFromActivity = "NONE";
                                    }
                                }
                            });
                        }
                    }
                } else {
                    progress_dialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.server_busy),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                progress_dialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.server_busy),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Downloads the result again as a Bitmap off the UI thread, because CropActivity reads it from
     * Shared.PrismaBitmap; a failed download hands it null.
     */
    public class Create_Bitmap extends AsyncTask<String, String, String> {

        protected String doInBackground(String... params) {
            try {
                bitmapDownload = getBitmapFromURL(str_output_1);

            } catch (Exception e) {
            }

            return null;
        }

        protected void onPostExecute(String Content) {
            progress_dialog.dismiss();
            Shared.PrismaBitmap = bitmapDownload;
            Intent animal_app = new Intent(getApplicationContext(),
                    CropActivity.class);
            // Request code 2 routes the crop result to the branch in onActivityResult that shows
            // Shared.result_Cropface.
            startActivityForResult(animal_app, 2);
        }
    }

    // Fetches the server base URL; the last line of the response wins
    private class BackTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The connection check runs on the UI thread before the dialog shows, and its result
            // decides both whether the fetch runs and what onPostExecute does.
            isInternetPresent = cd.isConnectingToInternet();
            progress_dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            if (isInternetPresent) {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(params[0]).openConnection();
                    InputStream in = c.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line = "";

                    while ((line = reader.readLine()) != null) {
                        server_url = line;
                    }
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(Void unused) {

            if (!isInternetPresent) {
                progress_dialog.dismiss();
                Toast.makeText(CommonPrismaSketch.this, getString(R.string.no_internet_text), Toast.LENGTH_LONG).show();
            } else {
                // Uploading starts only after server_url has been read, since every endpoint is
                // built from it.
                UploadFaceFlag();
            }

        }
    }

}

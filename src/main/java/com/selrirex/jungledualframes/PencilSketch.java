/*
 * Activity that lets the user pick one photo, crop and rotate it to a square, send it to a remote
 * styling server, and lay the styled result over the original with adjustable opacity. onCreate
 * starts the Pix picker. onActivityResult loads the picked image into the crop view, and the crop
 * button turns it into a 400x400 `bitmap`. A style button goes through ApplyEffect: it either
 * reloads a cached result URL or runs the chain BackTask (fetch server address), Upload,
 * UploadFile (POST image and style), a Glide load of the output, and DelImage (ask the server to
 * delete it). These steps share the fields server_url, style, status and progress_dialog; the
 * dialog shown in BackTask is dismissed at whichever step ends the chain. Save and share render
 * img_output to a JPEG under Pictures/JPFD and publish its path through Shared.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.werb.permissionschecker.PermissionChecker;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PencilSketch extends MopubInitilizer implements View.OnClickListener {
    /**
     * Static bitmap filled by TakeScreenShoot.onPreExecute from the drawing cache of layout_image
     * and written to disk by takeScreenshot.
     */
    public static Bitmap result_bitmap;
    private CircleImageView btn21, btn22, btn23, btn24, btn26;
    /**
     * "-1" means no styled output is cached for that button; otherwise it holds the full output
     * URL set in UploadFile.onPostExecute. The buttons map btn21 to style33, btn22 to style34,
     * btn23 to style35, btn24 to style36 and btn26 to style38.
     */
    private String str_output_21 = "-1";
    private String str_output_22 = "-1";
    private String str_output_23 = "-1";
    private String str_output_24 = "-1";
    private String str_output_26 = "-1";
    private ProgressDialog progress_dialog;
    private ConnectionDetector cd;
    /**
     * Refreshed on the UI thread in BackTask.onPreExecute and again in Upload, and read by
     * BackTask's background and post steps.
     */
    private Boolean isInternetPresent = false;
    private ImageCropView imageCropView;
    private ImageView img_input, img_output;
    /**
     * The cropped 400x400 image that is uploaded; it stays null until the crop button succeeds.
     */
    private Bitmap bitmap, crop_bitmap;
    /**
     * Stays "-1" until BackTask reads the address list; each line read overwrites it, so the last
     * line wins.
     */
    private String server_url = "-1";
    private Button img_share, img_yes;
    /**
     * Opacity step from 0 to 10 that set_alpha turns into a view alpha of step/10.
     */
    private int int_alpha_value = 0;
    private SeekBarCompat alpha_seekBar;
    FrameLayout bannerContainer = null;
    private RelativeLayout rl_main, rl_crop;
    private Button btn_crop, btn_right, btn_left;
    private Typeface typeface;
    private String str_adsPlacement = "", str_image_path = "", incentivizedPlacementId;
    /**
     * Counts style taps; it is reset to 0 only when it equals exactly 2 at the end of a Glide
     * failure or a DelImage run.
     */
    private int int_adz_type = 0;
    /**
     * status holds the server's reply value, where "0" means busy and anything else is the output
     * file name that is later used as the delete key; style holds the name of the style last
     * tapped.
     */
    private String status, style;
    private Boolean isAdColonyReady = false;
    /**
     * Running rotation in degrees, always a multiple of 90 and possibly negative; for example, two
     * left taps give -180. It drives both the crop view's display rotation and the rotation of the
     * cropped bitmap.
     */
    private float int_rotate_left = 0;
    /**
     * Folder under the public Pictures directory where saved and shared images are written.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    private final String TAG = "InMobi";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pencil_layout);


        // Ad loading is started before the views are bound, so it runs in parallel with the layout
        // setup.
        singleton_admob = SingeltonAdmob.getInstance();
        singleton_admob.loadadmob_Singelton(this);
        loadInterstialAdmob();
        loadMopubBannerBottom();

        img_input = findViewById(R.id.img_input);
        img_output = findViewById(R.id.img_output);
        cd = new ConnectionDetector(PencilSketch.this);

        img_yes = findViewById(R.id.btn_save);
        img_yes.setOnClickListener(this);

        img_share = findViewById(R.id.btn_share);
        img_share.setOnClickListener(this);
        btn21 = findViewById(R.id.style_21);
        btn22 = findViewById(R.id.style_22);
        btn23 = findViewById(R.id.style_23);
        btn24 = findViewById(R.id.style_24);
        btn26 = findViewById(R.id.style_26);


        btn21.setOnClickListener(this);
        btn22.setOnClickListener(this);
        btn23.setOnClickListener(this);
        btn24.setOnClickListener(this);
        btn26.setOnClickListener(this);

        alpha_seekBar = findViewById(R.id.alpha_Seekbar);
        alpha_seekBar.setOnSeekBarChangeListener(AlphaChangeBar);

        progress_dialog = new ProgressDialog(PencilSketch.this);
        progress_dialog.setMessage(getString(R.string.please_wait));
        progress_dialog.setCancelable(false);

        rl_main = findViewById(R.id.layout_main);
        rl_crop = findViewById(R.id.crop_layout);

        // The screen starts in crop mode, and the main layout is revealed only when the crop
        // button is pressed.
        rl_main.setVisibility(View.GONE);
        rl_crop.setVisibility(View.VISIBLE);

        imageCropView = findViewById(R.id.image);
        // `bitmap` is still null at this point; the picked image reaches the crop view later, in
        // onActivityResult.
        imageCropView.setImageBitmap(bitmap);
        // A 1:1 ratio keeps the crop square, so the later resize to 400x400 does not distort it.
        imageCropView.setAspectRatio(1, 1);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        btn_crop = findViewById(R.id.btn_crop);
        btn_crop.setTypeface(typeface);

        btn_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layouts switch even when the scale check below skips cropping; in that case
                // img_input keeps whatever it showed before.
                rl_crop.setVisibility(View.GONE);
                rl_main.setVisibility(View.VISIBLE);
                sendGoogleAnalytic("Crop");

                if (!imageCropView.isChangingScale()) {
                    try {
                        Bitmap bmp = imageCropView.getCroppedImage();
                        // setRotation only rotates the view on screen, so the same angle is
                        // applied to the cropped pixels here before the resize to 400x400.
                        bmp = Shared.rotate(bmp, int_rotate_left);
                        crop_bitmap = Shared.getResizedBitmap(bmp, 400, 400);
                        str_adsPlacement = "Placement : Crop";
                        bitmap = crop_bitmap;
                        img_input.setImageBitmap(bitmap);

                    } catch (NullPointerException exp) {
                        exp.printStackTrace();

                    } catch (OutOfMemoryError ex) {

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        btn_left = findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGoogleAnalytic("Left");
                // A left tap subtracts 90 degrees and a right tap adds 90; the view shows the
                // angle at once, while the pixels are rotated only at crop time.
                int_rotate_left = int_rotate_left - 90;
                imageCropView.setRotation(int_rotate_left);
            }
        });

        btn_right = findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGoogleAnalytic("Right");
                int_rotate_left = int_rotate_left + 90;
                imageCropView.setRotation(int_rotate_left);
            }
        });

        // Request code 1 is the only code onActivityResult accepts; any other result closes the
        // activity.
        Pix.start(this, Options.init()
                .setRequestCode(1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled pick, missing data, or any result that is not RESULT_OK with request code 1
        // ends the activity, because there would be nothing to crop.
        if (resultCode == RESULT_CANCELED) {
            PencilSketch.this.finish();
        } else if (data == null) {
            PencilSketch.this.finish();
        } else if (resultCode == RESULT_OK
                && requestCode == 1) {
            ArrayList<String> returnValue
                    = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);

            // An empty selection only shows a toast, which leaves the crop view without an image.
            if (returnValue.size() == 0) {
                Toast.makeText(this, getString(R.string.no_image_selected),
                        Toast.LENGTH_SHORT).show();
            } else {
                str_image_path = returnValue.get(0);
                // compressImage returns the path that is actually decoded, and the full decoded
                // image goes into the crop view.
                str_image_path = Shared.compressImage(str_image_path, PencilSketch.this);
                File imgFile = new File(str_image_path);
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap pickedBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                imageCropView.setImageBitmap(pickedBitmap);
            }
        } else {
            PencilSketch.this.finish();
        }
    }


    @Override
    public void onClick(View view) {

        // Each style button bumps the ad counter, stores its style name in the shared `style`
        // field (which UploadFile and its result handler read later), logs the style, and applies
        // it using that button's cached output URL.
        if (view == btn21) {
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

        } else if (view == btn26) {
            int_adz_type++;
            style = "style38";
            sendGoogleAnalyticFrame(style);
            ApplyEffect(str_output_26, style);

        } else if (view == img_yes) {
            // The shares task takes the snapshot and then opens ShareBarActivity only if a share
            // URI exists.
            sendGoogleAnalytic("save");
            (new shares()).execute();
        } else if (view == img_share) {
            sendGoogleAnalytic("share");
            // Share writes the snapshot and sets the shared navigation flag, but it starts no
            // activity here.
            getScreenSnapShot();
            Shared.ClickFromActivity = "ShareBarActivity";

        }
    }


    private void ApplyEffect(String str_path, String str_params) {

        // "-1" is the sentinel for an uncached style, so a second tap on a style that already
        // succeeded reloads its URL without contacting the server again.
        if (!str_path.equalsIgnoreCase("-1")) {
            LoadBitmap(str_path);
        } else {
            Effect();
        }
    }

    private void LoadBitmap(String str_path)
    {
        // Resetting to step 10 gives alpha 1.0, so a cached result always appears fully opaque.
        int_alpha_value=10;
        alpha_seekBar.setProgress(10);
        set_alpha();
        img_output.setVisibility(View.VISIBLE);

        Glide.with(PencilSketch.this).load(str_path)
                .into(img_output);
    }

    private void Effect() {
            // The previous output is hidden and the cropped input is shown while a new result is
            // fetched; the request fetches the address list whose last line becomes server_url.
            int_alpha_value = 10;
            alpha_seekBar.setProgress(10);
            set_alpha();
            img_output.setVisibility(View.GONE);
            img_input.setImageBitmap(bitmap);

            new BackTask().execute("https://www.appserver.example/APPDeveloper/Prisma/PrismaURL.txt");
    }

    private class BackTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            // The connectivity check runs on the UI thread before the background read, and the
            // dialog shown here stays up through the rest of the chain.
            super.onPreExecute();
            isInternetPresent = cd.isConnectingToInternet();
            progress_dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            if (isInternetPresent) {
                try {
                    URL my_url = new URL(params[0]);
                    HttpURLConnection conn = (HttpURLConnection) my_url.openConnection();
                    InputStream in = conn.getInputStream();

                    // The last line of the response is the server address
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // If the read throws, server_url keeps its earlier value, which is "-1" on the
                    // first run.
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

        @Override
        protected void onPostExecute(Void result) {

            // Only the offline case dismisses the dialog here; otherwise Upload continues and a
            // later step dismisses it.
            if (!isInternetPresent) {
                progress_dialog.dismiss();
                Toast.makeText(PencilSketch.this, getString(R.string.no_internet_text), Toast.LENGTH_LONG).show();
            } else {
                Upload();
            }
        }
    }


    private void Upload() {
        // Connectivity is checked again because time may have passed since BackTask's check.
        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {
            try {
                // On API 11 and later the thread pool executor is chosen so the upload does not
                // queue behind other tasks on the serial default executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{server_url + "/neuralstyle/photoframe.php"});
                } else {
                    new UploadFile().execute(server_url + "/neuralstyle/photoframe.php");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(PencilSketch.this, getString(R.string.no_internet_text), Toast.LENGTH_LONG).show();
        }
    }


    private class UploadFile extends AsyncTask<String, Void, Void> {
        private String Content;
        String data = "";
        private BufferedReader reader;

        @Override
        protected void onPreExecute() {
            try {
                // The body is built on the UI thread and starts with "&" before the first pair;
                // the image value is a data URI whose Base64 part ConvertBitmapToString has
                // already URL-encoded.
                data += "&" + URLEncoder.encode("image", "UTF-8") + "=" + "data:image/png;base64," + ConvertBitmapToString(bitmap);
                data += "&" + URLEncoder.encode("style", "UTF-8") + "=" + style;
                data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + "ATS";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");

                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);

                //Send request
                connection.setRequestProperty("Content-Length", "" + data.getBytes().length);
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);

                writer.flush();
                writer.close();

                reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;

                // Response lines are joined without separators; any exception leaves Content null,
                // which onPostExecute reports as a busy server.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                Content = sb.toString();
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (Content != null) {

                    // The reply must be JSON with a "status" key; if parsing fails or the key is
                    // missing, the catch below dismisses the dialog.
                    JSONObject jsonRootObject = new JSONObject(Content);
                    status = jsonRootObject.getString("status");

                    if ("0".equals(status)) {
                        progress_dialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
                    } else {

                        img_output.setVisibility(View.VISIBLE);

                        // The output URL is cached on the button matching the current style. For
                        // example, style35 with status "a.jpg" sets str_output_23 to server_url +
                        // "/neuralstyle/images/outputs/a.jpg".
                        if(style.equalsIgnoreCase("style33")) {
                            str_output_21 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if(style.equalsIgnoreCase("style34")) {
                            str_output_22 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if(style.equalsIgnoreCase("style35")) {
                            str_output_23 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if(style.equalsIgnoreCase("style36")) {
                            str_output_24 = server_url + "/neuralstyle/images/outputs/" + status;
                        } else if(style.equalsIgnoreCase("style38")) {
                            str_output_26 = server_url + "/neuralstyle/images/outputs/" + status;
                        }

                        Glide.with(PencilSketch.this).load(server_url + "/neuralstyle/images/outputs/" + status)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // On a failed load the dialog is closed here, because
                                        // DelImage will not run.
                                        progress_dialog.dismiss();

                                        if(int_adz_type==2) {
                                            int_adz_type = 0;
                                            str_adsPlacement = "Placement : onPrismaResult";
                                            Shared.ClickFromActivity = "NONE";
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // A successful load asks the server to delete the output,
                                        // and the dialog stays open until DelImage finishes;
                                        // returning false lets Glide still place the image into
                                        // img_output.
                                        DeleteImage();
                                        return false;
                                    }
                                })
                                .into(img_output);

                    }
                } else {
                    progress_dialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                progress_dialog.dismiss();
            }
        }
    }


    private void DeleteImage() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The same executor choice as in Upload is made, so the delete request runs in
                // parallel.
                new DelImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{server_url + "/neuralstyle/images/outputs/delete.php"});
            } else {
                new DelImage().execute(server_url + "/neuralstyle/images/outputs/delete.php");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private class DelImage extends AsyncTask<String, Integer, Void> {
        String data = "";
        private BufferedReader reader;

        protected void onPreExecute() {

            try {
                // status is read when the task starts, so the request names the output that was
                // just displayed.
                data += "&" + URLEncoder.encode("imgdel", "UTF-8") + "=" + status;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);

                //Send request
                connection.setRequestProperty("Content-Length", "" + data.getBytes().length);
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();

                //Get Response
                reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                // The delete response is read in full but not inspected; failures are only logged.
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (Exception ex) {
                Log.d("Alpha", "Exception ----------------------: " + ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog closes whether or not the delete succeeded, which ends the chain on the
            // success path.
            progress_dialog.dismiss();

            if(int_adz_type==2) {
                int_adz_type = 0;
                Shared.ClickFromActivity = "NONE";
            }
        }
    }


    static String ConvertBitmapToString(Bitmap bitmap) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] byte_arr = null;
        // The JPEG is encoded at quality 60. Base64.DEFAULT wraps lines and uses '+', '/' and '=',
        // so URL-encoding turns these into percent escapes and the result can go straight into a
        // form body. An unsupported encoding returns an empty string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
        byte_arr = byteArrayOutputStream.toByteArray();
        String imageString = "";
        try {
            imageString = URLEncoder.encode(Base64.encodeToString(byte_arr, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return imageString;
    }


    private void ShowMessageSnackBar(String str_msg) {
        // Builds a non-cancelable dialog from award_popup: cancel sets Shared.Back and the
        // navigation flag, and sure opens the app's store page in a viewer.
        View layout = getLayoutInflater().inflate(R.layout.award_popup, null);
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(PencilSketch.this);
        alertdialog.setView(layout);
        alertdialog.setCancelable(false);
        final AlertDialog dialog = alertdialog.create();
        LinearLayout colors = layout.findViewById(R.id.colors);
        colors.setBackgroundColor(getResources().getColor(R.color.white));

        LinearLayout colors1 = layout.findViewById(R.id.colors1);
        colors1.setBackgroundColor(getResources().getColor(R.color.white));

        LinearLayout colors2 = layout.findViewById(R.id.colors2);
        colors2.setBackgroundColor(getResources().getColor(R.color.white));

        Button cancel = layout.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.Back = true;
                dialog.dismiss();
                Shared.ClickFromActivity = "ShareBarActivity";
            }
        });

        Button sure = layout.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();

        // The size is set after show() so it applies to the created window: 85% of the visible
        // width and 70% of the height, for example 918x1344 on a 1080x1920 frame.
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        dialog.getWindow().setLayout((int) (displayRectangle.width() *
                0.85f), (int) (displayRectangle.height() * 0.7f));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private class shares extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // The snapshot is taken in onPreExecute because it draws a view, which must happen on
            // the UI thread; doInBackground does no work.
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            Shared.ClickFromActivity = "ShareBarActivity";

            // saveBitmap clears image_shareUri when writing fails, so a failed save does not open
            // the share screen.
            if (Shared.image_shareUri != null) {

                Intent intent = new Intent(PencilSketch.this, ShareBarActivity.class);
                startActivity(intent);
            }
        }
    }

    SeekBar.OnSeekBarChangeListener AlphaChangeBar=new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The progress value is used directly as the opacity step, so the seek bar range must
            // stay within 0 to 10 for set_alpha to map it.
            int_alpha_value = progress;
            set_alpha();
        }
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    private void set_alpha()
    {
        float float_alpha=0.0f;

        // Each step maps to step/10; for example, 7 gives 0.7. A value outside 0 to 10 matches no
        // branch and leaves alpha at 0.0, which hides the overlay.
        if(int_alpha_value==0)
        {
            float_alpha=0.0f;
        }
        else if(int_alpha_value==1)
        {
            float_alpha=0.1f;
        }
        else if(int_alpha_value==2)
        {
            float_alpha=0.2f;
        }
        else if(int_alpha_value==3)
        {
            float_alpha=0.3f;
        }
        else if(int_alpha_value==4)
        {
            float_alpha=0.4f;
        }
        else if(int_alpha_value==5)
        {
            float_alpha=0.5f;
        }
        else if(int_alpha_value==6)
        {
            float_alpha=0.6f;
        }
        else if(int_alpha_value==7)
        {
            float_alpha=0.7f;
        }
        else if(int_alpha_value==8)
        {
            float_alpha=0.8f;
        }
        else if(int_alpha_value==9)
        {
            float_alpha=0.9f;
        }
        else if(int_alpha_value==10)
        {
            float_alpha=1.0f;
        }

        img_output.setAlpha(float_alpha);

    }


    void getScreenSnapShot() {
        // Only img_output is drawn, at its current size; the view must already be laid out,
        // because createBitmap rejects a zero width or height.
        View view = findViewById(R.id.img_output);
        Bitmap mutableBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        view.draw(canvas);

        saveBitmap(mutableBitmap);
    }

    private void takeScreenshot() {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        try {
            File mediaStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    IMAGE_DIRECTORY_NAME);
            // A failed mkdirs is only logged, and the later file open then fails and goes to the
            // catch.
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                            + IMAGE_DIRECTORY_NAME + " directory");
                }
            }
            // The timestamp has one-second resolution, so two saves within the same second get the
            // same name and the later one overwrites the earlier.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());
            String mPath = mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg";

            File imageFile = new File(mPath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 60;

            result_bitmap.compress(Bitmap.CompressFormat.PNG, quality,
                    outputStream);

            outputStream.flush();
            outputStream.close();

            Shared.SharedPrefrenceEditValues(PencilSketch.this, "bm_share", mPath);
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(mPath);
            Shared.share_image_path = f.getAbsolutePath();
            Shared.image_shareUri = Uri.fromFile(f);
            mediaScanIntent.setData(Shared.image_shareUri);
            sendBroadcast(mediaScanIntent);

        } catch (Throwable e) {
            finish();

        }
    }


    class TakeScreenShoot extends AsyncTask<String, Void, Bitmap> {
        protected void onPreExecute() {
            super.onPreExecute();

            // The capture runs on the UI thread. createBitmap copies the cache, so turning the
            // cache off afterwards does not affect result_bitmap.
            progress_dialog.show();
            try {
                View v1 = findViewById(R.id.layout_image);
                v1.setDrawingCacheEnabled(true);

                result_bitmap = Bitmap.createBitmap(v1
                        .getDrawingCache());
                v1.setDrawingCacheEnabled(false);
            } catch (Throwable e) {
                result_bitmap = null;
            }
        }

        // Call after onPreExecute method
        protected Bitmap doInBackground(final String... args) {
            // The file is written off the UI thread using the static bitmap captured in
            // onPreExecute.
            takeScreenshot();
            return null;
        }

        protected void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);

            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }

            Shared.ClickFromActivity = "NONE";
            Toast.makeText(PencilSketch.this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
        }

    }

    public void saveBitmap(Bitmap bitmap) {

        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String mPath = mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg";

        File imageFile = new File(mPath);

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(imageFile);
            int quality = 60;
            // The image is stored as JPEG at quality 60. An IOException clears the share URI and
            // returns early, so callers can tell that the save failed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            Shared.image_shareUri = null;
            return;
        }

        // On success the path is stored in preferences under "bm_share" and in Shared, and a media
        // scan broadcast makes the file visible to gallery apps.
        Shared.SharedPrefrenceEditValues(PencilSketch.this, "bm_share", mPath);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mPath);
        Shared.share_image_path = f.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(f);
        mediaScanIntent.setData(Shared.image_shareUri);

        sendBroadcast(mediaScanIntent);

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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // If either the camera or the storage permission is missing, MainActivity is started on a
        // cleared task, which removes this activity from the back stack.
        if (new PermissionChecker(this).isLackPermissions(permissions)) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private void sendGoogleAnalytic(String str_name) {
        // Logs a "pencil_sketch" event whose "options" parameter names the control that was used.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("options", str_name);
        mFirebaseAnalytics.logEvent("pencil_sketch", bundle);

        Map<String, String> eventValue = new HashMap<String, String>();
        eventValue.put("options" , str_name);
    }

    private void sendGoogleAnalyticFrame(String str_frameNo) {
        // Logs the same event name as sendGoogleAnalytic, but puts the style name in a "frame_no"
        // parameter.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("frame_no", str_frameNo);
        mFirebaseAnalytics.logEvent("pencil_sketch", bundle);

        Map<String, String> eventValue = new HashMap<String, String>();
        eventValue.put("frame_no" , str_frameNo);
    }

    private void showAlertMessage(String str_message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(PencilSketch.this);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(str_message);
        alertDialog.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing OK closes the dialog and ends the activity, and the dialog
                        // cannot be dismissed any other way.
                        dialog.cancel();
                        PencilSketch.this.finish();
                    }
                });
        alertDialog.show();
    }
}

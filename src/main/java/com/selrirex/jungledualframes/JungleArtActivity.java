/*
 * Drives a one-photo styling screen. On creation it opens the image picker with request code 1,
 * and the chosen image is compressed and shown in a square crop view. The crop button rotates the
 * crop, resizes it to 400x400 and posts it as a base64 form field to a remote style endpoint
 * through UploadFile. The JSON status in the reply either shows an error (a toast or the no-face
 * dialog) or is appended to an output path that Glide loads into img_orignal, after which
 * int_image_load becomes 1 and the bottom navigation starts responding. Navigation items re-pick,
 * save (first offering an audio step), close, or open more options, and each of these hands
 * snapshots to other screens through static fields of Shared.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Screenshot;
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

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

/**
 * Activity that also listens for bottom navigation taps; onMenuItemSelect and onMenuItemReselect
 * both forward the tapped position to GoNext.
 */
public class JungleArtActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener {

    private final String TAG = "InMobi";
    private ConnectionDetector cd;
    private PermissionChecker permissionChecker;
    /**
     * Guards the permission prompt so onResume asks at most once until the settings button in the
     * denial dialog sets it back to true.
     */
    boolean requestPermission = true;
    private ImageView img_orignal, img_effect;
    private ImageCropView imageCropView;
    /**
     * bitmap holds the 400x400 crop that UploadFile base64-encodes; crop_bitmap is the same object
     * after each crop.
     */
    private Bitmap crop_bitmap, bitmap;
    private Button btn_crop,btn_left,btn_right;
    private RelativeLayout rl_crop, rl_loading;
    private RelativeLayout rl_artistic;
    /**
     * Stays 0 until the styled image request finishes, whether it succeeds or fails, and then
     * becomes 1; navigation taps are ignored while it is 0.
     */
    private int int_image_load = 0;
    /**
     * Used both as the folder name under the public Pictures directory and as the log tag for
     * upload traces.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    private String server_url = "https://203.0.113.10";
    private BottomNavigation mBottomNavigation;
    /**
     * Cumulative rotation in degrees, shared by the crop view's on-screen rotation and the
     * rotation applied to the cropped bitmap; tapping left twice and right once leaves it at 90.
     */
    private float int_rotate_left = 0;
    private String status;
    private String str_image_path = "", str_adsPlacement = "", incentivizedPlacementId;
    private int int_back_press = 0, savePress = 0;
    private Typeface typeface;
    private Boolean isAdColonyReady = false;
    private Toolbar toolbar;
    View content;
    private Dialog builder;



    /**
     * Camera and external-storage write permissions checked together in onResume.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * bool_add_image and bool_add_image1 are set true together once a picked image decodes and
     * gate the voice step; bool_add_voice becomes true once the voice step is taken, after which
     * Save skips the voice prompt.
     */
    boolean bool_add_image = false,bool_add_voice= false,bool_add_image1=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jungle_art);

        // All setup runs inside one try, so an exception in any step silently skips the rest of
        // the setup.
        try {

            permissionChecker = new PermissionChecker(this);

            // Admob Starts
            singleton_admob = SingeltonAdmob.getInstance();
            // Loads the shared ad singleton before requesting the interstitial that depends on it.
            singleton_admob.loadadmob_Singelton(this);
            loadInterstialAdmob();


            typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            int_back_press = 0;

            // Mopub banner
            loadMopubBannerBottom();


            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            setTitle(Shared.str_cat_name);
            TextView btn_add_voice = findViewById(R.id.btn_add_voice);
            // The voice button starts hidden, so its listener only runs if something later makes
            // it visible.
            btn_add_voice.setVisibility(View.GONE);
            btn_add_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recording needs a picked image, so both image flags must be set before the
                    // screen snapshot is taken.
                    if(bool_add_image && bool_add_image1)
                    {
                        bool_add_voice = true;
                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
                        new AddVoice().execute();
                    }
                    else {
                        Toast.makeText(JungleArtActivity.this,getString(R.string.please_select_image_first),Toast.LENGTH_SHORT).show();
                    }
                }
            });

            cd = new ConnectionDetector(this);


            rl_crop = findViewById(R.id.crop_layout);
            rl_artistic = findViewById(R.id.rl_prisma);
            rl_artistic.setVisibility(View.GONE);

            rl_loading = findViewById(R.id.rl_loading);
            rl_loading.setVisibility(View.GONE);

            img_orignal = findViewById(R.id.image_orignal);
            img_effect = findViewById(R.id.image_effect);

            imageCropView = findViewById(R.id.image);
            // A 1:1 ratio keeps the crop square, matching the 400x400 resize done later.
            imageCropView.setAspectRatio(1, 1);

            btn_crop = findViewById(R.id.btn_crop);
            btn_crop.setTypeface(typeface);


            btn_crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Panels switch before the scaling check, so a tap during a pinch gesture
                    // shows the styled panel without cropping or uploading.
                    rl_crop.setVisibility(View.GONE);
                    rl_artistic.setVisibility(View.VISIBLE);
                    mBottomNavigation.setVisibility(View.VISIBLE);

                    if (!imageCropView.isChangingScale()) {
                        // The rotation is applied to the cropped pixels as well, because rotating
                        // the view only changes how it is displayed; after one left tap,
                        // int_rotate_left is 90 and the crop is turned 90 degrees before the
                        // resize.
                        Bitmap bitmap = Shared.rotate(imageCropView.getCroppedImage(), int_rotate_left);
                        crop_bitmap = Shared.getResizedBitmap(bitmap, 400, 400);
                        JungleArtActivity.this.bitmap = crop_bitmap;
                        img_orignal.setImageBitmap(JungleArtActivity.this.bitmap);
                        str_adsPlacement = "Placement : Crop";

                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Go Crop");

                        // Connectivity is checked here only to decide whether to show the loader,
                        // and Upload checks it again before starting the request.
                        if (cd.isConnectingToInternet()) {
                            rl_loading.setVisibility(View.VISIBLE);
                            Upload();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.no_internet_text), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });

            btn_left = findViewById(R.id.btn_left);
            btn_left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each left tap adds 90 degrees and each right tap subtracts 90; the total is
                    // not wrapped, so it can grow past 360 or go below zero.
                    int_rotate_left +=90;
                    imageCropView.setRotation(int_rotate_left);
                }
            });
            btn_right = findViewById(R.id.btn_right);
            btn_right.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int_rotate_left -=90;
                    imageCropView.setRotation(int_rotate_left);
                }
            });


            mBottomNavigation = findViewById(R.id.BottomNavigation);
            if (mBottomNavigation != null) {
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(typeface);
            }
            mBottomNavigation.setVisibility(View.GONE);

            // Resets the load flag and opens the picker with request code 1, which
            // onActivityResult matches to receive the chosen path.
            int_image_load = 0;
            Pix.start(this, Options.init().setRequestCode(1));

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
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

    @Override
    public void onResume() {
        super.onResume();

        // Prompts only when a permission is missing and the guard is set; clearing the guard stops
        // the prompt from reappearing when the activity resumes after the system dialog closes.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        }

        // The connectivity result is discarded here.
        cd.isConnectingToInternet();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only results for request code 0 are handled; any other code is ignored.
        if (requestCode == 0) {
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.enable_permissions))
                        .setPositiveButton(getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Re-arms the guard so that onResume checks and prompts again when
                                // the user returns from the app settings screen.
                                requestPermission = true;
                                dialogInterface.dismiss();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package",
                                        getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // Declining closes the activity, since the camera and storage work
                                // cannot proceed without these permissions.
                                finish();
                            }
                        }).show().setCancelable(false);
            }
        }

    }

    @Override
    public void onMenuItemSelect(int i, int i1) {
        // The second argument is the tapped item's position, and it is ignored until the styled
        // image has finished loading.
        if (int_image_load == 1)
            GoNext(i1);

    }

    @Override
    public void onMenuItemReselect(int i, int i1) {
        if (int_image_load == 1)
            GoNext(i1);

    }

    /**
     * Routes navigation positions: 0 re-picks a photo, 1 saves, 2 closes the activity, 3 opens
     * more options; any other value does nothing.
     */
    private void GoNext(int Selection)
    {
        if (Selection == 0) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera Button 1 Pressed");
            // Hides the styled result and returns to the crop panel before reopening the picker
            // with the same request code 1.
            img_effect.setVisibility(View.GONE);
            rl_crop.setVisibility(View.VISIBLE);
            rl_artistic.setVisibility(View.GONE);
            Pix.start(this, Options.init().setRequestCode(1));

        } else if (Selection == 1) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Save Button Pressed");
            savePress++;

            // The first save asks whether to record audio; once the voice path has been taken,
            // later saves go straight to the share screen.
            if(bool_add_voice == false) {
                showAlertForVoice(getString(R.string.record_audio), getString(R.string.do_you_want_to_record_audio));
            }else {
                new saves().execute();
            }

        } else if (Selection == 2) {
            finish();

        } else if (Selection == 3) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "More");
            Shared.ClickFromActivity2 = "dual_moreoption";
            // The snapshot is written synchronously to the fixed more-options file and sets
            // Shared.image_shareUri, so the next screen opens only if that Uri is set.
            getScreenSnapShot("More");
            if (Shared.image_shareUri != null) {
                startActivity(new Intent(JungleArtActivity.this, MoreOptionsTools.class));
            }
        }
    }

    /**
     * Takes the snapshot on the UI thread in onPreExecute and does no background work, so the only
     * effect of the task is to open the share screen after one background pass, and only if the
     * snapshot produced a Uri.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            return true;
        }


        @Override
        protected void onPostExecute(Boolean result) {

            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(getApplicationContext(), ShareBarActivity.class);
                startActivity(intent);
            }

        }
    }

    /**
     * Same flow as saves, except that it records ShareBarActivity in Shared.ClickFromActivity
     * before launching the share screen.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            return true;
        }


        @Override
        protected void onPostExecute(Boolean result) {

            Shared.ClickFromActivity = "ShareBarActivity";

            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(JungleArtActivity.this, ShareBarActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Captures the image area into Shared.PrismaBitmap before starting the audio screen, so the
     * bitmap is already in the shared static field when that screen starts.
     */
    private class AddVoice extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            content = findViewById(R.id.rl_images);
            Shared.PrismaBitmap = Screenshot.takeScreenshot(content);
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            return true;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            startActivity(new Intent(JungleArtActivity.this, AudioActivity.class));

        }
    }

    /**
     * Non-cancelable prompt: Yes goes to the audio step under the same image check as the voice
     * button, and No saves directly.
     */
    private void showAlertForVoice(String strtitle, String strmsg) {
        android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(JungleArtActivity.this);
        adb.setCancelable(false);
        adb.setTitle(strtitle);
        adb.setMessage(strmsg);
        adb.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if(bool_add_image && bool_add_image1)
                {
                    bool_add_voice = true;
                    TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
                    new AddVoice().execute();
                }
                else {
                    Toast.makeText(JungleArtActivity.this,getString(R.string.please_select_image_first),Toast.LENGTH_SHORT).show();
                }
            }
        });
        adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                new saves().execute();
            }
        });
        adb.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker is treated like a back press, which only finishes the activity when
        // Shared.Back is true.
        if (resultCode == RESULT_CANCELED) {
            onBackPressed();
            return;
        }
        if (data == null)
            return;

        if (resultCode == RESULT_OK && requestCode == 1) {
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);

            // An empty result list shows a toast and leaves the crop view unchanged.
            if(returnValue.size()==0)
            {
                Toast.makeText(this,getString(R.string.no_image_selected),Toast.LENGTH_SHORT).show();
            }
            else {
                str_image_path = Shared.compressImage(returnValue.get(0), JungleArtActivity.this);

                 try {
                    Bitmap bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(),Uri.parse( "file://"+str_image_path));
                     imageCropView.setImageBitmap(bitmap1);
                     // Both image flags are set only after a successful decode; an IOException
                     // leaves them as they were.
                     bool_add_image = bool_add_image1 = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Checks connectivity again, stores the result in Shared.isInternetPresent, and then starts
     * UploadFile with the base URL joined to the url_style string resource.
     */
    private void Upload() {
        Shared.isInternetPresent = cd.isConnectingToInternet();
        if (Shared.isInternetPresent) {
            try {
                // From Honeycomb on, the thread pool executor is used explicitly so the upload
                // does not queue behind other AsyncTasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url + getResources().getString(R.string.url_style));
                } else {
                    new UploadFile().execute(server_url + getResources().getString(R.string.url_style));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "" + getString(R.string.no_internet_text), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the crop and model name, keeps the raw response text in Content, and parses the JSON
     * status on the UI thread.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {

        private BufferedReader reader;
        private String Content;
        String data = "";

        @Override
        protected void onPreExecute() {
            try {
                // Builds the form body on the UI thread before the background work starts; the
                // result has the form &image=data:image/png;base64,<encoded
                // crop>&model=<Shared.str_cat_frame_link>.
                data += "&" + URLEncoder.encode("image", "UTF-8") + "=data:image/png;base64," + Shared.ConvertBitmapToString(bitmap);
                data += "&" + URLEncoder.encode("model", "UTF-8") + "=" + Shared.str_cat_frame_link;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(final String... args) {
            try {

                URL url = new URL(args[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Length", "" + data.getBytes().length);
                conn.setRequestProperty("Connection", "Keep-Alive");

                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();

                // Response lines are concatenated without separators into one string for JSON
                // parsing.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // Any exception before this point leaves Content null, and onPostExecute then
                // reports the server as busy.
                Content = sb.toString();

                Log.d(IMAGE_DIRECTORY_NAME, "---------------------Content: " + Content);

            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Status "0" means server busy, "M" means multiple faces, and "N" or "N2" means no
                // face found; any other value is treated as the output file name. Each error
                // branch hides the loader.
                if (Content != null) {
                    JSONObject json = new JSONObject(Content);
                    status = json.getString("status");
                    if ("0".equals(status)) {
                        rl_loading.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
                    } else if (status.equalsIgnoreCase("M")) {
                        rl_loading.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), getString(R.string.multiple_faces_not_allowed), Toast.LENGTH_SHORT).show();
                    } else if (status.equalsIgnoreCase("N") || status.equalsIgnoreCase("N2")) {
                        rl_loading.setVisibility(View.GONE);
                        NoFaceDialog();
                    } else {
                        Log.d(IMAGE_DIRECTORY_NAME, "---------------------status: " + server_url + getResources().getString(R.string.url_style_output) + status);
                        img_effect.setVisibility(View.VISIBLE);
                        // The status is appended to the base URL and url_style_output resource to
                        // form the styled image address, so a status of "abc" loads base +
                        // url_style_output + "abc".
                        Glide.with(JungleArtActivity.this).load(server_url + getResources().getString(R.string.url_style_output) + status)
                                .listener(new RequestListener<Drawable>() {
                                    // Failure still sets int_image_load to 1, so navigation works
                                    // even when the styled image did not load; returning false
                                    // lets Glide apply its default failure handling.
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        int_image_load = 1;
                                        rl_loading.setVisibility(View.GONE);
                                        setFrame(Shared.str_cat_frame_link);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // On success the flag is set and the loader hidden;
                                        // returning false lets Glide put the drawable into
                                        // img_orignal itself.
                                        int_image_load = 1;
                                        rl_loading.setVisibility(View.GONE);
                                        setFrame(Shared.str_cat_frame_link);
                                        return false;
                                    }
                                }).into(img_orignal);

                    }
                } else {
                    rl_loading.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), getString(R.string.server_busy), Toast.LENGTH_SHORT).show();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                rl_loading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void setFrame(String str_frame_link) {
        if (str_frame_link.equalsIgnoreCase("frame1")) {


        } else if (str_frame_link.equalsIgnoreCase("frame2")) {


        } else if (str_frame_link.equalsIgnoreCase("frame3")) {


        } else if (str_frame_link.equalsIgnoreCase("frame4")) {


        } else if (str_frame_link.equalsIgnoreCase("frame5")) {


        } else if (str_frame_link.equalsIgnoreCase("frame6")) {


        } else if (str_frame_link.equalsIgnoreCase("frame7")) {


        } else if (str_frame_link.equalsIgnoreCase("frame8")) {


        } else if (str_frame_link.equalsIgnoreCase("frame9")) {


        } else if (str_frame_link.equalsIgnoreCase("frame10")) {


        }

    }



    /**
     * Draws the rl_images area through its drawing cache; "More" (any case) goes to a fixed,
     * overwritten file, and anything else goes to a timestamped gallery file. The cache is
     * released only after the save methods return, because the cached bitmap is no longer valid
     * once the cache is destroyed.
     */
    void getScreenSnapShot(String from) {
        View back = findViewById(R.id.rl_images);
        back.setDrawingCacheEnabled(true);
        back.buildDrawingCache(true);

        //get the bitmap
        Bitmap bitmap = back.getDrawingCache();
        if (from.equalsIgnoreCase("More")) {
            saveBitmapMore(bitmap);
        } else {
            saveBitmap(bitmap);
        }
        back.setDrawingCacheEnabled(false);
        back.destroyDrawingCache();
    }

    /**
     * Writes a full-quality JPEG to Pictures/JPFD/temp/IMG_More.jpg, deleting any older copy
     * first, and records the bitmap size and path plus the file Uri in Shared. A null bitmap
     * returns early and leaves the Shared fields unchanged.
     */
    public void saveBitmapMore(Bitmap bitmap) {
        if (bitmap == null)
            return;

        File pictureFileDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME + "/" + "temp");

        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated)
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
        }
        String filename = pictureFileDir.getPath() + File.separator + "IMG_More.jpg";
        File pictureFile = new File(filename);
        if (pictureFile.exists()) {
            pictureFile.delete();
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            Shared.BitmapWidth = bitmap.getWidth();
            Shared.BitmapHeight = bitmap.getHeight();

        } catch (Exception e) {
            // A failed write removes the partial file and clears the Uri, so callers that check
            // image_shareUri skip opening the next screen.
            pictureFile.delete();
            Shared.image_shareUri = null;
            return;
        }
        File imagefile = new File(filename);

        Shared.share_image_path = imagefile.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(imagefile);

    }


    /**
     * Writes a full-quality JPEG named IMG_yyyyMMdd_HHmmss.jpg into Pictures/JPFD, so two saves
     * within the same second write to the same file name.
     */
    public void saveBitmap(Bitmap bitmap) {
        File pictureFileDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated)
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
        }

        String date = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        String filename = pictureFileDir.getPath() + File.separator + "IMG_"
                + date + ".jpg";

        File pictureFile = new File(filename);
        try {
            FileOutputStream outputStream = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();


        } catch (IOException e) {
            pictureFile.delete();
            Shared.image_shareUri = null;
            return;
        }
        // The path is stored in preferences under bm_share, and a media-scanner broadcast is sent
        // so the gallery lists the new file.
        Shared.SharedPrefrenceEditValues(this, "bm_share", filename);
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filename);
        Shared.image_shareUri = Uri.fromFile(f);
        intent.setData(Shared.image_shareUri);
        sendBroadcast(intent);

    }

    /**
     * Builds a non-cancelable rating dialog with white color strips: cancel sets Shared.Back so
     * the back key works again, and the other button opens the app's store page.
     */
    private void ShowMessageSnackBar(String Message) {
        // custom dialog
        final View dialogview = getLayoutInflater().inflate(
                R.layout.award_popup, null);

        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(JungleArtActivity.this);
        dialogBuilder.setView(dialogview);
        dialogBuilder.setCancelable(false);

        final android.app.AlertDialog dialog = dialogBuilder.create();
        LinearLayout colors = dialogview.findViewById(R.id.colors);
        colors.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout colors1 = dialogview.findViewById(R.id.colors1);
        colors1.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout colors2 = dialogview.findViewById(R.id.colors2);
        colors2.setBackgroundColor(getResources().getColor(R.color.white));

        Button buttonSave = dialogview.findViewById(R.id.cancel);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Shared.Back = true;
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "dialog cancel");
            }
        });

        Button buttoncancel = dialogview.findViewById(R.id.sure);
        buttoncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "rate_us");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "com.selrirex.jungledualframes"));
                startActivity(i);

            }
        });

        dialog.show();
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // The dialog is sized against the visible window area; on a 1080x1920 frame it becomes
        // 918x1344 (85% by 70%).
        dialog.getWindow().setLayout(
                (int) (displayRectangle.width() * 0.85f),
                (int) (displayRectangle.height() * 0.70f));

        // A zero-color drawable makes the window background transparent, so only the inflated
        // layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));


    }

    /**
     * Non-cancelable dialog shown when the server finds no face; its button hides the styled
     * result and reopens the crop panel so a different crop can be uploaded.
     */
    private void NoFaceDialog() {
        builder = new Dialog(JungleArtActivity.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        builder.setContentView(R.layout.nofacefound);
        TextView txt_main = builder.findViewById(R.id.txt_main);
        txt_main.setTypeface(typeface);
        Button btn_install = builder.findViewById(R.id.btn_install);
        btn_install.setTypeface(typeface);
        btn_install.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                builder.dismiss();
                img_effect.setVisibility(View.GONE);
                rl_crop.setVisibility(View.VISIBLE);
                rl_artistic.setVisibility(View.GONE);
            }
        });

        builder.setCancelable(false);
        builder.show();
    }


    @Override
    public void onBackPressed() {

        // Back does nothing until Shared.Back is true, and super.onBackPressed is never called;
        // the activity only closes through finish().
        if (Shared.Back == false)
            return;

        finish();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs a screen-view event each time the activity becomes visible.
        TrackEvent("JungleArtActivity");
    }

    /**
     * Sends a Firebase "screen" event with screen_name; the local map is filled but not passed
     * anywhere.
     */
    private void TrackEvent(String screen_name) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString("screen_name", screen_name);
        mFirebaseAnalytics.logEvent("screen", params);


        Map<String, String> params_ = new HashMap();
        params_.put("screen_name", screen_name);

    }

    /**
     * Sends a Firebase "editor" event carrying the category, frame label and option name as string
     * parameters.
     */
    private void TrackEvent(String Category_Name, String Frame_No, String Option_Name) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();
        params.putString("category_name", Category_Name);
        params.putString("frame_no", Frame_No);
        params.putString("option", Option_Name);
        mFirebaseAnalytics.logEvent("editor", params);

        Map<String, String> params_ = new HashMap();
        params_.put("category_name", Category_Name);
        params_.put("frame_no", Frame_No);
        params_.put("option", Option_Name);

    }

    /**
     * Deferred form of navigation position 3: takes the More snapshot before the background pass
     * and opens MoreOptionsTools afterwards, only if a Uri was produced.
     */
    private class MoreOption extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            getScreenSnapShot("More");
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            return true;
        }


        @Override
        protected void onPostExecute(Boolean result) {

            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(JungleArtActivity.this, MoreOptionsTools.class);
                startActivity(intent);
            }
        }
    }


}

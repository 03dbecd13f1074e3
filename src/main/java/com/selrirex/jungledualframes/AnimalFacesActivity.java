/*
 * Lets the user pick a photo, crop it to a square with optional quarter-turn rotation, upload it
 * for a server-side face effect, and then save or share a snapshot of the result. Control runs
 * from the Pix picker (request code 1) through onActivityResult into the crop view, then from the
 * crop button through Upload and UploadFile, whose onPostExecute either loads the effect image
 * with Glide or restores the crop screen. The field int_image_load gates the bottom navigation
 * until an upload result has been handled. The save and share tasks both go through
 * getScreenSnapShot and saveBitmap, which sets Shared.image_shareUri for the share step to read.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.provider.MediaStore;
import android.provider.Settings;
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
import androidx.appcompat.widget.Toolbar;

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

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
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

/**
 * Registers itself as the bottom navigation listener in onCreate, so tab taps arrive in
 * onMenuItemSelect and onMenuItemReselect.
 */
public class AnimalFacesActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener {
    private Toolbar toolbar;
    private ImageCropView imageCropView;
    private Button btn_crop, btn_left, btn_right;
    private Bitmap bitmap, crop_bitmap;
    private RelativeLayout rl_crop, rl_artistic, rl_loading;
    private BottomNavigation mBottomNavigation;
    private ImageView img_effect, img_orignal;
    /**
     * Is 0 until an upload result has been handled and 1 afterwards; while it is 0, bottom
     * navigation taps are ignored.
     */
    private int int_image_load = 0;
    private ConnectionDetector cd;
    private String server_url = "https://203.0.113.10";
    /**
     * Holds the accumulated rotation in degrees, changed by plus or minus 90 on each button press
     * and never wrapped, so three left presses give 270 and a fourth gives 360.
     */
    private float int_rotate_left = 0;
    private String str_image_path = "";
    private String str_adsPlacement = "";
    private SeekBarCompat alpha_seekBar;
    /**
     * Holds the seek bar position, which set_alpha maps from the range 0 to 10 onto view alpha.
     */
    private int int_alpha_value = 0;
    private int int_back_press = 0;
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    private Typeface typeface;
    private PermissionChecker permissionChecker;
    /**
     * Ensures onResume requests permissions only once, until the settings button in the denial
     * dialog sets it back to true.
     */
    boolean requestPermission = true;
    private Dialog builder;
    /**
     * Lists the permissions checked in onResume: camera and external storage writing.
     */
    private String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Holds the last status string parsed from the upload response.
     */
    private String status;
    private Boolean isAdColonyReady = false;
    private String incentivizedPlacementId;
    private final String TAG = "InMobi";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_face);
        Toast.makeText(this, "Animal", Toast.LENGTH_SHORT).show();
        // The whole setup sits in one try block, so an exception at any step skips the remaining
        // steps with no message shown.
        try {
            permissionChecker = new PermissionChecker(this);
            singleton_admob = SingeltonAdmob.getInstance();
            singleton_admob.loadadmob_Singelton(AnimalFacesActivity.this);
            loadInterstialAdmob();
            typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            int_back_press = 0;
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            setTitle(Shared.str_cat_name);
            cd = new ConnectionDetector(this);
            rl_crop = findViewById(R.id.crop_layout);
            rl_artistic = findViewById(R.id.rl_prisma);
            rl_artistic.setVisibility(View.GONE);
            rl_loading = findViewById(R.id.rl_loading);
            rl_loading.setVisibility(View.GONE);
            img_orignal = findViewById(R.id.image_orignal);
            img_effect = findViewById(R.id.image_effect);
            imageCropView = findViewById(R.id.image);
            // Uses a 1:1 crop frame to match the square 400x400 bitmap produced when the crop
            // button is pressed.
            imageCropView.setAspectRatio(1, 1);
            btn_crop = findViewById(R.id.btn_crop);
            btn_crop.setTypeface(typeface);
            btn_crop.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    rl_crop.setVisibility(View.GONE);
                    rl_artistic.setVisibility(View.VISIBLE);
                    // Takes the crop only when no scale gesture is in progress; the layout switch
                    // above happens either way.
                    if (!imageCropView.isChangingScale()) {
                        // Applies the same accumulated angle to the cropped pixels that the
                        // buttons applied to the view, so the bitmap matches what the user saw on
                        // screen.
                        Bitmap bitmap = Shared.rotate(imageCropView.getCroppedImage(), int_rotate_left);
                        // Scales the crop to 400x400 before it is base64-encoded for the upload
                        // body.
                        crop_bitmap = Shared.getResizedBitmap(bitmap, 400, 400);
                        str_adsPlacement = "Placement : Crop";
                        // Stores the crop in the activity field because UploadFile.onPreExecute
                        // reads that field when it builds the request.
                        AnimalFacesActivity.this.bitmap = crop_bitmap;
                        img_orignal.setImageBitmap(AnimalFacesActivity.this.bitmap);
                        // A progress of 10 maps to alpha 1.0 in set_alpha, so the effect layer
                        // starts fully opaque.
                        int_alpha_value = 10;
                        alpha_seekBar.setProgress(int_alpha_value);
                        set_alpha();
                        TrackEvent(Shared.str_cat_name, "Face No: " + Shared.str_frame_number, "Go Crop");
                        // Must run after the bitmap field is set above, since the upload task
                        // encodes whatever that field holds when the task starts.
                        Upload();
                    }

                }
            });
            btn_left = findViewById(R.id.btn_left);
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rotates the view only; the pixels are rotated later in the crop handler
                    // using this same angle.
                    int_rotate_left += 90;
                    imageCropView.setRotation(int_rotate_left);
                }
            });
            btn_right = findViewById(R.id.btn_right);
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int_rotate_left -= 90;
                    imageCropView.setRotation(int_rotate_left);
                }
            });
            mBottomNavigation = findViewById(R.id.BottomNavigation);
            if (mBottomNavigation != null) {
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(typeface);
            }
            alpha_seekBar = findViewById(R.id.alpha_Seekbar);
            alpha_seekBar.setOnSeekBarChangeListener(AlphaChangeBar);
            // Blocks the bottom navigation until the first upload result arrives.
            int_image_load = 0;
            // Request code 1 is the only code onActivityResult acts on.
            Pix.start(AnimalFacesActivity.this, Options.init().setRequestCode(1));
        }catch (Exception e){

        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Asks only when a permission is missing and no request has been made since the flag was
        // last reset.
        if ((permissionChecker.isLackPermissions(PERMISSIONS)) && requestPermission) {
            requestPermission = false;

            permissionChecker.requestPermissions();
        }
    }


    /**
     * Updates the stored value and the effect alpha on every progress change, whether it comes
     * from the user or from setProgress.
     */
    SeekBar.OnSeekBarChangeListener AlphaChangeBar = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int_alpha_value = progress;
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
     * Maps progress 0 to 10 onto alpha 0.0 to 1.0 in steps of one tenth, so 7 gives 0.7; any value
     * outside 0 to 10 keeps the default of 0.0.
     */
    private void set_alpha() {
        float value = 0.0f;
        if (int_alpha_value == 0) {
            value = 0.0f;
        } else if (int_alpha_value == 1) {
            value = 0.1f;
        } else if (int_alpha_value == 2) {
            value = 0.2f;
        } else if (int_alpha_value == 3) {
            value = 0.3f;
        } else if (int_alpha_value == 4) {
            value = 0.4f;
        } else if (int_alpha_value == 5) {
            value = 0.5f;
        } else if (int_alpha_value == 6) {
            value = 0.6f;
        } else if (int_alpha_value == 7) {
            value = 0.7f;
        } else if (int_alpha_value == 8) {
            value = 0.8f;
        } else if (int_alpha_value == 9) {
            value = 0.9f;
        } else if (int_alpha_value == 10) {
            value = 1.0f;
        }

        img_effect.setAlpha(value);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request code 0; on any denial it shows a dialog that cannot be dismissed
        // without choosing one of its two buttons.
        if (requestCode == 0) {
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                new AlertDialog.Builder(AnimalFacesActivity.this).
                        setMessage(getString(R.string.enable_permissions)).
                        setPositiveButton(getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-arms the request so that onResume asks again when the user
                                // returns from the settings screen with a permission still
                                // missing.
                                requestPermission = true;
                                dialog.dismiss();

                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }).
                        setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Closes the activity when the user declines to grant the
                                // permissions.
                                finish();
                            }
                        }).show().setCancelable(false);
            }
        }

    }


    @Override
    public void onMenuItemSelect(int i, int i1) {
        // Select and reselect behave the same, so tapping the current tab again repeats its
        // action, but only after an upload result has set int_image_load to 1.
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
     * Position 0 returns to the crop screen and reopens the picker, 1 saves a snapshot, 2 saves
     * and then shares it, and any other position does nothing.
     */
    private void GoNext(int position) {
        if (position == 0) {
            TrackEvent(Shared.str_cat_name, "Face No: " + Shared.str_frame_number, "Camera Button 1 Pressed");
            img_effect.setVisibility(View.GONE);
            rl_crop.setVisibility(View.VISIBLE);
            rl_artistic.setVisibility(View.GONE);
            Pix.start(AnimalFacesActivity.this, Options.init().setRequestCode(1));


        } else if (position == 1) {
            TrackEvent(Shared.str_cat_name, "Face No: " + Shared.str_frame_number, "Save Button Pressed");
            new saves().execute();


        } else if (position == 2) {
            TrackEvent(Shared.str_cat_name, "Face No: " + Shared.str_frame_number, "Share Button Pressed");
            new shares().execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Is checked before the null-data test, so cancelling the picker always leads to
        // onBackPressed, which closes the activity only when Shared.Back is true.
        if (resultCode == RESULT_CANCELED) {
            onBackPressed();
            return;
        }
        // Also covers a successful result whose intent carries no extras, leaving the crop view
        // unchanged.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            // An empty result list only shows a message and leaves the crop view unchanged.
            if (returnValue.size() == 0) {
                Toast.makeText(this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
            } else {
                // Only the first selected path is used; the compressed file's path is loaded back
                // as a file URI to fill the crop view.
                str_image_path = Shared.compressImage(returnValue.get(0), AnimalFacesActivity.this);
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + str_image_path));
                    imageCropView.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks connectivity first and records the result in the shared static flag; when offline it
     * only shows a toast and no request is sent.
     */
    private void Upload() {
        Shared.isInternetPresent = cd.isConnectingToInternet();

        if (Shared.isInternetPresent) {
            try {
                // On Honeycomb and later this runs on the thread pool executor, so it does not
                // wait behind other AsyncTasks on the default serial executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url + getResources().getString(R.string.url_style));
                else
                    new UploadFile().execute(server_url + getResources().getString(R.string.url_style));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_text), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Renders the rl_images view at its current on-screen size into an ARGB_8888 bitmap, drawing
     * the background first so transparent areas come out white or in the background drawable, and
     * then writes the result to storage.
     */
    void getScreenSnapShot() {
        View screen = findViewById(R.id.rl_images);   // the view you want to capture

        Bitmap myBitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(myBitmap);
        Drawable backgroundDrawable = screen.getBackground();
        if (backgroundDrawable != null) {
            // has background drawable, then draw it on the canvas
            backgroundDrawable.draw(canvas);
        } else {
            // does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // Is drawn after the background so the view's content sits on top of it.
        screen.draw(canvas);
        saveBitmap(myBitmap);
    }

    /**
     * Writes a JPEG at quality 100 to Pictures/JPFD, and on success records the path, sets the
     * shared URI and asks the media scanner to index the file.
     */
    public void saveBitmap(Bitmap bitmap) {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        if (!file.exists() && !file.mkdirs()) {
            // A failed mkdirs is only logged; the FileOutputStream below then fails with
            // FileNotFoundException and the method returns early.
            Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
        }


        // Names files down to the second, so two saves within the same second write to the same
        // file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String path = file.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";

        File imageFile = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            // Clears the shared URI so the share task does not open the share screen after a
            // failed write.
            Shared.image_shareUri = null;
            return;
        } catch (IOException e) {
            // Closes the stream on a write error, ignoring any close failure, before clearing the
            // URI.
            try {
                fos.close();
            } catch (IOException ignored) {
            }
            Shared.image_shareUri = null;
            return;
        }

        // Is reached only after a successful write; the path is stored under the key bm_share.
        Shared.SharedPrefrenceEditValues(this, "bm_share", path);
        // Asks the media scanner to index the new file through its file URI, which is also kept in
        // Shared.image_shareUri for the share step.
        Intent intent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Shared.image_shareUri = Uri.fromFile(new File(path));
        intent.setData(Shared.image_shareUri);
        this.sendBroadcast(intent);
    }

    /**
     * Takes and writes the snapshot in the background, then shows the rate dialog on the UI
     * thread; the Boolean result is always true and is not read.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            getScreenSnapShot();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            ShowMessageSnackBar(getString(R.string.your_image_saved));
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Takes and writes the snapshot in the background, then opens ShareBarActivity only if
     * saveBitmap left a non-null share URI.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            getScreenSnapShot();

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Is null only when saveBitmap took one of its failure branches.
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(AnimalFacesActivity.this, ShareBarActivity.class);
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Builds a dialog from the award_popup layout with white blocks, a cancel button and a rate
     * button; it cannot be cancelled by touching outside it or by pressing back.
     */
    private void ShowMessageSnackBar(String message) {
        LayoutInflater inflater = getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.award_popup, null);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(dialoglayout);
        builder.setCancelable(false);
        final android.app.AlertDialog dialog = builder.create();
        LinearLayout txt_setting = dialoglayout.findViewById(R.id.colors);
        txt_setting.setBackgroundColor(getResources().getColor(R.color.white));

        LinearLayout txt_setting2 = dialoglayout.findViewById(R.id.colors1);
        txt_setting2.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout txt_setting3 = dialoglayout.findViewById(R.id.colors2);
        txt_setting3.setBackgroundColor(getResources().getColor(R.color.white));

        Button cancel = dialoglayout.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the static flag that onBackPressed checks, so after this the back key
                // closes the activity.
                Shared.Back = true;
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "dialog cancel");
            }
        });

        Button sure = dialoglayout.findViewById(R.id.sure);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "rate_us");
                // Opens the app's store listing through an ACTION_VIEW intent after logging the
                // rate choice.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                startActivity(i);
            }
        });

        // Shows the dialog before resizing its window, so the size set below applies to the window
        // once it is on screen.
        dialog.show();
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Sizes the dialog to 85% of the width and 70% of the height of the visible display frame,
        // for example 918x1344 for a 1080x1920 frame.
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * 0.7f));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Posts the cropped image and model link to the server and then shows either the returned
     * effect image or an error state, based on the response's status field.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        String data = "";
        private BufferedReader reader;
        private String Content;

        @Override
        protected void onPreExecute() {
            try {
                // Builds the form body on the UI thread before the background step starts: an
                // image field holding a PNG data URI of the bitmap field, then a model field; only
                // the field names pass through URLEncoder.
                data += "&" + URLEncoder.encode("image", "UTF-8") + "=" + "data:image/png;base64," + Shared.ConvertBitmapToString(bitmap);
                data += "&" + URLEncoder.encode("model", "UTF-8") + "=" + Shared.str_cat_frame_link;

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... sUrl) {
            try {
                URL url = new URL(sUrl[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");

                conn.setUseCaches(false);

                conn.setDoInput(true); // Allow Inputs
                conn.setDoOutput(true); // Allow Outputs

                // Sets the length from the body's bytes in the platform default charset, while the
                // writer below encodes the body as UTF-8.
                conn.setRequestProperty("Content-Length", "" + data.getBytes().length);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();
                // Reads the response only after the writer has been closed, which completes the
                // request body.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                // Remains null if any step above throws, and onPostExecute then takes the
                // server-busy branch.
                Content = sb.toString();
                Log.d(IMAGE_DIRECTORY_NAME, "---------------------Content: " + Content);

            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                // Any exception here, such as a response without a status field, is caught and
                // printed, and none of the views change.
                if (Content != null) {

                    JSONObject json_effect = new JSONObject(Content);
                    status = json_effect.getString("status");
                    // Status 0 means the server is busy; the crop screen is restored so the user
                    // can try again.
                    if ("0".equals(status)) {
                        rl_loading.setVisibility(View.GONE);
                        int_image_load = 1;
                        img_effect.setVisibility(View.GONE);
                        rl_crop.setVisibility(View.VISIBLE);
                        rl_artistic.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
                    } else if (status.equalsIgnoreCase("M")) {
                        rl_loading.setVisibility(View.GONE);
                        int_image_load = 1;
                        img_effect.setVisibility(View.GONE);
                        rl_crop.setVisibility(View.VISIBLE);
                        rl_artistic.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), getString(R.string.multiple_faces_not_allowed), Toast.LENGTH_SHORT).show();
                    } else if (!status.equalsIgnoreCase("N") && !status.equalsIgnoreCase("N2")) {
                        img_effect.setVisibility(View.VISIBLE);
                        // For example, a status of abc.jpg loads the server address plus the
                        // url_style_output string plus abc.jpg into the effect view.
                        Glide.with(AnimalFacesActivity.this).load(server_url + getResources().getString(R.string.url_style_output) + status).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                rl_loading.setVisibility(View.GONE);
                                int_image_load = 1;
                                img_effect.setVisibility(View.GONE);
                                rl_crop.setVisibility(View.VISIBLE);
                                rl_artistic.setVisibility(View.GONE);
                                // Returning false lets Glide carry on with its own failure
                                // handling after the crop screen has been restored.
                                return false;
                            }

                            @SuppressLint({"InflateParams", "CutPasteId"})
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                int_image_load = 1;
                                rl_loading.setVisibility(View.GONE);
                                // Returning false lets Glide place the loaded drawable into
                                // img_effect itself.
                                return false;
                            }
                        }).into(img_effect);

                    } else {
                        rl_loading.setVisibility(View.GONE);
                        // Status N or N2 shows the no-face dialog, which restores the crop screen
                        // when its button is pressed.
                        NoFaceDialog();
                    }
                } else {
                    rl_loading.setVisibility(View.GONE);
                    int_image_load = 1;
                    img_effect.setVisibility(View.GONE);
                    rl_crop.setVisibility(View.VISIBLE);
                    rl_artistic.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                //Error
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the loading overlay, fetches a text resource and stores its last line as the server
     * address; an empty response leaves server_url unchanged.
     */
    private class ServerTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Shared.isInternetPresent = cd.isConnectingToInternet();
            rl_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... sUrl) {
            // Reads the connectivity flag set in onPreExecute, so nothing is fetched when offline.
            if (Shared.isInternetPresent) {
                HttpURLConnection conn;

                try {

                    URL url = new URL(sUrl[0]);
                    conn = (HttpURLConnection) url.openConnection();
                    InputStream in = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // Read Server Response; the last line becomes the server address
                    while ((line = reader.readLine()) != null) {
                        // Each line overwrites the previous one, so only the last line read is
                        // kept.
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
        protected void onPostExecute(Void unused) {
            // Hides the overlay only when offline; otherwise it stays visible until an upload
            // result hides it.
            if (!Shared.isInternetPresent) {
                rl_loading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a title-less dialog on a transparent background that cannot be cancelled; its field is
     * kept so the button's listener can dismiss it.
     */
    private void NoFaceDialog() {
        builder = new Dialog(AnimalFacesActivity.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        builder.setContentView(R.layout.nofacefound);
        TextView text = builder.findViewById(R.id.txt_main);
        text.setTypeface(typeface);
        Button confirm_button = builder.findViewById(R.id.btn_install);
        confirm_button.setTypeface(typeface);
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Unblocks the bottom navigation and returns to the crop screen so another photo
                // can be tried.
                int_image_load = 1;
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
        // Back is ignored while the static Shared.Back flag is false; in this class only the rate
        // dialog's cancel button sets it to true.
        if (!Shared.Back) {
            return;
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs a screen event every time the activity starts, including each return from another
        // screen.
        TrackEvent("AnimalFacesActivity");
    }

    /**
     * Logs a Firebase screen event named screen with the given screen name.
     */
    private void TrackEvent(String screenName) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        firebaseAnalytics.logEvent("screen", bundle);
        Map<String, String> params = new HashMap<String, String>();
        params.put("screen_name", screenName);
    }

    /**
     * Logs a Firebase editor event with the category, frame label and chosen option, for actions
     * such as crop, camera, save and share.
     */
    private void TrackEvent(String category, String frameNo, String option) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", category);
        bundle.putString("frame_no", frameNo);
        bundle.putString("option", option);
        firebaseAnalytics.logEvent("editor", bundle);

        Map<String, String> params = new HashMap<String, String>();
        params.put("category_name", category);
        params.put("frame_no", frameNo);
        params.put("option", option);
    }

    /**
     * Logs a Firebase ads_analytics event with this activity's name as the category.
     */
    private void sendGoogleAdsAnalytic(String option) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "AnimalFacesActivity");
        bundle.putString("option", option);
        firebaseAnalytics.logEvent("ads_analytics", bundle);

        Map<String, String> params = new HashMap<String, String>();
        params.put("category_name", "AnimalFacesActivity");
        params.put("option", option);

    }

    /**
     * Logs a Firebase ads_error event with this activity's name as the category and the given
     * option.
     */
    private void sendGoogleAdsErrorAnalytic(String option) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "AnimalFacesActivity");
        bundle.putString("option", option);
        firebaseAnalytics.logEvent("ads_error", bundle);

        Map<String, String> params = new HashMap<String, String>();
        params.put("category_name", "AnimalFacesActivity");
        params.put("option", option);
    }
}

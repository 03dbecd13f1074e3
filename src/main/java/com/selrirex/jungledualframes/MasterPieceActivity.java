/*
 * Lets the user pick a photo, crop and rotate it to a square, and upload it as base64 to a server
 * that returns a status token; that token is appended to an output URL, and the styled result is
 * loaded with Picasso into an overlay ImageView above the original. A seek bar sets the overlay's
 * opacity in tenths. The footer navigation stays inert until an upload attempt finishes, which
 * sets int_image_load to 1. The footer can then reopen the picker, save a screenshot of the
 * layered images and open the share screen, or close the activity. Static fields on Shared carry
 * the category name, frame number, model link, back flag and share Uri between screens.
 */
package com.selrirex.jungledualframes;

import android.Manifest.permission;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.SeekBarCompat;
import com.selrirex.jungledualframes.Utility.Shared;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.werb.permissionschecker.PermissionChecker;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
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

/**
 * Registers itself as the footer's selection listener so that onMenuItemSelect and
 * onMenuItemReselect receive taps from the bottom navigation.
 */
public class MasterPieceActivity extends AppCompatActivity implements BottomNavigation.OnMenuItemSelectionListener {
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    /**
     * Gate for the footer: it is 0 while a new photo is being picked, cropped or uploaded. Each
     * finishing path of UploadFile sets it to 1, and only then does GoNext run.
     */
    private int int_image_load = 0;
    private ImageView img_orignal;
    private ImageView img_effect;
    /**
     * After a crop, both fields hold the same 400x400 bitmap; UploadFile encodes bitmap, so it
     * must be set before Upload is called.
     */
    private Bitmap bitmap, crop_bitmap;
    private RelativeLayout rl_crop, rl_artistic, rl_loading;
    private BottomNavigation mBottomNavigation;
    private PermissionChecker permissionChecker;
    private Toolbar toolbar;
    private com.naver.android.helloyako.imagecrop.view.ImageCropView imageCropView;
    private Button btn_crop, btn_left, btn_right;
    private SeekBarCompat alpha_seekBar;
    /**
     * int_alpha_value follows the seek bar and is read by set_alpha, which maps only 0 to 10;
     * int_back_press is only reset to 0 in onCreate.
     */
    private int int_alpha_value, int_back_press;
    private ProgressBar pb_image;
    /**
     * Accumulated rotation in degrees, unbounded: two left presses and one right press give 90,
     * and four left presses give 360. The crop button applies this angle to the cropped bitmap.
     */
    private float int_rotate_left = 0;
    /**
     * Base URL that the url_style and url_style_output string resources are appended to;
     * ServerTask can overwrite it with the last line of a server response.
     */
    private String server_url = "https://203.0.113.10";
    private ConnectionDetector cd;
    private Typeface typeface;
    /**
     * status keeps the server's "status" field: "0" means busy, and any other value is appended to
     * the output URL to fetch the styled image.
     */
    private String str_adsPlacement = "", str_image_path = "", status;
    /*
     *
     * Permission
     *
     * */
    boolean requestPermission = true;
    /**
     * Checked on every resume; if any of these is missing, the PermissionChecker request runs,
     * subject to requestPermission.
     */
    private String[] PERMISSIONS = {
            permission.CAMERA,
            permission.WRITE_EXTERNAL_STORAGE,
    };

    /*
     * Alpha bar
     * */
    SeekBar.OnSeekBarChangeListener AlphaChangeBar = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Stores the bar position as the 0 to 10 step that set_alpha maps; this also fires
            // when the crop button calls setProgress.
            int_alpha_value = progress;
            set_alpha();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_piece);
        // The whole setup runs inside one try block, so an exception stops the remaining views and
        // listeners from being wired.
        try {
            /*
             *
             * Permission
             *
             * */
            permissionChecker = new PermissionChecker(MasterPieceActivity.this);
            // The same light typeface is used for the crop button and the footer items.
            typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            int_back_press = 0;
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            setTitle(Shared.str_cat_name);
            /*
             *
             * Connection detector
             *
             * */
            cd = new ConnectionDetector(MasterPieceActivity.this);
            /*
             * inilize Controls
             * */
            rl_crop = findViewById(R.id.crop_layout);
            rl_artistic = findViewById(R.id.rl_prisma);
            // The result panel and loading overlay start hidden; the crop button later swaps the
            // crop panel for the result panel.
            rl_artistic.setVisibility(View.GONE);
            rl_loading = findViewById(R.id.rl_loading);
            rl_loading.setVisibility(View.GONE);
            img_orignal = findViewById(R.id.image_orignal);
            img_effect = findViewById(R.id.image_effect);
            pb_image = findViewById(R.id.pb_image);
            imageCropView = findViewById(R.id.image);
            // A 1:1 crop frame matches the square 400x400 size the crop button scales to.
            imageCropView.setAspectRatio(1, 1);
            btn_crop = findViewById(R.id.btn_crop);
            btn_crop.setTypeface(typeface);
            btn_crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rl_crop.setVisibility(View.GONE);
                    rl_artistic.setVisibility(View.VISIBLE);
                    // The panels switch first, but the crop, scaling and upload happen only when
                    // the crop view is not in the middle of a scale gesture.
                    if (!imageCropView.isChangingScale()) {
                        // The crop view was only rotated visually, so the cropped bitmap is
                        // rotated by the accumulated angle and then scaled to 400x400.
                        Bitmap bmp = Shared.rotate(imageCropView.getCroppedImage(), int_rotate_left);
                        crop_bitmap = Shared.getResizedBitmap(bmp, 400, 400);
                        bitmap = crop_bitmap;
                        img_orignal.setImageBitmap(bitmap);
                        str_adsPlacement = "Placement : Crop";
                        // Step 10 makes set_alpha use 1.0, so a new result starts fully opaque
                        // over the original.
                        int_alpha_value = 10;
                        alpha_seekBar.setProgress(int_alpha_value);
                        set_alpha();
                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Go Crop");
                        // Upload reads bitmap in UploadFile.onPreExecute, which is why bitmap is
                        // assigned above before this call.
                        Upload();
                    }
                }
            });
            btn_left = findViewById(R.id.btn_left);
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the view is rotated here; the pixels are rotated when the crop button
                    // applies int_rotate_left.
                    int_rotate_left = int_rotate_left + 90;
                    imageCropView.setRotation(int_rotate_left);
                }
            });
            btn_right = findViewById(R.id.btn_right);
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int_rotate_left = int_rotate_left - 90;
                    imageCropView.setRotation(int_rotate_left);
                }
            });
            /*
             * Footer
             * */
            mBottomNavigation = findViewById(R.id.BottomNavigation);
            // The footer listener and typeface are set only when the layout provides the
            // BottomNavigation view.
            if (mBottomNavigation != null) {
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(typeface);
            }
            /*
             * Alpha Seekbar
             * */
            alpha_seekBar = findViewById(R.id.alpha_Seekbar);
            alpha_seekBar.setOnSeekBarChangeListener(AlphaChangeBar);

            // The footer is locked again before the picker opens; request code 1 is the one
            // onActivityResult accepts.
            int_image_load = 0;
            Pix.start(MasterPieceActivity.this, Options.init().setRequestCode(1));

        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up button goes through onBackPressed, so it also closes the activity only when
        // Shared.Back is true.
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
        // When permissions are missing, they are requested on the first resume only; clearing the
        // flag first stops repeated prompts on later resumes.
        if (permissionChecker.isLackPermissions(PERMISSIONS)) {
            if (requestPermission) {
                requestPermission = false;
                permissionChecker.requestPermissions();
            }
        }
    }

    /* Image Alpha */
    private void set_alpha() {
        // Maps the 0 to 10 step to opacity in tenths, for example step 7 gives 0.7f; any value
        // outside 0 to 10 leaves float_alpha at 0, which hides the overlay.
        float float_alpha = 0;
        if (int_alpha_value == 0) {
            float_alpha = 0;
        } else if (int_alpha_value == 1) {
            float_alpha = 0.1f;
        } else if (int_alpha_value == 2) {
            float_alpha = 0.2f;
        } else if (int_alpha_value == 3) {
            float_alpha = 0.3f;
        } else if (int_alpha_value == 4) {
            float_alpha = 0.4f;
        } else if (int_alpha_value == 5) {
            float_alpha = 0.5f;
        } else if (int_alpha_value == 6) {
            float_alpha = 0.6f;
        } else if (int_alpha_value == 7) {
            float_alpha = 0.7f;
        } else if (int_alpha_value == 8) {
            float_alpha = 0.8f;
        } else if (int_alpha_value == 9) {
            float_alpha = 0.9f;
        } else if (int_alpha_value == 10) {
            float_alpha = 1.0f;
        }

        img_effect.setAlpha(float_alpha);
    }

    /*
     * Permission
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 0 is handled. If any permission was denied, a non-cancelable dialog
        // offers either app settings or closing the activity.
        if (requestCode == 0) {
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.enable_permissions))
                        .setPositiveButton(getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-arming the flag lets the next onResume, after returning from
                                // settings, check and request the permissions again.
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
                        .show()
                        .setCancelable(false);
            }
        }
    }

    /*
     * Footer
     * */

    @Override
    public void onMenuItemSelect(int itemId, int position) {
        // Taps are ignored until an upload attempt has finished; reselecting the same item goes
        // through the same gate.
        if (int_image_load == 1) {
            GoNext(position);
        }
    }

    @Override
    public void onMenuItemReselect(int itemId, int position) {
        if (int_image_load == 1) {
            GoNext(position);
        }
    }


    /*
     * ************** Action Fire ****************************
     * */
    private void GoNext(int position) {
        // Footer positions: 0 picks a new photo, 1 saves and shares the composed image, 2 closes
        // the activity.
        if (position == 0) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera Button 1 Pressed");
            // Hides the previous styled result and returns to the crop panel before the picker
            // opens again.
            img_effect.setVisibility(View.GONE);
            rl_crop.setVisibility(View.VISIBLE);
            rl_artistic.setVisibility(View.GONE);
            Pix.start(MasterPieceActivity.this, Options.init().setRequestCode(1));
        } else if (position == 1) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Save Button Pressed");
            new saves().execute();
        } else if (position == 2) {
            finish();
        }
    }

    /*
     *
     * Get Part back from activity
     *
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early on cancel or missing data, so the crop view keeps its current image.
        if (resultCode == RESULT_CANCELED) return;
        if (data == null) {
            return;
        }
        // Only results from Pix with request code 1 are handled, and only the first chosen path is
        // used.
        if (resultCode == RESULT_OK && requestCode == 1) {
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            if (returnValue.size() == 0) {
                Toast.makeText(this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                return;
            }
            /*
             *
             * Compress & set Image
             *
             * */
            str_image_path = Shared.compressImage(returnValue.get(0), MasterPieceActivity.this);
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        Uri.parse("file://" + str_image_path));
                imageCropView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Upload file to Server
     * */
    private void Upload() {
        // Refreshes the shared connectivity flag first; when offline, only a toast is shown and no
        // task starts.
        Shared.isInternetPresent = cd.isConnectingToInternet();
        if (Shared.isInternetPresent) {
            try {
                // From API 11, the thread pool executor lets this task run alongside other
                // AsyncTasks instead of waiting in the serial queue.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url + getResources().getString(R.string.url_style));
                } else {
                    new UploadFile().execute(server_url + getResources().getString(R.string.url_style));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(MasterPieceActivity.this, this.getString(R.string.no_internet_text), Toast.LENGTH_LONG).show();
        }

    }


    /*
     * Async task for Upload file To Server
     * */
    private class UploadFile extends AsyncTask<String, Void, Void> {

        /**
         * Form body built on the UI thread before the request, in the shape
         * "&image=data:image/png;base64,<encoded bitmap>&model=<Shared.str_cat_frame_link>".
         */
        String data = "";
        private BufferedReader reader;
        private String Content;

        @Override
        protected void onPreExecute() {
            try {
                // Set Request parameter
                data += "&" + URLEncoder.encode("image", "UTF-8") + "=data:image/png;base64," + Shared.ConvertBitmapToString(bitmap);
                data += "&" + URLEncoder.encode("model", "UTF-8") + "=" + Shared.str_cat_frame_link;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Defined URL where to send data
                URL url = new URL(params[0]);
                // Send POST data request
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Content-Length is set from the byte length of data, and the body is then written
                // in one piece through a UTF-8 writer.
                conn.setRequestProperty("Content-Length", "" + data.getBytes().length);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();
                // Get the server response
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                // Append Server Response To Content String
                Content = sb.toString();
                Log.d("JPFD", "---------------------Content: " + Content);
            } catch (Exception ex) {

            }
            // If any step above throws, Content stays null, and onPostExecute treats that as a
            // busy server.
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                // Three outcomes: no response gives a busy toast and hides loading; status "0"
                // gives a busy toast; any other status loads the styled image from base URL plus
                // output path plus status.
                if (Content != null) {
                    // Get JSON Object from String
                    JSONObject jsonObj = new JSONObject(Content);
                    // Get Json string from webpage
                    status = jsonObj.getString("status");
                    if ("0".equals(status)) {
                        // Unlocking the footer here lets the user pick again or save even though
                        // no styled image was loaded.
                        int_image_load = 1;
                        Toast.makeText(getApplicationContext(), getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d("JPFD", "---------------------status: " + server_url + getResources().getString(R.string.url_style_output) + status);
                        img_effect.setVisibility(View.VISIBLE);
                        /*
                         *
                         * Set Image
                         *
                         * */
                        Picasso.get().load(server_url + getResources().getString(R.string.url_style_output) + status).into(img_effect, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Success and error both unlock the footer and hide the loading
                                // overlay, so a failed image load does not block the screen.
                                int_image_load = 1;
                                rl_loading.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                int_image_load = 1;
                                rl_loading.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    int_image_load = 1;
                    rl_loading.setVisibility(View.GONE);
                    Log.d("JPFD", "---------------------Content: null");
                    Toast.makeText(getApplicationContext(), getString(R.string.server_busy), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                // A parse failure, such as a reply without a "status" field, still unlocks the
                // footer.
                int_image_load = 1;
                ex.printStackTrace();
            }
        }
    }

    /*
     * Save Image
     * */
    private class saves extends AsyncTask<String, Void, Boolean> {
        /**
         * The snapshot is taken in onPreExecute because drawing views must happen on the main
         * thread; doInBackground does no work, and onPostExecute opens the share screen only when
         * saveBitmap left a Uri in Shared.image_shareUri.
         */
        @Override
        protected void onPreExecute() {

            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (Shared.image_shareUri != null) {
                Intent ScrollingActivity = new Intent(getApplicationContext(), ShareBarActivity.class);
                startActivity(ScrollingActivity);
            }
        }
    }

    /*
     * Share Image
     * */
    private class shares extends AsyncTask<String, Void, Boolean> {
        /**
         * Same steps as saves, but the share screen is started with the activity as context
         * instead of the application context.
         */
        @Override
        protected void onPreExecute() {

            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (Shared.image_shareUri != null) {
                Intent i = new Intent(MasterPieceActivity.this, ShareBarActivity.class);
                startActivity(i);
            }
        }
    }

    /*
     * Get Screen Shot
     * */
    void getScreenSnapShot() {
        // Renders the rl_images container, with the original and the overlay at its current
        // opacity, into an ARGB_8888 bitmap of the same size; a view that has not been laid out
        // has zero size, and createBitmap throws for that.
        View view = findViewById(R.id.rl_images);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        // Painting the background, or white, first keeps transparent areas from turning black when
        // the image is saved as JPEG, which has no alpha.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        saveBitmap(bitmap);
    }

    /*
     * Save Image Target
     * */
    public void saveBitmap(Bitmap bitmap) {
        // Saves under Pictures/JPFD; if the directory cannot be created, this is only logged, and
        // the write below then fails into the catch.
        File imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!imagePath.exists()) {
            if (!imagePath.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        // The name has one-second resolution, for example IMG_20240101_120000.jpg, so two saves
        // within the same second use the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String file = imagePath.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        File pictureFile = new File(file);
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // Quality 100 keeps the maximum JPEG quality for the composed image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the shared Uri makes the callers' onPostExecute skip the share screen when
            // the write fails.
            Shared.image_shareUri = null;
            return;
        }

        // The saved path is kept in preferences under "bm_share", in addition to the Uri held on
        // Shared.
        Shared.SharedPrefrenceEditValues(MasterPieceActivity.this, "bm_share", file);

        // A media scan broadcast makes the new file visible to gallery apps; the same file Uri is
        // kept for ShareBarActivity.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Shared.image_shareUri = Uri.fromFile(new File(file));
        intent.setData(Shared.image_shareUri);
        sendBroadcast(intent);
    }

    /* Show Message to User*/
    private void ShowMessageSnackBar(String str_show_message) {
        // Shows the award_popup layout as a non-cancelable dialog: cancel sets Shared.Back so that
        // back can finish the activity, and the confirm button opens the app's store page.
        LayoutInflater inflater = getLayoutInflater();
        final View alertLayout = inflater.inflate(R.layout.award_popup, null);
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(MasterPieceActivity.this);
        alert.setView(alertLayout);
        alert.setCancelable(false);
        final android.app.AlertDialog dialog = alert.create();
        LinearLayout colors = alertLayout.findViewById(R.id.colors);
        colors.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout colors1 = alertLayout.findViewById(R.id.colors1);
        colors1.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout colors2 = alertLayout.findViewById(R.id.colors2);
        colors2.setBackgroundColor(getResources().getColor(R.color.white));

        Button sure = alertLayout.findViewById(R.id.sure);
        Button cancel = alertLayout.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Shared.Back = true;
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "dialog cancel");
                StartAdVideo();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "rate_us");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                startActivity(i);
            }
        });

        dialog.show();
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The dialog is sized to 85% of the visible width and 70% of the visible height; for a
        // 1080x1920 frame that is 918x1344. It must be sized after show() so that its window
        // exists.
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * 0.7f));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void StartAdVideo() {
    }

    @Override
    public void onBackPressed() {
        // Back does nothing unless Shared.Back has been set to true, which the popup's cancel
        // button does.
        if (!Shared.Back) {
            return;
        }
        finish();
    }

    /*
     * Track Screen
     * */
    @Override
    protected void onStart() {
        // A screen event is logged on every start, including returns from the picker and the share
        // screen.
        super.onStart();
        TrackEvent("MasterPieceActivity");
    }

    /**
     * Logs a "screen" event with the given name under "screen_name"; the map built below is not
     * passed anywhere.
     */
    private void TrackEvent(String screenName) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MasterPieceActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        mFirebaseAnalytics.logEvent("screen", bundle);

        Map<String, String> EventParams = new HashMap<>();
        EventParams.put("screen_name", screenName);

    }

    /*
     * Track Event with Category , Action & Label
     * */
    private void TrackEvent(String category, String action, String label) {
        // Logs an "editor" event in which the category, action and label go under "category_name",
        // "frame_no" and "option"; callers pass the frame number as the action.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MasterPieceActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", category);
        bundle.putString("frame_no", action);
        bundle.putString("option", label);
        mFirebaseAnalytics.logEvent("editor", bundle);

        Map<String, String> EventParams = new HashMap<>();
        EventParams.put("category_name", category);
        EventParams.put("frame_no", action);
        EventParams.put("option", label);

    }

    /*
     *
     * Get Server link from the server
     *
     * */
    private class ServerTask extends AsyncTask<String, Integer, Void> {

        /**
         * Rechecks connectivity before showing the loading overlay; doInBackground reads that flag
         * and skips the request when offline.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Shared.isInternetPresent = cd.isConnectingToInternet();
            rl_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... m_url) {
            if (Shared.isInternetPresent) {
                try {
                    URL url = new URL(m_url[0]);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // The last line of the response becomes the server url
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
        protected void onPostExecute(Void res) {
            // The overlay is hidden here only when offline; when online it stays visible after
            // this task.
            if (!Shared.isInternetPresent) {
                rl_loading.setVisibility(View.GONE);
            }
        }
    }

}

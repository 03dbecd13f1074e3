/*
 * Lets the user pick one photo, crop and rotate it to a square, and place it under a frame image
 * downloaded from a link held in Shared. The framed result can then be saved, shared, passed to an
 * audio screen or passed to a tools screen. onCreate wires the views and opens the Pix picker at
 * once. onActivityResult loads the chosen photo into the crop view, the crop button builds a
 * 600x600 bitmap, and DownloadFrame loads the frame and shows that bitmap. After that, the bottom
 * navigation drives GoNext. Data for other screens goes through static fields on Shared, such as
 * screenshots, the share path and Uri, and the back flag.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Screenshot;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.werb.permissionschecker.PermissionChecker;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Receives bottom-navigation taps through the listener interface. Taps take effect only after
 * int_image_load has been set to 1 by the frame-load callback.
 */
public class OverlayActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener {

    private final String TAG = "InMobi";
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    private PermissionChecker permissionChecker;

    /**
     * Ensures onResume asks for permissions once. The Settings button in the denial dialog sets it
     * back to true, so the request repeats when the user returns.
     */
    boolean requestPermission = true;
    /**
     * Set once a photo has come back from the picker. The voice actions refuse to run while it is
     * false.
     */
    boolean bool_add_image = false;
    /**
     * Once true, the save action skips the record-audio prompt and saves directly.
     */
    boolean bool_add_voice = false;
    /**
     * Stays 0 until the frame load finishes, whether it succeeds or fails, and then becomes 1. It
     * gates the menu taps and whether cancelling the picker leaves the screen.
     */
    private int int_image_load = 0;
    /**
     * Running rotation in degrees, never wrapped: two left taps give 180, and a right tap then
     * gives 90. The same angle drives the view rotation and the rotation applied to the cropped
     * bitmap.
     */
    private float int_rotate_left = 0;
    private int int_back_press = 0;
    private int savePress = 0;

    private Button btn_crop,btn_left,btn_right;
    private BottomNavigation mBottomNavigation;
    private ImageView img_gallery,img_frame;
    private ProgressBar pb_image;
    private Toolbar toolbar;
    private Typeface typeface;
    private ConnectionDetector cd;
    private ImageCropView imageCropView;
    private RelativeLayout rl_crop,rl_overlay;
    View content;
    /**
     * Screenshot staged for getScreenSnapShot. Callers must assign it before calling that method.
     */
    Bitmap myBitmap;
    private Boolean isAdColonyReady = false;
    private String str_adsPlacement = "";
    private String str_image_path = "";
    private String incentivizedPlacementId;
    private Bitmap crop_bitmap;

    /**
     * Checked in onResume. Missing entries trigger a single permission request.
     */
    private String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_overlay_frame);

        // Any exception during setup is caught at the end of this block and ignored, so the
        // remaining setup lines after the throwing one are skipped.
        try {
            permissionChecker = new PermissionChecker(this);

            //// Admob Banner Load....

            singleton_admob = SingeltonAdmob.getInstance();

            singleton_admob.loadadmob_Singelton(this);

            loadInterstialAdmob();

            int_back_press = 0;

            loadMopubBannerBottom();

            typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            // The title comes from the category chosen on an earlier screen and stored in Shared.
            setTitle(Shared.str_cat_name);

            final TextView btn_add_voice = findViewById(R.id.btn_add_voice);
            // Hidden from the start. Its click handler can only run if some other code makes it
            // visible again.
            btn_add_voice.setVisibility(View.GONE);
            btn_add_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (bool_add_image) {
                        bool_add_voice = true;
                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");

                        // Captures the composed frame area into Shared.PrismaBitmap for the audio
                        // screen to read.
                        Shared.PrismaBitmap = Screenshot.takeScreenshot(content);
                        Shared.ClickFromActivity_audio = "none";
                    } else {
                        Toast.makeText(OverlayActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            rl_crop = findViewById(R.id.crop_layout);
            rl_overlay = findViewById(R.id.frame_layout);
            // The overlay stays hidden until a crop is confirmed. Until then, only the crop panel
            // is shown.
            rl_overlay.setVisibility(View.GONE);

            imageCropView = findViewById(R.id.image);
            // Set ratio
            imageCropView.setAspectRatio(1, 1);

            btn_crop = findViewById(R.id.btn_crop);
            btn_crop.setTypeface(typeface);
            btn_crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The panels swap before the scale check below. If the user is mid-gesture,
                    // the overlay appears without a new cropped bitmap.
                    rl_crop.setVisibility(View.GONE);

                    mBottomNavigation.setVisibility(View.VISIBLE);
                    rl_overlay.setVisibility(View.VISIBLE);

                    if (!imageCropView.isChangingScale()) {

                        Bitmap resultCrop = imageCropView.getCroppedImage();
                        // Rotates by the accumulated angle and then resizes to 600x600. That size
                        // keeps the 1:1 ratio set on the crop view.
                        Bitmap rotateImg = Shared.rotate(resultCrop, int_rotate_left);
                        crop_bitmap = Shared.getResizedBitmap(rotateImg, 600, 600);

                        str_adsPlacement = "Placement : Crop";

                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Go Crop");

                        // The cropped bitmap is shown only inside the frame-load callbacks.
                        // Without a connection or a frame link, it never reaches img_gallery.
                        DownloadFrame();
                    }
                }
            });

            btn_left = findViewById(R.id.btn_left);
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each left tap adds 90 degrees, and each right tap below subtracts 90.
                    int_rotate_left = int_rotate_left + 90;
                    imageCropView.setRotation(int_rotate_left);
                }
            });

            btn_right = findViewById(R.id.btn_right);
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int_rotate_left = int_rotate_left - 90;
                    imageCropView.setRotation(int_rotate_left);
                }
            });

            cd = new ConnectionDetector(OverlayActivity.this);

            img_gallery = findViewById(R.id.gallery_image);
            img_frame = findViewById(R.id.frame_view);
            pb_image = findViewById(R.id.pb_image);

            mBottomNavigation = findViewById(R.id.BottomNavigation);

            if (null != mBottomNavigation) {
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(typeface);
            }

            // The bottom navigation stays hidden until the crop button makes it visible.
            mBottomNavigation.setVisibility(View.GONE);

            int_image_load = 0;

            // Opens the picker straight away. The chosen image returns to onActivityResult under
            // request code 1.
            pick_Image();

            // This is the same view as rl_overlay. Every screenshot taken here captures the frame
            // together with the photo inside it.
            content = findViewById(R.id.frame_layout);

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up button goes through onBackPressed, so it only closes the screen when Shared.Back
        // is true.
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

    private void pick_Image() {
        // Request code 1 must match the case handled in onActivityResult.
        Pix.start(OverlayActivity.this, Options.init().setRequestCode(1));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only to request code 0 when at least one permission was denied. Grants and other
        // codes do nothing.
        if (requestCode == 0 && !permissionChecker.hasAllPermissionsGranted(grantResults)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(OverlayActivity.this);
            builder.setMessage(getString(R.string.enable_permissions))
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-arms the request so onResume asks again after the user comes back
                            // from the settings page.
                            requestPermission = true;
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    }).show().setCancelable(false);
        }
    }

    private void DownloadFrame() {
        // The connectivity result is also stored in Shared for other screens to read. Without a
        // connection, only a toast is shown and int_image_load stays unchanged.
        Shared.isInternetPresent = cd.isConnectingToInternet();
        if (Shared.isInternetPresent) {
            pb_image.setVisibility(View.VISIBLE);
            // A null or empty frame link leads to onBackPressed. The screen then closes only if
            // Shared.Back is true.
            if (Shared.str_cat_frame_link != null && Shared.str_cat_frame_link.length() != 0) {
                // Picasso loads the frame asynchronously. Both callbacks set int_image_load to 1
                // and show the cropped bitmap, so the menu unlocks even when the frame fails to
                // load.
                Picasso.get().load(Shared.str_cat_frame_link)
                        .into(img_frame, new Callback() {
                            @Override
                            public void onSuccess() {
                                int_image_load = 1;
                                img_gallery.setImageBitmap(crop_bitmap);
                                pb_image.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                int_image_load = 1;
                                img_gallery.setImageBitmap(crop_bitmap);
                                pb_image.setVisibility(View.GONE);
                                Toast.makeText(OverlayActivity.this, "Frame could not be loaded", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                onBackPressed();
            }
        } else {
            String message = getString(R.string.no_internet_connection);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMenuItemSelect(int i, int i1) {
        // Only the second argument is used, as the position passed to GoNext. Reselecting the same
        // item repeats its action.
        if (int_image_load == 1)
            GoNext(i1);
    }

    @Override
    public void onMenuItemReselect(int i, int i1) {
        if (int_image_load == 1)
            GoNext(i1);
    }

    private void GoNext(int i) {
        switch (i) {
            case 0:
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera");
                // Reopens the picker and the crop panel while int_image_load stays 1, so
                // cancelling this picker does not close the screen. The rotation angle is not
                // reset, so a new photo keeps the earlier rotation.
                Pix.start(OverlayActivity.this, Options.init().setRequestCode(1));
                rl_crop.setVisibility(View.VISIBLE);
                rl_overlay.setVisibility(View.GONE);
                break;
            case 1:
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Save");
                savePress++;

                // The first save asks about recording audio. After the user chooses voice, later
                // saves go straight to the saves task.
                if (!bool_add_voice) {
                    showAlertForVoice(getString(R.string.record_audio),
                            getString(R.string.do_you_want_to_record_audio));
                } else {
                    new saves().execute();
                }
                break;
            case 2:
                // Closes the screen directly, without the Shared.Back check that onBackPressed
                // applies.
                finish();
                break;
            case 3:
                TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "More");
                Shared.ClickFromActivity2 = "dual_moreoption";
                // The screenshot is taken and written before MoreOptionsTools starts, which opens
                // only when the temp file was written.
                myBitmap = (Screenshot.takeScreenshot(content));
                // Runs on the UI thread, unlike the save path. saveBitmapMore leaves
                // Shared.image_shareUri untouched when the screenshot is null, so the check below
                // then sees whatever value the Uri already had.
                getScreenSnapShot("More");
                if (Shared.image_shareUri != null) {
                    Intent intent2 = new Intent(OverlayActivity.this, MoreOptionsTools.class);
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a dialog the user cannot dismiss without choosing. Yes runs AddVoice, which passes a
     * screenshot to the audio screen, and No runs the normal save.
     */
    private void showAlertForVoice(String str_alert_title, String str_alert_msg) {
        android.app.AlertDialog.Builder alertDialog2 = new android.app.AlertDialog.Builder(
                OverlayActivity.this);
        alertDialog2.setCancelable(false);

        // Setting Dialog Title
        alertDialog2.setTitle(str_alert_title);

        // Setting Dialog Message
        alertDialog2
                .setMessage(str_alert_msg);

        // On pressing Yes button
        alertDialog2.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (bool_add_image) {
                            // Setting this makes the next save skip this dialog.
                            bool_add_voice = true;
                            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");

                            AddVoice addVoice = new AddVoice();
                            addVoice.execute();

                        } else {
                            // This message is hardcoded here, while the matching check in onCreate
                            // uses a string resource.
                            Toast.makeText(OverlayActivity.this, "Please select Images first!!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // On pressing No button
        alertDialog2.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        saves asyncSave = new saves();
                        asyncSave.execute();
                    }
                });

        // Showing Alert Message
        alertDialog2.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling the first pick, before any frame has loaded, goes through onBackPressed. Any
        // later cancel just returns and leaves the current views as they are.
        if (resultCode == RESULT_CANCELED) {
            if (int_image_load == 0) {
                onBackPressed();
            }
            return;
        }

        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:

                    // The picker returns a list of paths. Only the first path is used, and an
                    // empty or missing list only shows a toast.
                    ArrayList<String> modelList = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);

                    if (modelList == null || modelList.size() == 0) {
                        Toast.makeText(this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                    } else {
                        String path = modelList.get(0);

                        str_image_path = Shared.compressImage(path, OverlayActivity.this);

                        try {
                            // Set before decoding, so it stays true even when getBitmap throws an
                            // IOException.
                            bool_add_image = true;
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse("file://" + str_image_path));
                            imageCropView.setImageBitmap(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * "More", compared without case, writes the fixed temp file used by the tools screen. Any
     * other value writes a new timestamped file. Both read myBitmap, so it must be set first.
     */
    void getScreenSnapShot(String str) {
        if (str.equalsIgnoreCase("More")) {
            saveBitmapMore(myBitmap);
        } else {
            saveBitmap(myBitmap);
        }
    }

    public void saveBitmapMore(Bitmap bitmap) {

        if (bitmap == null) {
            return;
        }

        // Writes to a temp subfolder under the public Pictures directory. A failed mkdirs is only
        // logged, and the write below then fails into the catch.
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME + "/temp");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        // Create a media file name
        String mImageName = "IMG_More" + ".jpg";

        String file_path = dir.getPath() + File.separator + mImageName;

        File pictureFile = new File(file_path);
        if (pictureFile.exists()) {
            pictureFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // Quality 100 gives the least JPEG compression. The file is written at the full
            // screenshot size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // The size is recorded only if the write finished. A failed write clears the share Uri
            // instead of setting the share path and Uri below.
            Shared.BitmapWidth = bitmap.getWidth();
            Shared.BitmapHeight = bitmap.getHeight();

        } catch (Exception error) {
            Shared.image_shareUri = null;
            return;
        }
        File file = new File(file_path);
        // The absolute path and the file Uri let other screens open the same temp image.
        Shared.share_image_path = file.getAbsolutePath();

        Shared.image_shareUri = Uri.fromFile(file);
    }

    @Override
    public void onResume() {
        super.onResume();
        // requestPermission is cleared before requesting, so the onResume that follows the
        // permission dialog does not ask again in a loop.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        }
        if (cd != null)
            cd.isConnectingToInternet();
    }

    public void saveBitmap(Bitmap bitmap) {
        // Saved images go directly into the same Pictures subfolder that holds the temp folder.
        File imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!imagePath.exists()) {
            if (!imagePath.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        // The name is built from the pattern yyyyMMdd_HHmmss, so two saves within the same second
        // share a name and the later one overwrites the earlier.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Create a media file name
        String fname = "IMG_" + timeStamp + ".jpg";
        String file_path = imagePath.getPath() + File.separator + fname;
        File pictureFile = new File(file_path);
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
        }
        // These steps run after the write whether or not it succeeded. The path is stored in
        // preferences under "bm_share".
        Shared.SharedPrefrenceEditValues(this, "bm_share", file_path);
        // A media scan broadcast asks the system to index the new file so it shows up in
        // galleries.
        Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(file_path);
        Shared.image_shareUri = Uri.fromFile(f);
        it.setData(Shared.image_shareUri);
        sendBroadcast(it);
    }

    /**
     * Builds a custom-layout dialog that the user cannot dismiss by tapping outside it. The three
     * color containers are forced to a white background.
     */
    private void ShowMessageSnackBar(String str_msg) {
        View dialoglayout = getLayoutInflater().inflate(R.layout.award_popup, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(OverlayActivity.this);
        builder.setView(dialoglayout);
        builder.setCancelable(false);

        final android.app.AlertDialog alertDialog = builder.create();

        LinearLayout ll = dialoglayout.findViewById(R.id.colors);
        ll.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout ll1 = dialoglayout.findViewById(R.id.colors1);
        ll1.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout ll2 = dialoglayout.findViewById(R.id.colors2);
        ll2.setBackgroundColor(getResources().getColor(R.color.white));

        // btnYes is bound to the view with id cancel and btnNo to the one with id sure. Their
        // behavior follows those ids, not the variable names.
        Button btnYes = dialoglayout.findViewById(R.id.cancel);
        Button btnNo = dialoglayout.findViewById(R.id.sure);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From here on, back presses and the missing-link exit still close the
                // activity.
                Shared.Back = true;
                alertDialog.dismiss();

                TrackEvent(Shared.str_cat_name, "", "dialog cancel");
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                TrackEvent(Shared.str_cat_name, "", "rate_us");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                // Opens the listing URL with ACTION_VIEW, so whichever app handles that link takes
                // over.
                startActivity(intent);
            }
        });

        alertDialog.show();

        Rect displayRectangle = new Rect();
        Window window = this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The window size is set after show() so that it overrides the default size. A visible
        // frame of 1080x2000 gives a dialog of 918x1400.
        alertDialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * 0.70f));
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Back only closes the screen while Shared.Back is true. Cancelling the rate-us dialog sets
     * it to true, so back still closes it after that.
     */
    @Override
    public void onBackPressed() {
        if (!Shared.Back) {
            return;
        }
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Only the category and the option go into the Firebase event. The label argument is not sent.
     */
    private void TrackEvent(String action, String label, String value) {
        //Firebase analytics
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("cat",action);
        bundle.putString("option",value);
        firebaseAnalytics.logEvent("editor_OA", bundle);

        Map<String, Object> segm = new HashMap<>();
        segm.put("category_name", action);
        segm.put("option", value);
    }

    /**
     * Saves the framed image and then opens the share screen. The screenshot is taken on the UI
     * thread in onPreExecute, and the JPEG write happens off the main thread in doInBackground.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            myBitmap = (Screenshot.takeScreenshot(content));
        }

        @Override
        protected Boolean doInBackground(String... params) {
            getScreenSnapShot("");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The share screen opens whatever happened during the write, because doInBackground
            // always returns true.
            Intent i = new Intent(getApplicationContext(), ShareBarActivity.class);
            startActivity(i);
            Shared.ClickFromActivity = "NONE";
        }
    }

    /**
     * Passes a screenshot of the framed image to the audio screen through Shared.PrismaBitmap, and
     * then opens AudioActivity. The background step does no work.
     */
    private class AddVoice extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // Looks up the frame layout again before the screenshot, rather than relying on the
            // content value set in onCreate.
            content = findViewById(R.id.frame_layout);
            Shared.PrismaBitmap = Screenshot.takeScreenshot(content);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            startActivity(new Intent(OverlayActivity.this, AudioActivity.class));
        }
    }

    /**
     * Works like saves, but sets ClickFromActivity before navigating. It opens the share screen
     * only when a share Uri is present.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            myBitmap = (Screenshot.takeScreenshot(content));
        }

        @Override
        protected Boolean doInBackground(String... params) {
            getScreenSnapShot("");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            Shared.ClickFromActivity = "ShareBarActivity";
            if (Shared.image_shareUri != null) {
                Intent i = new Intent(OverlayActivity.this, ShareBarActivity.class);
                startActivity(i);
            }
        }
    }

    /**
     * Does the same job as menu position 3, writing the temp image off the main thread.
     * MoreOptionsTools opens only if a share Uri is present after the write.
     */
    private class MoreOption extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            myBitmap = (Screenshot.takeScreenshot(content));
        }

        @Override
        protected Boolean doInBackground(String... params) {
            getScreenSnapShot("More");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (Shared.image_shareUri != null) {
                Intent i = new Intent(OverlayActivity.this, MoreOptionsTools.class);
                startActivity(i);
            }
        }
    }
}

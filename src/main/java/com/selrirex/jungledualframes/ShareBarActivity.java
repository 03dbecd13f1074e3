/*
 * Shows the finished picture, loaded from storage under the "bm_share" key, and lets the user
 * mirror it, save it as a JPEG or send it to another app. onCreate asks for an in-app review,
 * starts ad loading, then wires nine share buttons to onClick, which logs an analytics event and
 * passes a package name to Shareintent. The delete flag, set once a mirror is confirmed, tells
 * Shareintent that bmp no longer matches the stored file, so it saves a new one first. onResume
 * sends the user back to MainActivity whenever camera or storage permission is missing.
 */
package com.selrirex.jungledualframes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.bumptech.glide.Glide;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.werb.permissionschecker.PermissionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ShareBarActivity extends MopubInitilizer implements View.OnClickListener {
    private ImageView btn_facebook, btn_whatsapp, btn_twitter, btn_googlePlus, btn_instagram, btn_pinterest, btn_tumbler, btn_dropbox, btn_flickr;
    private Toolbar toolbar;
    /**
     * Package names for the share buttons. Shareintent pins the send intent to one of these when
     * it is installed, and falls back to a chooser otherwise.
     */
    private String Facebook = "com.facebook.katana";
    private String Whatsapp = "com.whatsapp";
    private String Twitter = "com.twitter.android";
    private String GooglePlus = "com.google.android.apps.plus";
    private String Instagram = "com.instagram.android";
    private String Pinterest = "com.pinterest";
    private String Tumbler = "com.tumblr";
    private String Dropbox = "com.dropbox.android";
    private String Flickr = "com.yahoo.mobile.client.android.flickr";
    private ImageView img_share;
    private int int_back_press = 0;

    private final String TAG = "InMobi";

    ConnectionDetector cd;
    /**
     * Becomes true once the picture has been mirrored or FlipImage is called. From then on, each
     * share writes the current bmp to a new file instead of reusing the stored path.
     */
    boolean delete = false;
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";


    /**
     * The picture on screen; each confirmed flip replaces it with a new mirrored bitmap.
     */
    public Bitmap bmp = null;
    /**
     * Counts confirmed flips. Each flip mirrors left to right, so after two the picture is back to
     * its first orientation, though delete stays true.
     */
    int flipCount = 0;
    FrameLayout bannerContainer = null;
    /**
     * Holds the "Values_Check" extra from the starting intent, or null when the intent carries no
     * extras.
     */
    String value = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // The review flow is requested asynchronously. On success the review prompt is launched
        // over this activity, and a failed request is dropped without notice.
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                });
            }
        });


        // Any exception during setup is only printed, so the steps after the failing one are
        // skipped while the activity stays open.
        try {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


            singleton_admob = SingeltonAdmob.getInstance();
            singleton_admob.loadadmob_Singelton(this);
            loadInterstialAdmob();


            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            this.setTitle("");

            int_back_press = 0;

            cd = new ConnectionDetector(this);


            Bundle b = getIntent().getExtras();
            if (b != null) {
                value = b.getString("Values_Check");
            }


            Shared.freeMemory();


            // finish() does not return from onCreate, so the remaining setup still runs once
            // before the activity closes.
            bmp = Shared.loadBitmap(this, "bm_share");
            if (bmp == null)
                finish();


            loadMopubBannerBottom();


            img_share = findViewById(R.id.share_image);
            btn_facebook = findViewById(R.id.btn_facebook);
            btn_whatsapp = findViewById(R.id.btn_whatsapp);
            btn_twitter = findViewById(R.id.btn_twitter);
            btn_googlePlus = findViewById(R.id.btn_googleplus);
            btn_instagram = findViewById(R.id.btn_instagram);
            btn_pinterest = findViewById(R.id.btn_pinterest);
            btn_tumbler = findViewById(R.id.btn_tumblr);
            btn_dropbox = findViewById(R.id.btn_dropbox);
            btn_flickr = findViewById(R.id.btn_fliker);
            btn_facebook.setOnClickListener(this);
            btn_whatsapp.setOnClickListener(this);
            btn_twitter.setOnClickListener(this);
            btn_googlePlus.setOnClickListener(this);
            btn_instagram.setOnClickListener(this);
            btn_pinterest.setOnClickListener(this);
            btn_tumbler.setOnClickListener(this);
            btn_dropbox.setOnClickListener(this);
            btn_flickr.setOnClickListener(this);

            SetImageonImageView();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Marks the picture as changed without mirroring it, so the next share saves bmp as a new
     * file.
     */
    public void FlipImage() {
        delete = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_main_share, menu);
            final MenuItem item = menu.findItem(R.id.save);
            if (delete) {
                item.getIcon().setAlpha(225);
            } else
                item.getIcon().setAlpha(225);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // Returning true shows the menu; an error while inflating returns false and the menu is
        // not shown.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.moreapp:

                // The "flip" event is logged when the item is tapped, before any answer.
                // "flip_yes" and "flip_no" then record the user's choice.
                TrackEvent(Shared.str_cat_name, "", "flip");

                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.flip))
                        .setMessage(getString(R.string.are_you_sure_to_flip))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Writes "Flip" into the shared static ClickFromActivity,
                                // overwriting whatever screen set it before.
                                Shared.ClickFromActivity = "Flip";

                                if (flipCount == 0) {
                                    // Type 2 mirrors left to right and returns a new bitmap, which
                                    // replaces bmp and is then shown by Glide.
                                    bmp = flip(bmp, 2);
                                    TrackEvent(Shared.str_cat_name, "", "flip_yes");
                                } else {
                                    bmp = flip(bmp, 2);
                                    TrackEvent(Shared.str_cat_name, "", "flip_yes");
                                }

                                Glide.with(ShareBarActivity.this)
                                        .load(bmp)
                                        .into(img_share);

                                delete = true;

                                // Invalidating the menu makes onCreateOptionsMenu run again with
                                // the new delete state.
                                ShareBarActivity.this.supportInvalidateOptionsMenu();

                                flipCount++;

                            }

                        })
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TrackEvent(Shared.str_cat_name, "", "flip_no");
                            }
                        })
                        .show();


                return true;

            case R.id.save:
                TrackEvent(Shared.str_cat_name, "", "save_share");

                if (delete) {
                    // Writes the current bmp, mirrored or not, as a new timestamped JPEG.
                    saveBitmapIcon(bmp);
                } else {
                    saveBitmapIcon(bmp);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    @Override
    public void onResume() {
        Log.d("onResume", "onResume");
        super.onResume();
        // Checked on every resume. If either permission is missing, the task is cleared and
        // MainActivity is started fresh, so this screen does not stay on the back stack.
        String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
        PermissionChecker checker = new PermissionChecker(this);
        if (checker.isLackPermissions(permissions)) {


            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        }

    }


    /**
     * Type 1 negates y, mirroring top to bottom, and type 2 negates x, mirroring left to right;
     * any other type returns null. createBitmap applies the matrix over the full source with
     * filtering, so a 100x50 source gives a 100x50 mirrored copy.
     */
    public static Bitmap flip(Bitmap src, int type) {
        Matrix matrix = new Matrix();

        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }


    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored button fields, so a view that is not
        // one of the nine buttons does nothing.
        if (v == btn_facebook) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Facebook");
            Shareintent(Facebook);

        } else if (v == btn_whatsapp) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Whatsapp");
            Shareintent(Whatsapp);

        } else if (v == btn_twitter) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Twitter");
            Shareintent(Twitter);

        } else if (v == btn_googlePlus) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "GooglePlus");
            Shareintent(GooglePlus);

        } else if (v == btn_instagram) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Instagram");
            Shareintent(Instagram);
        } else if (v == btn_pinterest) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Pinterest");
            Shareintent(Pinterest);
        } else if (v == btn_tumbler) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Tumbler");

            Shareintent(Tumbler);
        } else if (v == btn_dropbox) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Dropbox");
            Shareintent(Dropbox);
        } else if (v == btn_flickr) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Flicker");

            Shareintent(Flickr);
        }

    }

    private void Shareintent(String SharePackageName) {

        try {
            // A flipped picture is saved first, so the share sends what the screen shows.
            String path = delete ? saveBitmapIcon(bmp) : Shared.SharedPrefrenceGetValues(this, "bm_share");


            // A null path, from a failed save or an absent preference, skips sharing without any
            // message.
            if (path != null) {
                Uri uri = Uri.parse("file://" + path);

                // The launch intent only tests whether the package is installed. The send intent
                // is built separately and pinned to that package with setPackage.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(SharePackageName);

                if (launchIntent != null) {

                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.setType("image/*");
                    i.setPackage(SharePackageName);
                    i.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_image));

                    i.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(i);
                } else {
                    // When the target app is missing, this case is logged as "Default" and any app
                    // that takes images can be picked from the system chooser.
                    TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Default");

                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("image/*");
                    i.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(i, "Share"));
                }
            }
        } catch (Exception e) {
        }


    }

    void SetImageonImageView() {
        Glide.with(this)
                .load(bmp)
                .into(img_share);

    }


    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }


    /**
     * onSupportNavigateUp routes here too, so both the toolbar up arrow and the back key just
     * finish this screen.
     */
    @Override
    public void onBackPressed() {

        int_back_press = 1;
        finish();


    }


    @Override
    protected void onStart() {
        super.onStart();
    }



    /**
     * Logs a "screen" event with the given name. The three-argument overload below logs
     * "editor_share" with only cat and option in the bundle.
     */
    private void TrackEvent(String Screen) {

        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", Screen);
        mFirebaseAnalytics.logEvent("screen", bundle);

        Map<String, String> track = new HashMap<>();
        track.put("screen_name", Screen);

    }


    private void TrackEvent(String cat, String lab, String action) {

        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("cat", cat);
        bundle.putString("option", action);
        mFirebaseAnalytics.logEvent("editor_share", bundle);

        Map<String, String> track = new HashMap<>();
        track.put("cat", cat);
        track.put("option", action);

    }

    /**
     * Logs an "ads_analytics" event whose category is always this activity's name, with the given
     * action as the option.
     */
    private void sendGoogleAdsAnalytic(String action) {

        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "ShareBarActivity");
        bundle.putString("option", action);
        mFirebaseAnalytics.logEvent("ads_analytics", bundle);

        Map<String, String> track = new HashMap<>();
        track.put("category_name", "ShareBarActivity");
        track.put("option", action);


    }

    /**
     * Writes a JPEG at quality 100 to Pictures/JPFD/IMG_<yyyyMMdd_HHmmss>.jpg and returns its path,
     * or null when the write fails. Two saves in the same second get the same name, and the second
     * overwrites the first.
     */
    public String saveBitmapIcon(final Bitmap bmp) {

        // Targets the JPFD folder under the public Pictures directory in shared external storage.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // A failed mkdirs is only logged; the write below then fails and lands in the catch.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String mImageName = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + // timestamp
                ".jpg";

        final File output = new File(mImageName);
        try {
            // Only an IOException from opening, flushing or closing the stream makes the method
            // return null.
            FileOutputStream mFileOutStream = new FileOutputStream(output);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutStream);

            mFileOutStream.flush();
            mFileOutStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The scan broadcast and the toast run only after a successful write.
        Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(mImageName));
        mediaScan.setData(contentUri);
        // The broadcast asks the media scanner to index the new file so gallery apps can list it.
        this.sendBroadcast(mediaScan);
        Toast.makeText(ShareBarActivity.this, getString(R.string.your_image_saved), Toast.LENGTH_SHORT).show();
        return mImageName;
    }


    public void onHomeScreen(View view) {
        // Records this screen as the source in the shared static, then opens MainActivity without
        // clearing the task, unlike the permission redirect in onResume.
        Shared.ClickFromActivity = "ShareToHomeActivity";
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }


    /**
     * Opens this package's store listing through whatever app handles the view intent.
     */
    public void onRateUs(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
        startActivity(intent);
    }
}

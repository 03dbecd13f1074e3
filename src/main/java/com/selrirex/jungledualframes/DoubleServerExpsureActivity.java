/*
 * Lets the user pick a photo, puts it under a category frame with a colour effect, and saves,
 * shares or uploads a snapshot of the combined view. onCreate opens the Pix picker at once.
 * onActivityResult stores the compressed photo path and calls DownloadFrame, which sets the frame
 * from a drawable or a URL and then runs SetImage to decode, filter and show the photo. The bottom
 * menu does nothing until int_image_load becomes 1 in that step. Saving, sharing and the More
 * screen all render the recyclerview view to a JPEG through getScreenSnapShot and hand the result
 * to other screens through static fields on Shared, mainly image_shareUri and share_image_path.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.Trending.FeedItems;
import com.selrirex.jungledualframes.Utility.BitmapProcessing;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.MultiPartsActivity;
import com.selrirex.jungledualframes.Utility.Screenshot;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.selrirex.jungledualframes.Utility.TouchImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.werb.permissionschecker.PermissionChecker;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Serves as the editor screen and the bottom-menu listener. Ad and dialog members such as rel_ad,
 * alertDialog, userID and show_native_dialog come from MopubInitilizer.
 */
public class DoubleServerExpsureActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener {
    private final String TAG = "InMobi";
    private BottomNavigation mBottomNavigation;
    private PermissionChecker permissionChecker;
    private String UploadFilePath, imageName, isServerImg;
    View content;

    private ProgressBar pb_image;
    private Toolbar toolbar;

    boolean clickinActivity = false;

    boolean requestPermission = true;
    boolean bool_add_image = false;
    boolean bool_add_voice = false;
    /**
     * int_image_load is 0 until a frame has been set in DownloadFrame and 1 after. It gates the
     * bottom menu and the back-on-cancel path. RequestCode 1 is both the picker's request code and
     * the one onActivityResult accepts.
     */
    private int int_image_load = 0, savePress = 0, RequestCode = 1;
    private String str_image_path = "";
    private TouchImageView img_gallery;
    private ImageView img_frame;
    private String str_adsPlacement = "";
    private String incentivizedPlacementId;
    private Boolean isAdColonyReady = false;
    private int int_back_press = 0;
    FeedItems userManualItems;
    private ConnectionDetector cd;
    /**
     * isOnlySave is false while the upload path runs and true for a local-only save. isSave turns
     * true after a successful upload and stops later YES answers from uploading again.
     */
    boolean isOnlySave = true;
    boolean isSave = false;


    /**
     * Name of the folder under the public Pictures directory. Saved images go in it, and More
     * snapshots go in its temp subfolder.
     */
    private final static String IMAGE_DIRECTORY_NAME = "JPFD";
    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Ads and the toolbar are set up first, then the photo picker is opened right away, before the
     * views below are looked up. All the setup runs inside one try block, so an exception leaves
     * every later view field unset.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_frame);
        try {
            permissionChecker = new PermissionChecker(this);
            singleton_admob = SingeltonAdmob.getInstance();
            singleton_admob.loadadmob_Singelton(this);
            loadInterstialAdmob();
            AlertWithNative_new();

            int_back_press = 0;
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            setTitle(Shared.str_cat_name);

            // The frame description arrives as a serialized FeedItems under "server_img".
            // DownloadFrame, ApplyEffect and UploadFile all read it without a null check.
            userManualItems = (FeedItems) getIntent().getSerializableExtra("server_img");

            int_image_load = 0;
            Pix.start(this, Options.init().setRequestCode(RequestCode));
            loadMopubBannerBottom();
            cd = new ConnectionDetector(this);

            // The voice button is hidden but still wired up. It only starts AddVoice once a photo
            // has been picked.
            TextView btn_add_voice = findViewById(R.id.btn_add_voice);
            btn_add_voice.setVisibility(View.GONE);
            btn_add_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bool_add_image) {
                        bool_add_voice = true;
                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
                        new AddVoice().execute();
                    } else {
                        Toast.makeText(DoubleServerExpsureActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The photo view stays disabled and unclickable until SetImage has a filtered bitmap
            // to show.
            img_gallery = findViewById(R.id.gallery_image);
            img_gallery.setClickable(false);
            img_gallery.setEnabled(false);
            img_frame = findViewById(R.id.frame_view);
            pb_image = findViewById(R.id.pb_image);

            mBottomNavigation = findViewById(R.id.BottomNavigation);
            if (mBottomNavigation != null) {
                // The Roboto Light asset font is applied to the bottom menu labels only when the
                // menu view exists.
                Typeface mSantBitchTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(mSantBitchTypeFace);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Only request code 0 is handled. On a denial the dialog cannot be cancelled, so the user
     * either opens the app's system settings page or leaves the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.enable_permissions))
                            .setPositiveButton(getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // requestPermission is set back to true before the settings
                                    // page opens.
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
                } else {
                    // Once every permission is granted, the picker is opened again with the same
                    // request code that onActivityResult checks.
                    Pix.start(this, Options.init().setRequestCode(RequestCode));
                }
                break;
        }

    }

    /**
     * Always writes to the same file, temp/IMG_More.jpg, so each call replaces the previous one.
     * A write that throws clears the Shared URI instead of setting the path and URI.
     * Shared.BitmapWidth and Shared.BitmapHeight change only when the write succeeds.
     */
    public void saveBitmapMore(Bitmap bm) {
        if (bm == null) return;
        // The temp folder is created if missing. A failed mkdirs is only logged, and the write
        // that follows then fails into the catch block.
        File nmdFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME + "/temp");
        if (!nmdFile.exists()) {
            if (!nmdFile.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
            }
        }

        String filePath = nmdFile.getPath()
                + File.separator
                + "IMG_More.jpg";

        File imageFile = new File(filePath);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {

            FileOutputStream fout = new FileOutputStream(imageFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

            Shared.BitmapWidth = bm.getWidth();
            Shared.BitmapHeight = bm.getHeight();
        } catch (Exception e) {
            Shared.image_shareUri = null;
            return;
        }
        File image_share = new File(filePath);
        Shared.share_image_path = image_share.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(image_share);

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
    }

    /**
     * Sets the frame image, then starts SetImage for the picked photo. Screen 1 looks up the frame
     * path as a drawable name in this package. Screen 2 loads the path as a remote image through
     * Glide and needs a connection. Any other screen number does nothing.
     */
    private void DownloadFrame() {
        Shared.isInternetPresent = cd.isConnectingToInternet();


        if (Shared.int_screen_num == 1) {
            pb_image.setVisibility(View.VISIBLE);
            // An empty or null frame path on screen 1 leaves pb_image visible and int_image_load
            // at 0.
            if (userManualItems.get_frame_imgae_path() != null && userManualItems.get_frame_imgae_path().length() != 0) {
                int resourceId = getResources().getIdentifier(userManualItems.get_frame_imgae_path(), "drawable", this.getPackageName());
                img_frame.setImageResource(resourceId);
                isServerImg = "false";
                // For a local frame, imageName holds the drawable's entry name. For a remote frame
                // it holds the URL.
                imageName = getResources().getResourceEntryName(resourceId);
                int_image_load = 1;
                new SetImage().execute();
            }

        } else if (Shared.int_screen_num == 2) {
            if (Shared.isInternetPresent) {
                pb_image.setVisibility(View.VISIBLE);

                if (userManualItems.get_frame_imgae_path() != null && userManualItems.get_frame_imgae_path().length() != 0) {
                    Glide.with(this).load(userManualItems.get_frame_imgae_path()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The flag and SetImage are set only after the remote frame has
                            // arrived, so the photo and the menu never go ahead of the frame.
                            int_image_load = 1;
                            isServerImg = "true";
                            imageName = userManualItems.get_frame_imgae_path();
                            new SetImage().execute();
                            return false;
                        }
                    }).into(img_frame);

                } else {
                    // A remote frame with no path sends the user back. That only closes the screen
                    // when Shared.Back is true.
                    onBackPressed();
                }

            } else {
                Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onMenuItemSelect(int itemId, int position) {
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

    /**
     * Handles bottom-menu positions 0 to 3. 0 opens the picker again, 1 asks whether to upload as
     * well as save, 2 closes the screen, 3 saves a temp snapshot and opens the More tools. Every
     * choice marks clickinActivity so onBackPressed logs "Back" rather than "Nothing".
     */
    private void GoNext(int position) {
        clickinActivity = true;

        if (position == 0) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera");
            Pix.start(this, Options.init().setRequestCode(RequestCode));

        } else if (position == 1) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Save");
            savePress++;
            ShowMessageSnackBarSave();
        } else if (position == 2) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Share");
            finish();
        } else if (position == 3) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "More");
            // The check looks at the frame view, not the photo view. A frame set from a drawable
            // resource normally counts as present.
            if (!hasImage(img_frame)) {
                Toast.makeText(this, "Please select images first...!!!", Toast.LENGTH_SHORT).show();
            } else {
                // The snapshot is written synchronously. MoreOptionsTools opens only if the temp
                // write left a URI in Shared.
                getScreenSnapShot("More");
                Shared.ClickFromActivity2 = "dual_moreoption";
                if (Shared.image_shareUri != null) {
                    startActivity(new Intent(DoubleServerExpsureActivity.this, MoreOptionsTools.class));
                }
            }

        }

    }


    /**
     * True when the view has any drawable. For a BitmapDrawable the drawable must also wrap a
     * bitmap.
     */
    private boolean hasImage(@NonNull ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
        }

        return hasImage;
    }

    /**
     * On Yes, this goes to the voice screen if a photo is present, otherwise it shows a toast. On
     * No, it falls back to a plain save through saves. The dialog can only be closed with one of
     * its buttons.
     */
    private void showAlertForVoice(String title, String msg) {

        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle(title);
        alert.setMessage(msg);
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (bool_add_image) {
                    bool_add_voice = true;

                    TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");
                    new AddVoice().execute();
                } else {
                    Toast.makeText(DoubleServerExpsureActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                }

            }
        });
        alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                new saves().execute();
            }
        });
        final android.app.AlertDialog dialog = alert.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling the picker before any frame has loaded goes back. Cancelling after one has
        // loaded keeps the current edit.
        if (resultCode == RESULT_CANCELED) {
            if (int_image_load == 0) {
                onBackPressed();
            }
            return;
        } else if (data == null) {
            return;
        }

        // Only the first returned path is used. It is compressed by Shared.compressImage before
        // being stored, and the frame is then loaded again through DownloadFrame.
        if (resultCode == RESULT_OK && requestCode == RequestCode) {
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            if (returnValue.size() == 0) {
                Toast.makeText(this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                return;
            } else {
                pb_image.setVisibility(View.VISIBLE);
                str_image_path = Shared.compressImage(returnValue.get(0), this);
                bool_add_image = true;
                str_adsPlacement = "Placement : onSetImageResultActivity";
                DownloadFrame();
            }
        }
    }
    //////  APPLYING IMAGE ON FRAME  /////

    Bitmap bindItem(String imagePath) {
        Bitmap image = null;
        try {
            image = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + str_image_path));
            image = Shared.getResizedBitmap(image, 700);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Picks a filter by the frame type, ignoring case, so "e9" and "E9" both give grayscale. Some
     * types share a filter: E2 and E4, E5 and E10, E7 and E8. A type outside E1 to E11, a null
     * type or any exception returns null, and SetImage then leaves the photo view empty.
     */
    private Bitmap ApplyEffect(Bitmap bitmap) {
        Bitmap bm_effect = null;

        try {
            if (userManualItems.get_frame_type().equalsIgnoreCase("E1")) {
                bm_effect = BitmapProcessing.tint(bitmap, Color.parseColor("#FFF27B35"));
            } else if (userManualItems.get_frame_type().equalsIgnoreCase("E2")) {
                bm_effect = BitmapProcessing.contrast(bitmap, -30);
            } else if (userManualItems.get_frame_type().equalsIgnoreCase("E3")) {
                bm_effect = BitmapProcessing.gamma(bitmap, 4, 10, 0);
            } else if (userManualItems.get_frame_type().equalsIgnoreCase("E4")) {
                bm_effect = BitmapProcessing.contrast(bitmap, -30);
            } else if (userManualItems.get_frame_type().equalsIgnoreCase("E5")) {
                bm_effect = BitmapProcessing.tint(bitmap, Color.parseColor("#FFF2B885"));
            } else if (userManualItems.get_frame_type().equalsIgnoreCase("E6")) {
                bm_effect = BitmapProcessing.gamma(bitmap, 0, 19, 40);
            } else if (userManualItems.get_frame_type().equalsIgnoreCase("E7")) {
                bm_effect = BitmapProcessing.gamma(bitmap, 0, 18, 22);
            } else if (userManualItems.get_frame_type().equalsIgnoreCase("E8")) {
                bm_effect = BitmapProcessing.gamma(bitmap, 0, 18, 22);
            } else if (userManualItems.get_frame_type().equalsIgnoreCase("E9")) {
                bm_effect = BitmapProcessing.grayscale(bitmap);
            } else if (userManualItems.get_frame_type().equalsIgnoreCase("E10")) {
                bm_effect = BitmapProcessing.tint(bitmap, Color.parseColor("#FFF2B885"));
            } else if (userManualItems.get_frame_type().equalsIgnoreCase("E11")) {
                bm_effect = BitmapProcessing.tint(bitmap, Color.parseColor("#FFF3C538"));
            }
        } catch (Exception e) {
        }

        return bm_effect;

    }

    /**
     * Renders the recyclerview view into a bitmap of its current size. For example, a 1080 by 1080
     * view takes 1080 × 1080 × 4 = 4,665,600 bytes in ARGB_8888. A view with zero width or height
     * makes createBitmap throw.
     */
    void getScreenSnapShot(String what) {

        View screenView = findViewById(R.id.recyclerview);

        //for bitmap
        Bitmap bitmap = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);  //important be carefull with OOM error on some devices
        Canvas canvas = new Canvas(bitmap);
        // The background, or plain white if there is none, is drawn before the view so the JPEG
        // has no transparent areas.
        Drawable background = screenView.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        screenView.draw(canvas);  // for bitmap


        // The argument is compared with the localized "more" string, ignoring case. A match goes
        // to the temp file. Anything else, including "", goes to a new file in the Pictures
        // folder.
        if (what.equalsIgnoreCase(getString(R.string.more))) {
            saveBitmapMore(bitmap);
        } else {
            saveBitmap(bitmap);
        }

    }

    /**
     * Writes a timestamped JPEG and publishes its path through UploadFilePath, the "bm_share"
     * preference and the Shared path and URI. Two saves within the same second use the same name,
     * and the second overwrites the first.
     */
    public void saveBitmap(Bitmap bm) {

        File nmdFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!nmdFile.exists()) {
            if (!nmdFile.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
            }
        }

        String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        String filePath = nmdFile.getPath() + File.separator + "IMG_" + date + ".jpg";

        // UploadFilePath is set before the write and cleared again if the write throws. UploadFile
        // then reads whatever is left here.
        UploadFilePath = filePath;
        File imageFile = new File(filePath);

        FileOutputStream fout;
        try {
            fout = new FileOutputStream(imageFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

        } catch (IOException e) {
            e.printStackTrace();
            UploadFilePath = null;
            Shared.image_shareUri = null;
            return;
        }
        // The preference and the Shared fields are updated only after a successful write. A failed
        // write has already cleared the URI that saves checks.
        Shared.SharedPrefrenceEditValues(this, "bm_share", filePath);

        // The media-scanner broadcast lets gallery apps pick up the new file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File image_share = new File(filePath);
        Shared.share_image_path = image_share.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(image_share);
        intent.setData(Shared.image_shareUri);
        sendBroadcast(intent);


    }

    /**
     * Builds the rating popup. The message argument is not put into the layout. Cancel logs an
     * event and calls StartAdVideo. Sure opens the app's store page.
     */
    private void ShowMessageSnackBar(String message) {
        final View dialogView = getLayoutInflater().inflate(R.layout.award_popup, null);

        android.app.AlertDialog.Builder ib = new android.app.AlertDialog.Builder(this);
        ib.setView(dialogView);
        ib.setCancelable(false);

        final android.app.AlertDialog dialog = ib.create();


        LinearLayout image_view = dialogView.findViewById(R.id.colors);
        image_view.setBackgroundColor(getResources().getColor(R.color.white));

        LinearLayout image_view1 = dialogView.findViewById(R.id.colors1);
        image_view1.setBackgroundColor(getResources().getColor(R.color.white));

        LinearLayout image_view2 = dialogView.findViewById(R.id.colors2);
        image_view2.setBackgroundColor(getResources().getColor(R.color.white));


        Button cancel_ = dialogView.findViewById(R.id.cancel);
        Button sure_ = dialogView.findViewById(R.id.sure);


        cancel_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                TrackEvent(Shared.str_cat_name, "", "dialog cancel");

                StartAdVideo();
            }
        });


        // Shared.Back is set before the store page opens. After that, onBackPressed still acts on
        // the back key.
        sure_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Shared.Back = true;
                dialog.dismiss();

                TrackEvent(Shared.str_cat_name, "", "rate_us");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                startActivity(intent);
            }
        });


        dialog.show();
        // Sizes the popup from the visible display frame. A 1000 by 2000 frame gives a 850 by 1400
        // dialog.
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * 0.7f));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    public void onBackPressed() {
        // Back does nothing while Shared.Back is false. Otherwise it logs whether any menu action
        // ran and then closes the screen.
        if (!Shared.Back) {
            return;
        } else if (!clickinActivity) {

            TrackEvent(Shared.str_cat_name, "", "Nothing");
        } else {

            TrackEvent(Shared.str_cat_name, "", "Back");
        }

        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Logs a Firebase "screen" event with the given name as screen_name.
     */
    private void TrackEvent(String Cat) {


        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();

        bundle.putString("screen_name", Cat);
        firebaseAnalytics.logEvent("screen", bundle);

        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("screen_name", Cat);

    }

    /**
     * Logs a Firebase "editor_DE" event with the category as "cat" and the action as "option". The
     * middle argument is not sent.
     */
    private void TrackEvent(String Cat, String demo, String Action) {


        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();

        bundle.putString("cat", Cat);
        bundle.putString("option", Action);

        firebaseAnalytics.logEvent("editor_DE", bundle);

        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("cat", Cat);
        eventValue.put("option", Action);

    }

    /**
     * Asks whether to upload as well as save. YES, with a connection, saves locally and then
     * uploads unless an upload already succeeded. Without a connection YES only shows a toast and
     * the dialog stays open. NO saves locally only.
     */
    private void ShowMessageSnackBarSave() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Permission");
        builder.setMessage("");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The connection check comes before anything else, so offline users neither save
                // nor upload from this button.
                if (cd.isConnectingToInternet()) {

                    dialog.dismiss();

                    Toast.makeText(DoubleServerExpsureActivity.this, "Image uploaded in public stories will only appear after approval.", Toast.LENGTH_LONG).show();
                    isOnlySave = false;
                    // Hides the ad area and shows the native loading dialog with an upload
                    // message. UploadFile closes that dialog later.
                    rel_ad.setVisibility(View.GONE);
                    TextView textView = findViewById(R.id.loading_txt);
                    textView.setText("Please wait, image is uploading...");
                    show_native_dialog();
                    // saves writes the file and sets UploadFilePath in its onPreExecute, which runs
                    // inside execute(). This guarantees that it is done before UploadFile reads it.
                    new saves().execute();
                    if (!isSave) {
                        new UploadFile(DoubleServerExpsureActivity.this).execute(getResources().getString(R.string.SERVER_PATH));
                    }
                } else {
                    Toast.makeText(DoubleServerExpsureActivity.this, "No Internet Connection, You need to have Mobile Data or wifi to access complete features of Editor.", Toast.LENGTH_SHORT).show();
                }


            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isOnlySave = true;
                new saves().execute();
            }
        });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }


    private void StartAdVideo() {

    }


    /**
     * Saves a snapshot locally and then opens ShareBarActivity.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {


        @Override
        protected void onPreExecute() {
            getScreenSnapShot("");
        }

        /**
         * The snapshot is drawn and written in onPreExecute, on the UI thread. ShareBarActivity
         * opens afterwards only if the write succeeded.
         */
        @Override
        protected Boolean doInBackground(final String... args) {

            return Shared.image_shareUri != null;
        }


        /**
         * On failure, only a toast is shown and the screen stays open.
         */
        @Override
        protected void onPostExecute(final Boolean success) {
            if (!success) {
                Toast.makeText(DoubleServerExpsureActivity.this, "Image could not be saved.", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(getApplicationContext(), ShareBarActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Same snapshot step as saves, but it also sets Shared.ClickFromActivity and checks the URI on
     * the UI thread.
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
        protected void onPostExecute(final Boolean success) {
            Shared.ClickFromActivity = "ShareBarActivity";
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(DoubleServerExpsureActivity.this, ShareBarActivity.class);
                startActivity(intent);
            }

        }

    }


    /**
     * Decodes the photo on the UI thread in onPreExecute, applies the frame's filter in the
     * background and shows the result.
     */
    private class SetImage extends AsyncTask<String, Void, Boolean> {
        private Bitmap bm_resize, bm_effect;


        @Override
        protected void onPreExecute() {
            bm_resize = bindItem(str_image_path);
        }

        @Override
        protected Boolean doInBackground(final String... args) {

            bm_effect = ApplyEffect(bm_resize);


            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // If the filter yields null, the photo view stays disabled, but the progress bar is
            // still hidden below.
            if (bm_effect != null) {
                img_gallery.setImageBitmap(bm_effect);
                img_gallery.setScaleType(ImageView.ScaleType.MATRIX);
                img_gallery.setClickable(true);
                img_gallery.setEnabled(true);

            }

            pb_image.setVisibility(View.GONE);

        }

    }

    /**
     * Writes a More snapshot to the temp file and opens MoreOptionsTools if a URI was produced.
     */
    private class MoreOption extends AsyncTask<String, Void, Boolean> {


        @Override
        protected void onPreExecute() {
            getScreenSnapShot(getString(R.string.more));
        }

        @Override
        protected Boolean doInBackground(final String... args) {

            return true;
        }


        @Override
        protected void onPostExecute(final Boolean success) {


            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(DoubleServerExpsureActivity.this, MoreOptionsTools.class);
                startActivity(intent);
            }

        }

    }

    /**
     * Sends the file saved by saves to the server as a multipart form together with the frame's
     * details. The result is reported through uploadFailed.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        String data = "";
        private String Content;
        private BufferedReader reader;
        /**
         * Holds the activity weakly so that a running upload does not keep it in memory.
         */
        private final WeakReference<DoubleServerExpsureActivity> savedual;
        private boolean uploadFailed = false;

        public UploadFile(final DoubleServerExpsureActivity savedual) {


            this.savedual = new WeakReference<>(savedual);

        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Void doInBackground(final String... params) {

            try {


                // The target URL always comes from the SERVER_PATH resource, whatever argument was
                // passed to execute().
                File uploadFile1 = new File(UploadFilePath);
                String requestURL = getResources().getString(R.string.SERVER_PATH);
                MultiPartsActivity multipart = new MultiPartsActivity(requestURL, "UTF-8");


                // The form fields tell the server to insert a row for this user, with the frame's
                // path, its type and whether it is a server image.
                multipart.addFormField("value", "insert_tbl");
                multipart.addFormField("user_id", "" + userID);
                multipart.addFormField("app_frame_path", userManualItems.get_frame_imgae_path());
                multipart.addFormField("frame_type", userManualItems.get_frame_type());
                multipart.addFormField("is_server_img", userManualItems.get_server_img());

                multipart.addFilePart("uploadedfile", uploadFile1);

                multipart.finish();
                Log.v("rht", "SERVER REPLIED:");


            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception, including a null UploadFilePath or a failing network call, marks
                // the upload as failed for onPostExecute.
                uploadFailed = true;
            }


            return null;
        }


        @Override
        protected void onPostExecute(final Void Result) {

            try {

                // The ad area is hidden in both outcomes. The loading dialog is closed at once on
                // failure and only after the timer on success.
                rel_ad.setVisibility(View.GONE);

                if (uploadFailed) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    Toast.makeText(DoubleServerExpsureActivity.this, "Image upload failed, please try again.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // isSave stops later YES answers on this screen from starting another upload.
                isSave = true;
                isOnlySave = false;

                // Waits 3.5 seconds. The 650 ms ticks do nothing. After that the loading dialog is
                // closed and the rating popup is shown, but only if the dialog was still open.
                new CountDownTimer(3500, 650) {

                    @Override
                    public void onTick(long millisUntilFinished) {


                    }

                    @Override
                    public void onFinish() {

                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            ShowMessageSnackBar("Your image has been saved successfully");
                        }
                        if (savedual.get() != null) {
                            savedual.get().isFinishing();
                        }

                    }
                }.start();


            } catch (Exception e) {
            }
        }

    }

    /**
     * Captures the edited view as a bitmap, stores it in Shared.PrismaBitmap and opens
     * AudioActivity, which reads the stored bitmap from there.
     */
    private class AddVoice extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // The view is looked up on the UI thread. doInBackground then passes it to
            // Screenshot.takeScreenshot on a worker thread.
            content = findViewById(R.id.recyclerview);
        }

        @Override
        protected Boolean doInBackground(final String... args) {


            Bitmap image = Screenshot.takeScreenshot(content);

            Shared.PrismaBitmap = image;


            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            startActivity(new Intent(DoubleServerExpsureActivity.this, AudioActivity.class));

        }

    }


}

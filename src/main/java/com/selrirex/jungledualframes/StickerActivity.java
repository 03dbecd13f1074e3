/*
 * Lets the user pick a photo with the Pix picker, crop and rotate it in a square crop view, place
 * category stickers over it, and save or share a snapshot of the result. onCreate opens the picker
 * with request code 1, and onActivityResult decodes the chosen file and loads a 700-pixel copy
 * into the crop view. The crop button turns the selection into a rotated 400 x 400 bitmap, shows
 * it under the StickerView, fills the sticker strip and sets int_image_load to 1, which unlocks
 * the bottom navigation. Save, more and voice render the rl_images layout to a bitmap on the UI
 * thread and hand the result to later screens through static fields on Shared.
 */
package com.selrirex.jungledualframes;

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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Screenshot;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.bumptech.glide.Glide;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.werb.permissionschecker.PermissionChecker;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own bottom-navigation listener, so both item callbacks route through GoNext.
 */
public class StickerActivity extends MopubInitilizer implements BottomNavigation.OnMenuItemSelectionListener {

    private final String TAG = "InMobi";
    /**
     * Set to true by crop, rotate and any navigation action; onBackPressed uses it to choose which
     * analytics event to log.
     */
    boolean clickinActivity = false;
    /**
     * Rises with each sticker added and falls with each one deleted; a value above zero makes a
     * newly picked photo clear all stickers.
     */
    int stickerClicks = 0;
    int clickCount = 0;
    /**
     * Lets onResume redirect to MainActivity once while permissions are missing; the settings
     * button of the permission dialog sets it back to true.
     */
    boolean requestPermission = true;
    /**
     * Full decoded bitmap of the last picked photo; while it is null the crop button closes the
     * screen instead of cropping.
     */
    Bitmap bm_image = null;
    /**
     * bool_add_image turns true once a photo comes back from the picker, and the voice flow
     * requires it.
     */
    boolean bool_add_image = false, bool_add_voice = false;
    /**
     * Stays 0 until the first crop completes, then 1; at 0, menu selections are ignored and
     * cancelling the picker goes back.
     */
    private int int_image_load = 0;
    private int savePress = 0;
    /**
     * int_image_count is the number of stickers in the current category, and int_rotate_left is
     * the accumulated rotation in degrees.
     */
    private float int_image_count, int_rotate_left = 0;
    /**
     * str_sticker_name is the drawable name prefix of the current category's stickers, set by
     * SetStickerButton.
     */
    private String str_image_path = "", str_adsPlacement = "", str_sticker_name;
    private Boolean isAdColonyReady = false;
    private int int_back_press = 0;
    /**
     * Folder name under the public Pictures directory; saveBitmap writes here and saveBitmapMore
     * writes to its temp subfolder.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";
    /**
     * View that AddVoice screenshots; the voice handlers look it up again when its measured height
     * is below 1.
     */
    View content;
    private RelativeLayout rl_crop, rl_artistic;
    private LinearLayout ll_frames, image_row;
    private Bitmap bitmap, crop_bitmap;
    private Typeface typeface;
    private StickerView stickerView;
    private Toolbar toolbar;
    private Button btn_crop, btn_left, btn_right;
    private BottomNavigation mBottomNavigation;
    private ImageCropView imageCropView;
    private ImageView img_orignal;
    private ConnectionDetector cd;
    private PermissionChecker permissionChecker;
    /**
     * Checked in onResume; if any of these is missing, the user is sent back to MainActivity.
     */
    private String[] PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Sets up the toolbar, crop controls, bottom navigation and sticker view, then opens the
     * picker straight away so the screen starts in image selection.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        try {
            singleton_admob = SingeltonAdmob.getInstance();
            singleton_admob.loadadmob_Singelton(StickerActivity.this);

            loadInterstialAdmob();
            cd = new ConnectionDetector(StickerActivity.this);
            // Stores the current connectivity result in Shared.isInternetPresent for use outside
            // this screen.
            Shared.isInternetPresent = cd.isConnectingToInternet();
            permissionChecker = new PermissionChecker(this);
            typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            int_back_press = 0;
            loadMopubBannerBottom();

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            setTitle(Shared.str_cat_name);
            final TextView btn_add_voice = findViewById(R.id.btn_add_voice);
            // The voice button is hidden here and again after each crop, although its listener is
            // still attached.
            btn_add_voice.setVisibility(View.GONE);

            btn_add_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    stickerView.setLocked(true);
                    if (bool_add_image) {

                        bool_add_voice = true;
                        // A height below 1 means the stored view has not been laid out, so the
                        // layout is looked up by id again before AddVoice screenshots it.
                        if (content.getHeight() < 1) {
                            content = findViewById(R.id.rl_images);
                        }
                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");

                        new AddVoice().execute();
                    } else {
                        Toast.makeText(StickerActivity.this, getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                    }
                }
            });


            rl_crop = findViewById(R.id.crop_layout);
            rl_artistic = findViewById(R.id.rl_prisma);
            rl_artistic.setVisibility(View.GONE);
            ll_frames = findViewById(R.id.rl_stickers);
            img_orignal = findViewById(R.id.image_orignal);
            imageCropView = findViewById(R.id.image);
            // The square ratio matches the 400 x 400 size produced by the crop button.
            imageCropView.setAspectRatio(1, 1);

            btn_crop = findViewById(R.id.btn_crop);
            btn_crop.setTypeface(typeface);
            btn_crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No decoded photo means there is nothing to crop, so the screen is closed
                    // after the toast.
                    if (bm_image == null) {
                        Toast.makeText(StickerActivity.this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Switches from the crop panel to the sticker panel and shows the bottom
                        // navigation.
                        btn_add_voice.setVisibility(View.GONE);
                        mBottomNavigation.setVisibility(View.VISIBLE);
                        rl_crop.setVisibility(View.GONE);
                        rl_artistic.setVisibility(View.VISIBLE);
                        clickinActivity = true;
                        // While a pinch-scale is in progress the panels still switch, but no crop
                        // is taken and int_image_load keeps its old value.
                        if (!imageCropView.isChangingScale()) {
                            // The rotation is the sum of the left and right presses. For example,
                            // two left presses and one right press give -90 degrees. The value is
                            // not reset when a new photo is picked.
                            // 400 x 400 matches the 1:1 aspect ratio set on the crop view.
                            crop_bitmap = Shared.getResizedBitmap(Shared.rotate(imageCropView.getCroppedImage(), int_rotate_left), 400, 400);
                            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Crop");
                            str_adsPlacement = "Placement : Crop";

                            // Records on Shared that the last action came from no particular
                            // screen, overwriting any earlier value.
                            Shared.ClickFromActivity = "NONE";
                            // Setting this to 1 is what lets onMenuItemSelect act on navigation
                            // taps.
                            int_image_load = 1;
                            // The shown image is the rotated 400 x 400 crop held in crop_bitmap.
                            bitmap = crop_bitmap;
                            Glide.with(StickerActivity.this).load(bitmap).into(img_orignal);


                            // Rebuilds the sticker strip from Shared.str_cat_frame_link after each
                            // crop.
                            SetStickerButton();
                        }
                    }
                }
            });

            btn_left = findViewById(R.id.btn_left);
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickinActivity = true;
                    TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Left");

                    // Only the view is rotated here; the bitmap gets the same rotation when the
                    // crop button applies int_rotate_left.
                    int_rotate_left = int_rotate_left - 90;
                    imageCropView.setRotation(int_rotate_left);
                }
            });

            btn_right = findViewById(R.id.btn_right);
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickinActivity = true;
                    TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Right");

                    int_rotate_left = int_rotate_left + 90;
                    imageCropView.setRotation(int_rotate_left);
                }
            });

            mBottomNavigation = findViewById(R.id.BottomNavigation);
            if (mBottomNavigation != null) {
                mBottomNavigation.setOnMenuItemClickListener(this);
                mBottomNavigation.setDefaultTypeface(typeface);
            }

            // Hidden until a crop completes; btn_crop makes it visible again.
            mBottomNavigation.setVisibility(View.GONE);
            stickerView = findViewById(R.id.sticker_view);
            stickerView.setLocked(false);
            // Sticker icons and listeners are set before any sticker can be added from the strip.
            StickerComponent();
            content = findViewById(R.id.rl_images);
            int_image_load = 0;
            // Request code 1 is the only code that onActivityResult handles as a picked image.
            Pix.start(this, Options.init().setRequestCode(1));
        } catch (Exception e) {
        }
    }


    /**
     * The toolbar's up arrow follows the same path as the back button, so it also depends on
     * Shared.Back.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the only request handled; when any permission is refused, a non-cancelable
        // dialog offers the app's settings page or leaves the screen.
        if (requestCode == 0) {
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                new androidx.appcompat.app.AlertDialog.Builder(this).setMessage(getString(R.string.enable_permissions))
                        .setPositiveButton(getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-arms the onResume check, so if the user comes back without
                                // granting, they are sent to MainActivity again.
                                requestPermission = true;
                                dialog.dismiss();
                                Intent openAppInSetting = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                openAppInSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(openAppInSetting);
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

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        // Runs on every resume. If any permission is missing and the flag is set, the flag is
        // cleared and MainActivity starts in a new, cleared task, so this happens once per arming
        // of the flag.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        if (cd != null) {
            // Refreshes the connectivity check; its result is not stored here.
            cd.isConnectingToInternet();
        }
        if (stickerView != null) {
            // Save, more and voice lock the stickers before a snapshot; coming back to this screen
            // unlocks them so editing can continue.
            if (stickerView.isLocked()) {
                stickerView.setLocked(false);
            }
        }
    }


    private void StartAdVideo() {

        // Only records ShareBarActivity as the source screen on Shared.
        Shared.ClickFromActivity = "ShareBarActivity";
    }

    @Override
    public void onMenuItemSelect(@IdRes int itemId, int position) {
        // Taps are ignored until a crop has set int_image_load to 1.
        if (int_image_load == 1)
            GoNext(position);
    }

    @Override
    public void onMenuItemReselect(@IdRes int itemId, int position) {
        // Reselecting an item repeats its action, so pressing save twice saves twice.
        if (int_image_load == 1)
            GoNext(position);
    }

    /**
     * Maps navigation positions to actions: 0 opens the picker again, 1 saves and opens the share
     * screen, 2 closes this screen, 3 saves a temp copy and opens the more-options screen.
     */
    private void GoNext(int position) {
        clickinActivity = true;
        if (position == 0) {
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Camera");

            Pix.start(this, Options.init().setRequestCode(1));

        } else if (position == 1) {
            // Locking hides the selection frame and icons before saves takes its snapshot.
            stickerView.setLocked(true);

            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "Save");
            // The counter is only incremented in the shown code.
            savePress = savePress + 1;
            new saves().execute();

        } else if (position == 3) {
            stickerView.setLocked(true);
            TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "More");

            // ClickFromActivity2 holds this marker only while the snapshot is written, then it is
            // cleared.
            Shared.ClickFromActivity2 = "dual_moreoption";
            // Runs synchronously on the UI thread, so Shared.image_shareUri is already set or
            // cleared by saveBitmapMore when it is checked below.
            getScreenSnapShot("More");
            Shared.ClickFromActivity2 = "";
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(this, MoreOptionsTools.class);
                startActivity(intent);
            }
        } else if (position == 2) {
            stickerView.setLocked(true);
            finish();
        }
    }


    /**
     * Confirmation dialog: yes follows the same path as the voice button, and no runs a plain
     * save.
     */
    private void showAlertForVoice(String title, String aler_message) {
        android.app.AlertDialog.Builder alert2 = new android.app.AlertDialog.Builder(StickerActivity.this);
        alert2.setCancelable(false);
        alert2.setTitle(title);
        alert2.setMessage(aler_message);

        alert2.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();


                stickerView.setLocked(true);
                if (bool_add_image) {
                    bool_add_voice = true;
                    TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, "btn_add_voice");

                    // Same relayout guard as in the voice button handler.
                    if (content.getHeight() < 1) {
                        content = findViewById(R.id.rl_images);
                    }

                    new AddVoice().execute();
                } else {
                    Toast.makeText(StickerActivity.this, "Please select Images first!!!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        alert2.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                new saves().execute();

            }
        });

        alert2.show();
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling before the first crop leaves nothing to edit, so back is triggered; after a
        // crop the current edit stays.
        if (resultCode == RESULT_CANCELED) {
            if (int_image_load == 0) {
                onBackPressed();
            }
            return;
        }
        if (data == null) {
            return;
        }
        // Only request code 1 is handled. Reaching this point resets the screen to the crop panel
        // and hides the navigation until the new photo is cropped.
        if (resultCode == RESULT_OK && requestCode == 1) {

            imageCropView.setBackground(null);
            rl_artistic.setBackground(null);
            rl_crop.setVisibility(View.VISIBLE);
            rl_artistic.setVisibility(View.GONE);
            stickerView.setLocked(true);

            // Stickers placed on the previous photo are cleared only while the counter shows some
            // are present.
            if (stickerClicks > 0) {
                stickerView.removeAllStickers();
                stickerClicks = 0;
            }
            mBottomNavigation.setVisibility(View.GONE);
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            // An empty result list keeps the screen on the crop panel with the previous crop
            // image, if there was one.
            if (returnValue.size() == 0) {
                Toast.makeText(StickerActivity.this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                return;
            }
            bool_add_image = true;
            // The picked path passes through Shared.compressImage, and the returned path is the
            // one decoded.
            str_image_path = Shared.compressImage(returnValue.get(0), this);
            try {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bm_image = BitmapFactory.decodeFile(str_image_path, bmOptions);

                // Only the crop view gets the 700-pixel copy. bm_image keeps the full decoded
                // bitmap, and the crop button displays the selection made in the crop view.
                Bitmap b = Shared.getResizedBitmap(bm_image, 700);
                // A null resize result leaves the crop view showing whatever it showed before.
                if (b == null) {
                    Toast.makeText(StickerActivity.this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();

                    return;
                }
                imageCropView.setImageBitmap(b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Renders rl_images into an ARGB_8888 bitmap of its current size, drawing its background or
     * plain white first and then the view over it. "More" (case ignored) goes to the fixed temp
     * file and any other value to a new timestamped file. The view must already be laid out, since
     * Bitmap.createBitmap rejects a width or height of 0.
     */
    void getScreenSnapShot(String more) {
        Bitmap bm;
        View content = findViewById(R.id.rl_images);
        if (more.equalsIgnoreCase("More")) {
            bm = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            Drawable bgDrawable = content.getBackground();
            if (bgDrawable != null)
                bgDrawable.draw(c);
            else
                c.drawColor(Color.WHITE);
            content.draw(c);

            saveBitmapMore(bm);
        } else {
            bm = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            Drawable bgDrawable = content.getBackground();
            if (bgDrawable != null)
                bgDrawable.draw(c);
            else
                c.drawColor(Color.WHITE);
            content.draw(c);

            saveBitmap(bm);
        }
    }


    /**
     * Writes to Pictures/JPFD/temp/IMG_More.jpg, replacing the previous file each time.
     * Shared.share_image_path and Shared.image_shareUri are set after the try block; a failed
     * write clears Shared.image_shareUri instead.
     * Shared.BitmapWidth and Shared.BitmapHeight are set only when the write completes.
     */
    public void saveBitmapMore(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        // A failed mkdirs is only logged; the write that follows then fails and clears
        // Shared.image_shareUri.
        File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME + "/temp");
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated)
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
        }
        final String file_path = pictureFileDir.getPath() + File.separator + "IMG_More" + ".jpg";
        final File file = new File(file_path);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            Shared.BitmapWidth = bitmap.getWidth();
            Shared.BitmapHeight = bitmap.getHeight();

        } catch (Exception e) {
            Shared.image_shareUri = null;
            return;
        }
        File share = new File(file_path);
        Shared.share_image_path = share.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(share);

    }


    /**
     * Writes a full-quality JPEG named IMG_ plus a yyyyMMdd_HHmmss timestamp into Pictures/JPFD,
     * stores the path in preferences under "bm_share", sets Shared.image_shareUri and asks the
     * media scanner to index the file. Two saves within the same second get the same name, and the
     * second overwrites the first.
     */
    public void saveBitmap(Bitmap bitmap) {
        File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated)
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timeStamp = simpleDateFormat.format(new Date());
        String filename = "IMG_";
        String file_path = pictureFileDir.getPath() + File.separator + filename + timeStamp + ".jpg";
        File file = new File(file_path);
        try {
            // Only IOException is caught here; a failed write clears Shared.image_shareUri and
            // skips the preference and the broadcast.
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Shared.image_shareUri = null;
            return;
        }
        // The path is kept in shared preferences so it lasts beyond this activity.
        Shared.SharedPrefrenceEditValues(StickerActivity.this, "bm_share", file_path);

        // Tell the media scanner about the new file so that it shows up in the gallery.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(file_path);
        Shared.image_shareUri = Uri.fromFile(f);
        mediaScanIntent.setData(Shared.image_shareUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Shows the rating dialog. Cancel sets Shared.Back and records ShareBarActivity as the source,
     * and the other button opens the store listing.
     */
    private void ShowMessageSnackBar(String message) {
        final View view = getLayoutInflater().inflate(R.layout.award_popup, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        final android.app.AlertDialog dialog2 = builder.create();
        LinearLayout colors = view.findViewById(R.id.colors);
        colors.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout colors1 = view.findViewById(R.id.colors1);
        colors1.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout colors2 = view.findViewById(R.id.colors2);
        colors2.setBackgroundColor(getResources().getColor(R.color.white));
        Button cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancelling the rating dialog sets Shared.Back, so the back button still closes
                // this screen.
                Shared.Back = true;
                dialog2.dismiss();
                TrackEvent(Shared.str_cat_name, "", "dialog cancel");
                StartAdVideo();
            }
        });
        Button sure = view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog2.dismiss();
                TrackEvent(Shared.str_cat_name, "", "rate_us");
                Intent ll = new Intent(Intent.ACTION_VIEW);
                ll.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selrirex.jungledualframes"));
                startActivity(ll);
            }
        });
        dialog2.show();
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The size is set after show() from the visible display frame; for a 1080 x 1920 frame the
        // dialog becomes 918 x 1344.
        dialog2.getWindow().setLayout((int) (displayRectangle.width() * 0.85f), (int) (displayRectangle.height() * 0.70f));
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void SetStickerButton() {
        // Picks the sticker count and name prefix for the category. An unmatched category keeps
        // the previous values, and before any match the count is 0, so the loop adds no
        // thumbnails.
        if (Shared.str_cat_frame_link.equalsIgnoreCase("chat")) {
            int_image_count = 20;
            str_sticker_name = "chat_";
        } else if (Shared.str_cat_frame_link.equalsIgnoreCase("comic")) {
            int_image_count = 15;
            str_sticker_name = "comic_";
        } else if (Shared.str_cat_frame_link.equalsIgnoreCase("foodie")) {
            int_image_count = 20;
            str_sticker_name = "foodie_";
        } else if (Shared.str_cat_frame_link.equalsIgnoreCase("funnypets")) {
            int_image_count = 34;
            str_sticker_name = "pets_";
        } else if (Shared.str_cat_frame_link.equalsIgnoreCase("loverbirds")) {
            int_image_count = 15;
            str_sticker_name = "b_";
        } else if (Shared.str_cat_frame_link.equalsIgnoreCase("popart")) {
            int_image_count = 32;
            str_sticker_name = "popart_";
        } else if (Shared.str_cat_frame_link.equalsIgnoreCase("summerfun")) {
            int_image_count = 20;
            str_sticker_name = "fun_";
        } else if (Shared.str_cat_frame_link.equalsIgnoreCase("tattoo")) {
            int_image_count = 20;
            str_sticker_name = "tattoo_";
        } else if (Shared.str_cat_frame_link.equalsIgnoreCase("travel")) {
            int_image_count = 20;
            str_sticker_name = "travel_";
        } else if (Shared.str_cat_frame_link.equalsIgnoreCase("wedding")) {
            int_image_count = 15;
            str_sticker_name = "wedding_";
        }

        // The Handler is created here on the UI thread, so although a new thread runs the
        // Runnable, all view work is posted back to the main thread.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    handler.post(new Runnable() {
                        public void run() {
                            if (ll_frames != null) {
                                // Clears the thumbnails from a previous crop, so repeated crops
                                // don't duplicate the strip.
                                ll_frames.removeAllViews();
                            }

                            // Thumbnails use the "<prefix><n>s" drawables, the sticker itself "<prefix><n>"
                            for (int i = 1; i <= int_image_count; i++) {
                                image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view, null);
                                ImageView im = image_row.findViewById(R.id.image_gallery);
                                int res1 = getResources().getIdentifier(str_sticker_name + (i) + "s", "drawable", getPackageName());
                                im.setImageResource(res1);
                                // Row ids start at 2, one more than the sticker index.
                                image_row.setId(i + 1);
                                // Copies the loop index into a final local, so each click listener
                                // keeps its own sticker number.
                                final int index = i;
                                image_row.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        int res = getResources().getIdentifier(str_sticker_name + index, "drawable", getPackageName());
                                        TrackEvent(Shared.str_cat_name, "Frame No: " + Shared.str_frame_number, str_sticker_name + index);
                                        Drawable drawable = getResources().getDrawable(res);
                                        stickerView.addSticker(new DrawableSticker(drawable));
                                        // A new sticker is unlocked so it can be moved and scaled
                                        // right away.
                                        stickerView.setLocked(false);

                                    }
                                });
                                ll_frames.addView(image_row);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Attaches delete, zoom and flip icons to the sticker view, and a listener that keeps
     * stickerClicks in step with the stickers on screen and unlocks the view when a sticker is
     * tapped.
     */
    private void StickerComponent() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                // Counts up on each add, so onActivityResult knows whether there are stickers to
                // remove.
                stickerClicks++;
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                stickerView.setLocked(false);
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // Counts down on each delete.
                stickerClicks--;
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }
        });
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }

    /**
     * Back does nothing while Shared.Back is false; otherwise it logs "Nothing" if the user took
     * no action here and "Back" if they did, then finishes.
     */
    public void onBackPressed() {
        if (Shared.Back) {
            if (!clickinActivity) {
                TrackEvent(Shared.str_cat_name, "", "Nothing");

            } else {
                TrackEvent(Shared.str_cat_name, "", "Back");

            }
            finish();
        }
    }


    protected void onStart() {
        super.onStart();
    }

    /**
     * Logs a "screen" event with the given name as screen_name.
     */
    private void TrackEvent(String Category) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", Category);
        firebaseAnalytics.logEvent("screen", bundle);

        // The map is filled but not passed on within this method.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("screen_name", Category);
    }

    /**
     * Logs an "editor" event with category and action; the title argument is not put in the
     * bundle.
     */
    private void TrackEvent(String category, String title, String action) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("cat", category);
        bundle.putString("option", action);
        firebaseAnalytics.logEvent("editor", bundle);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("cat", category);
        eventValue.put("option", action);
    }

    /**
     * Logs an "ads_analytics" event tagged with this screen's name and the given action.
     */
    private void sendGoogleAdsAnalytic(String action) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "StickerActivity");
        bundle.putString("option", action);
        firebaseAnalytics.logEvent("ads_analytics", bundle);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("category_name", "StickerActivity");
        eventValue.put("option", action);
    }

    /**
     * Logs an "ads_error" event with the same fields as sendGoogleAdsAnalytic.
     */
    private void sendGoogleAdsErrorAnalytic(String action) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", "StickerActivity");
        bundle.putString("option", action);
        firebaseAnalytics.logEvent("ads_error", bundle);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("category_name", "StickerActivity");
        eventValue.put("option", action);
    }

    /**
     * Locks the stickers and saves a timestamped snapshot on the UI thread before the background
     * step, then opens ShareBarActivity if the save produced a URI.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {

            stickerView.setLocked(true);
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(String... arg0) {

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Set before the URI check, so the source marker changes even when the share screen is
            // not opened.
            Shared.ClickFromActivity = "ShareBarActivity";
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(StickerActivity.this, ShareBarActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Captures content through Screenshot.takeScreenshot into Shared.PrismaBitmap on the UI
     * thread, then opens AudioActivity unless the capture is null.
     */
    private class AddVoice extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            Shared.PrismaBitmap = Screenshot.takeScreenshot(content);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (Shared.PrismaBitmap == null) {
                Toast.makeText(StickerActivity.this, getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(StickerActivity.this, AudioActivity.class));
            }
        }

    }

    /**
     * Writes the temp "More" snapshot before the background step and opens MoreOptionsTools if a
     * URI was set.
     */
    private class MoreOption extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {

            getScreenSnapShot("More");
        }

        @Override
        protected Boolean doInBackground(String... arg0) {

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(StickerActivity.this, MoreOptionsTools.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Runs the save flow. The stickers are locked first so the sticker view doesn't draw the
     * selection border and icons into the snapshot. They are unlocked again once ShareBarActivity
     * has been started, or once the save has failed.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {

            stickerView.setLocked(true);
            // The snapshot is taken here in onPreExecute, on the UI thread, because it draws the
            // view hierarchy.
            getScreenSnapShot("");
        }

        @Override
        protected Boolean doInBackground(String... arg0) {

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // saveBitmap sets this URI on success and clears it when the write fails, so the share
            // screen opens only for this save.
            if (Shared.image_shareUri != null) {
                Intent intent = new Intent(getApplicationContext(), ShareBarActivity.class);
                startActivity(intent);
            }
            // Runs whether or not the share screen was opened, so editing can resume on return.
            stickerView.setLocked(false);

        }
    }

}

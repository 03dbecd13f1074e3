/*
 * Keeps the chosen photo's path, its decoded bitmap and whether the picker is open, and carries
 * the path and the picker flag across recreation through the saved bundle. Permission requests run
 * from onCreate and onResume behind the requestPermission flag, and a denial leads to a dialog.
 * Any failed or cancelled pick finishes the activity. Cropping is done by the saves task: it takes
 * a snapshot on the main thread, resizes it in the background, and hands it to PrismaEditor
 * through the static Shared.CropBitmap.
 */
package com.selrirex.jungledualframes.Utility;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selrirex.jungledualframes.MopubInitilizer;
import com.selrirex.jungledualframes.PrismaEditor;
import com.selrirex.jungledualframes.R;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.werb.permissionschecker.PermissionChecker;

import java.io.File;
import java.util.ArrayList;

/**
 * Crop step of the prisma flow. The user picks a photo with Pix under code 1 and positions it in a
 * square TouchImageView. The crop button stores a snapshot of screen_layout in Shared.CropBitmap,
 * opens PrismaEditor with the "img_name" extra this screen was started with, and finishes.
 *
 * "img_name" is passed on untouched: PrismaEditor decides from Shared.creations_prisma whether to
 * strip the drawable prefix, so this screen leaves that flag alone.
 */
public class CropScreenPrisma extends MopubInitilizer {

    /**
     * Lets the permission prompt appear at most once. Only the Settings button re-arms it, and
     * both onCreate and onResume check it.
     */
    boolean requestPermission = true;
    private PermissionChecker permissionChecker;
    /**
     * The two permissions are checked and requested together, and lacking either one triggers the
     * request.
     */
    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Path of the compressed copy made by Shared.compressImage, not the picked original; it is
     * saved in the bundle so a recreated screen can decode it again.
     */
    String str_image_path;
    private TouchImageView touchImageView;
    private View screen_layout;
    /**
     * The decoded photo; null means nothing is bound yet, which the crop button checks.
     */
    Bitmap bitmap;
    /**
     * True while the picker is showing, so a permission grant does not open a second one.
     */
    private boolean pickerOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_screen_prisma);

        permissionChecker = new PermissionChecker(this);

        // The capture area; the layout keeps it square, so every crop has the same shape.
        screen_layout = findViewById(R.id.screen_layout);

        touchImageView = findViewById(R.id.image);
        // Disabled until a photo is bound, like the editors' photo slots.
        touchImageView.setClickable(false);
        touchImageView.setEnabled(false);

        findViewById(R.id.crop_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a decoded photo, the crop is refused with a toast.
                if (bitmap == null) {
                    Toast.makeText(CropScreenPrisma.this, getResources().getString(R.string.please_select_image_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The task finishes this activity when it is done, whether or not the resize
                // worked.
                new saves().execute();
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // isLackPermissions is checked first, so the flag is used up only when a request is
        // actually made.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        }

        // On a fresh start the picker starts right away without waiting for permissions. A full
        // grant in onRequestPermissionsResult starts it only if it is not already showing. After
        // recreation the picker state and the chosen photo are restored instead.
        if (savedInstanceState == null) {
            // Runs on a fresh start only; a recreated screen restores its state below instead of
            // opening a new picker.
            startPicker();
        } else {
            // The picker's result can still arrive after recreation, so restoring pickerOpen stops
            // a permission grant from launching a second picker meanwhile.
            pickerOpen = savedInstanceState.getBoolean("picker_open", false);
            str_image_path = savedInstanceState.getString("image_path");
            if (str_image_path != null) {
                // The file is decoded again rather than kept in the bundle; if it is gone, the
                // decode returns null and the image stays disabled.
                bitmap = BitmapFactory.decodeFile(new File(str_image_path).getAbsolutePath(), new BitmapFactory.Options());
                if (bitmap != null) {
                    touchImageView.setImageBitmap(bitmap);
                    touchImageView.setClickable(true);
                    touchImageView.setEnabled(true);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("picker_open", pickerOpen);
        // A null path is stored when no photo has been picked yet, and onCreate then skips the
        // decode.
        outState.putString("image_path", str_image_path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 (PermissionChecker's) is handled.
        if (requestCode == 0) {
            // Denying any one permission counts as a refusal.
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                // The dialog can't be cancelled, so the user has to choose Settings or Back, and
                // Back closes this activity.
                new AlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.enable_permissions))
                        .setPositiveButton(getResources().getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-arming the flag here lets onResume ask again when the user
                                // comes back from Settings.
                                requestPermission = true;
                                dialog.dismiss();
                                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        }).setNegativeButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).show()
                        .setCancelable(false);
            } else if (!pickerOpen) {
                startPicker();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If onCreate made a request, the flag is already false here. This asks only after
        // Settings re-armed the flag, or when nothing was missing at creation and a permission was
        // revoked later.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Cleared before any outcome is handled, since the picker has closed whatever it returned.
        pickerOpen = false;
        // A cancel, missing data, an empty pick or an unknown code each close the activity. Only a
        // successful pick under code 1 keeps it open.
        if (resultCode != RESULT_OK || result == null || requestCode != 1) {
            finish();
            return;
        }

        // Pix returns the picked file paths; only the first one is used.
        ArrayList<String> returnValue = result.getStringArrayListExtra(Pix.IMAGE_RESULTS);
        if (returnValue == null || returnValue.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // compressImage caps the photo at 960 x 720 and applies the EXIF rotation, so the decode
        // below needs no sampling.
        str_image_path = Shared.compressImage(returnValue.get(0), this);
        File imgFile = new File(str_image_path);
        bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), new BitmapFactory.Options());
        if (bitmap == null) {
            Toast.makeText(this, getResources().getString(R.string.image_not_loaded_properly), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Enabling the view lets the user pan and zoom the photo inside the square before
        // cropping.
        touchImageView.setImageBitmap(bitmap);
        touchImageView.setClickable(true);
        touchImageView.setEnabled(true);
    }

    private void startPicker() {
        pickerOpen = true;
        // Code 1 is the only request code onActivityResult accepts.
        Pix.start(this, Options.init().setRequestCode(1));
    }

    /**
     * The snapshot is taken in onPreExecute, on the main thread, because it draws the view
     * hierarchy. Only the scaling runs in the background.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {

        /**
         * Set in onPreExecute before doInBackground starts, so the worker thread only reads it.
         */
        private Bitmap capture;

        @Override
        protected void onPreExecute() {
            // Captures screen_layout as currently drawn, including the user's pan and zoom.
            capture = Screenshot.takeScreenshot(screen_layout);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Same size rule PrismaEditor uses when it fills Shared.CropBitmap itself: the longer
            // side becomes 800, so the square capture becomes 800 x 800.
            Shared.CropBitmap = Shared.getResizedBitmap(capture, 800);
            // A null resize result leads onPostExecute to show the error toast instead of opening
            // the editor.
            return Shared.CropBitmap != null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                Intent intent = new Intent(CropScreenPrisma.this, PrismaEditor.class);
                // Forwarded unchanged; a missing extra is passed on as null.
                intent.putExtra("img_name", getIntent().getStringExtra("img_name"));
                startActivity(intent);
            } else {
                Toast.makeText(CropScreenPrisma.this, getResources().getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
            }
            // Finishing in both branches takes the crop screen off the back stack, so Back from
            // the editor does not return here.
            finish();
        }
    }
}

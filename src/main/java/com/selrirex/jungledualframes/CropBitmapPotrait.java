/*
 * Asks for camera and storage permissions, opens the Pix picker with request code 1 and shows the
 * pick in a TouchImageView for pan and zoom. The crop button snapshots screen_layout on the main
 * thread, resizes it to 400x400 in the background into the static cropBitmap, and opens
 * CommonPrismaSketch with the incoming "style" when Shared.ClickFromActivity is "PRI". The
 * requestPermission flag ties onCreate, the permission result and onResume together, so the prompt
 * or picker starts once per pass. It turns true again only when the user chooses app settings. A
 * cancelled or null result, or another request code, closes the screen; an empty pick only shows a
 * toast.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.TouchImageView;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.werb.permissionschecker.PermissionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CropBitmapPotrait extends AppCompatActivity {


    /**
     * Starts true; set to false before any prompt or picker starts so the onResume that follows
     * does nothing, and set true again by the settings button.
     */
    boolean requestPermission = true;
    private PermissionChecker permissionChecker;
    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    String str_image_path;
    private TouchImageView touchImageView;
    Bitmap bitmap;

    /**
     * Written by saves.doInBackground with the 400x400 crop.
     */
    public static Bitmap cropBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_screen_potrait);


        permissionChecker = new PermissionChecker(this);

        touchImageView = findViewById(R.id.image);

        findViewById(R.id.crop_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs "Yes" for the current category, then starts the snapshot task.
                TrackEvent(Shared.str_cat_name, "Yes");
                new saves().execute();

            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs "No" before leaving like a back press.
                TrackEvent(Shared.str_cat_name, "No");
                 onBackPressed();
            }
        });

        // Clearing the flag here matters because onResume runs right after onCreate; with it
        // false, onResume neither asks again nor opens a second picker.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission == true) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        } else {
            requestPermission = false;
            // The picker starts right away when no permission prompt is shown. Otherwise a full
            // grant in onRequestPermissionsResult starts it.
            Pix.start(this, Options.init().setRequestCode(1));
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // Any denied permission shows a dialog that cannot be cancelled: settings arms
            // requestPermission for the return trip, back closes the screen.
            if (!permissionChecker.hasAllPermissionsGranted(grantResults)) {
                new AlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.enable_permissions))
                        .setPositiveButton(getResources().getString(R.string.settings_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // When the user returns, onResume checks again, asking once more
                                // if something is still missing or opening the picker if all is
                                // granted.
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
            } else {
                Pix.start(this, Options.init().setRequestCode(1));
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only runs after the settings button set the flag; otherwise onResume does nothing.
        if (permissionChecker.isLackPermissions(PERMISSIONS) && requestPermission == true) {
            requestPermission = false;
            permissionChecker.requestPermissions();
        } else if (requestPermission == true) {
            // Back from Settings with every permission granted.
            requestPermission = false;
            Pix.start(this, Options.init().setRequestCode(1));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Cancel and a null result are checked first, so the code below can read the extras.
        if (resultCode == RESULT_CANCELED) {
            finish();
        } else if (result == null) {
            finish();
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                ArrayList<String> returnValue = result.getStringArrayListExtra(Pix.IMAGE_RESULTS);

                // An empty list keeps the screen open with a toast instead of closing it.
                if (returnValue.size() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
                    return;
                }

                str_image_path = Shared.compressImage(returnValue.get(0), this);
                File imgFile = new File(str_image_path);

                BitmapFactory.Options options = new BitmapFactory.Options();
                 // Decoded at full size with default options; zoom is left to the TouchImageView.
                 bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                touchImageView.setImageBitmap(bitmap);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * onPreExecute and onPostExecute run on the main thread, so the view snapshot is drawn there
     * and only the resize runs in the background.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {

        private Bitmap snapshot;

        @Override
        protected void onPreExecute() {
            snapshot = getBitmapFromView(findViewById(R.id.screen_layout));
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            // Passes the snapshot of screen_layout taken in onPreExecute, including the user's pan
            // and zoom, to Shared.getResizedBitmap with 400, 400.
            cropBitmap = Shared.getResizedBitmap(snapshot, 400,400);


            return true;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The comparison ignores case; any other value just closes this screen.
            if (Shared.ClickFromActivity.equalsIgnoreCase("PRI")) {
                Intent intent = new Intent(CropBitmapPotrait.this, CommonPrismaSketch.class);
                intent.putExtra("style", getIntent().getStringExtra("style"));
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Renders the background and then the view into a new ARGB_8888 bitmap of the view's size; the
     * view must already be laid out, since zero width or height makes createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then fill the canvas with transparent color
            canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Logs a "crop_image" analytics event with the category and the crop answer.
     */
    private void TrackEvent(String cat, String crop_status) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("cat", cat);
        bundle.putString("crop", crop_status);
        mFirebaseAnalytics.logEvent("crop_image", bundle);

        Map<String, String> params = new HashMap<String, String>();
        params.put("cat", cat);
        params.put("crop", crop_status);

    }


}

/*
 * Editor hub for an image whose file path is in Shared.str_more_opt_path. It shows the image with
 * Picasso and offers Sticker and Fancy Text buttons. When the path is set, a button opens
 * ToolsEditor with a "tools" extra; otherwise MoreOption snapshots the view, saves a JPEG to
 * Pictures/JPFD and publishes its path and Uri through Shared. Each choice is logged to Firebase
 * Analytics. Leaving with back or up deletes the JPFD/temp folder.
 */
package com.selrirex.jungledualframes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MoreOptionsTools extends MopubInitilizer implements View.OnClickListener {

    private Toolbar toolbar;

    private ImageView img_share;
    private ImageView btn_sticker, btn_fancy_text;

    /**
     * Folder under the public Pictures directory: saveBitmap writes into it, and deleteFiles
     * removes its temp subfolder.
     */
    private static final String IMAGE_DIRECTORY_NAME = "JPFD";

    /**
     * Last tool chosen in onClick; MoreOption.onPostExecute reads it after the snapshot is saved.
     */
    String tools = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_tool);

        // The whole setup is wrapped in one try, so a failure at any step silently skips all later
        // steps.
        try {
            singleton_admob = SingeltonAdmob.getInstance();
            singleton_admob.loadadmob_Singelton(MoreOptionsTools.this);



            // Runs after loadadmob_Singelton has started a load with this activity; it hides
            // rel_ad and re-reads the same singleton.
            loadInterstialAdmob();

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setTitle(getString(R.string.more_options));

            loadMopubBannerBottom();

            img_share = findViewById(R.id.share_image);

            btn_sticker = findViewById(R.id.btn_sticker);
            btn_fancy_text = findViewById(R.id.btn_fancy_text);


            btn_sticker.setOnClickListener(this);
            btn_fancy_text.setOnClickListener(this);

            Shared.ClickFromActivity = "NONE";

            // Called last because it needs img_share; with no path it finishes the activity.
            SetImageonImageView();

        }catch (Exception e){
        }

    }



    /**
     * Draws share_image into a bitmap of the same size. The background, or white if there is none,
     * is painted first so transparent areas come out white in the JPEG. The view must be laid out:
     * a width or height of 0 makes createBitmap throw. MoreOption calls this from onPreExecute.
     */
    void getScreenSnapShot(){
        /* find the View holding the content which we want to export */
        View content_ = findViewById(R.id.share_image);

        /* create a Bitmap container for the screen content */
        Bitmap bitmap = Bitmap.createBitmap(content_.getWidth(), content_.getHeight(), Bitmap.Config.ARGB_8888);

        // The canvas draws straight into the bitmap's pixels.
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = content_.getBackground();
        if (bgDrawable != null) {
            // has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            // does not have background drawable, then draw white background on
            // the canvas
            canvas.drawColor(Color.WHITE);
        }
        // The view is drawn after its background so its content sits on top.
        content_.draw(canvas);
        /* send the bitmap to a function that will handle saving it as an image */
        saveBitmap(bitmap);
    }



    /**
     * A null bitmap returns without side effects. If the folder cannot be created, this is only
     * logged; the write then fails inside the swallowed try, yet the path, the Uri and the scan
     * broadcast are still produced.
     */
    public void saveBitmap(Bitmap bitmap) {


        if (bitmap == null) {
            return;
        }

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");

            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The name has one-second resolution, so two saves in the same second share a name and the
        // later write replaces the earlier file.
        String mImageName = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";

        File imageFile = new File(mImageName);
        try {
            FileOutputStream fout = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

        } catch (Exception ex) {
        }

        // The media scan broadcast makes the new file visible to gallery apps.
        Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mImageName);
        Uri contentUri = Uri.fromFile(f);

        // Published through Shared; MoreOption.onPostExecute checks image_shareUri before it opens
        // any editor.
        Shared.share_image_path = f.getAbsolutePath();
        Shared.image_shareUri = Uri.fromFile(f);

        mediaScannerIntent.setData(contentUri);
        sendBroadcast(mediaScannerIntent);



    }


    /**
     * Both buttons reset ClickFromActivity and record the tool name. They go straight to
     * ToolsEditor when a source path exists and run MoreOption otherwise. The Firebase event is
     * logged on both paths.
     */
    public void onClick(View v) {


        if (v == btn_fancy_text) {

            Shared.ClickFromActivity = "NONE";

            tools = "Fancy Text";

            if (Shared.str_more_opt_path!=null) {

                  Intent j = new Intent(getApplicationContext(), ToolsEditor.class);
                  j.putExtra("tools", "Fancy Text");
                  startActivity(j);

            }else {
                new MoreOptionsTools.MoreOption().execute();
            }


            TrackEvent(Shared.str_cat_name,"Fancy Text");

        }
        if (v == btn_sticker) {

            Shared.ClickFromActivity = "NONE";

            tools = "Sticker";

            if (Shared.str_more_opt_path!=null) {

                    Intent j = new Intent(getApplicationContext(), ToolsEditor.class);
                    j.putExtra("tools", "Sticker");
                    startActivity(j);

            }else {
                new MoreOptionsTools.MoreOption().execute();
            }

            TrackEvent(Shared.str_cat_name,"Sticker");


        }
    }



    @SuppressLint("CheckResult")
    void SetImageonImageView() {

        if (Shared.str_more_opt_path != null)
        {
            // NO_CACHE and NO_STORE make Picasso read the file from disk each time, so a file
            // rewritten at the same path shows its new content.
            Picasso.get().load(new File(Shared.str_more_opt_path)).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(img_share);
        } else {
            // Without a source path there is nothing to edit, so the screen closes immediately.
            finish();
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }



    @Override
    public void onBackPressed() {
        // Temp files are removed before finishing; the up button reaches this through
        // onSupportNavigateUp.
        deleteFiles();
        finish();
    }


    public void deleteFiles() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME + "/temp");
        File mediaStorageDirUri = new File("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME + "/temp");
        File mediaStorageDirUri2 = new File("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);


        // Delete the temp directory if it exists
        if (mediaStorageDir.exists()) {
            String deleteCmd = "rm -r " + mediaStorageDir.getAbsolutePath();

            Runtime runtime = Runtime.getRuntime();
            try {
                // Runtime.exec starts "rm -r" as a separate process and does not wait for it, so
                // the folder may still exist when the broadcast is sent.
                runtime.exec(deleteCmd);

            /*let scanner know to go ahead and delete the file*/
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(mediaStorageDirUri2));
                intent.setData(Uri.fromFile(mediaStorageDirUri));
                sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();


    }


    /**
     * Takes the snapshot on the UI thread, then opens the editor only for "Effects" or
     * "Overlay".
     */
    private class MoreOption extends AsyncTask<String, Void, Boolean> {

        private MoreOption() {
        }

        @Override
        protected void onPreExecute() {
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean a) {


            // Nothing happens when saveBitmap produced no Uri.
            if (Shared.image_shareUri != null ){

                if (!(tools != null & (tools.equalsIgnoreCase("Fancy Text") || tools.equalsIgnoreCase("Sticker")))) {

                    if (!tools.equalsIgnoreCase("Fancy Text") && !tools.equalsIgnoreCase("Sticker") && tools != null && (tools.equalsIgnoreCase("Effects") || tools.equalsIgnoreCase("Overlay"))) {

                        if (tools.equalsIgnoreCase("Effects")) {
                            TrackEvent(Shared.str_cat_name, "Effects");

                            Intent in = new Intent(getApplicationContext(), ToolsEditor.class);
                            in.putExtra("tools", tools);
                            startActivity(in);

                        } else if (tools.equalsIgnoreCase("Overlay")) {


                            TrackEvent(Shared.str_cat_name, "Overlay");

                            Intent in = new Intent(getApplicationContext(), ToolsEditor.class);
                            in.putExtra("tools", tools);
                            startActivity(in);
                        }

                    }

                }
            }
        }

    }

    /**
     * Logs a "more_editor" event with the current category name from Shared and the chosen option.
     */
    private void TrackEvent(String catogery, String options) {

        //category,option selected
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("cat",catogery);
        bundle.putString("option",options);
        mFirebaseAnalytics.logEvent("more_editor", bundle);

        HashMap<String, Object> Logparams = new HashMap<>();
        Logparams.put("cat",catogery);
        Logparams.put("option",options);

    }


}

/*
 * Shows one server-hosted frame image described by a FeedItems passed in the intent, and lets the
 * user apply it, browse more, report it or, when opened from the public gallery, delete it.
 * onCreate reads the item and the intent extras and sets button visibility. It then wires the
 * report/delete button and finally starts the banner and the Glide download on the UI thread. The
 * apply, more and report handlers each forward the same item under the "server_img" key to another
 * screen and finish this one. Deletion runs in the DeleteImage task, which posts a multipart form
 * to the server and reports the outcome with a toast.
 */
package com.selrirex.jungledualframes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.Trending.FeedItems;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.CropScreenPrisma;
import com.selrirex.jungledualframes.Utility.MultiPartsActivity;
import com.selrirex.jungledualframes.Utility.Shared;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.BufferedReader;
import java.lang.ref.WeakReference;
import java.util.List;

public class PreviewImageActivity extends MopubInitilizer {
    /**
     * Item being previewed, read from the "server_img" extra; every forward navigation passes it
     * on under the same key.
     */
    FeedItems userManualItems;
    private Button btn_show_more,apply_btn;
    private Toolbar toolbar;
    private ImageView img_frame;
    private ProgressBar pb_image;
    private ConnectionDetector cd;
    private TextView btn_report,loading_txt;
    /**
     * Overlay shown while a delete request is running; DeleteImage hides it again.
     */
    RelativeLayout rel_ad;
    /**
     * Both this field and loading_txt are looked up from R.id.loading_txt, so they refer to the
     * same view.
     */
    TextView rel_loading_txt;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_frame);


        // Any exception in the setup below is printed, and the remaining steps of onCreate are
        // skipped.
        try {
            cd = new ConnectionDetector(getApplicationContext());
            userManualItems = (FeedItems) getIntent().getSerializableExtra("server_img");


            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            img_frame=findViewById(R.id.frame_view);
            rel_ad=findViewById(R.id.rel_ad);
            rel_loading_txt=findViewById(R.id.loading_txt);
            rel_loading_txt.setText("Please wait, deleting is in progress...");

            btn_show_more=findViewById(R.id.btn_show_more);
            apply_btn=findViewById(R.id.apply_btn);
            btn_report=findViewById(R.id.btn_report);

            loading_txt=findViewById(R.id.loading_txt);

            // The "show_more" extra forces the button off. Otherwise it appears when the item has
            // at least two images, so a count of "3" shows it and "1" hides it. A non-numeric
            // count throws and lands in the catch below.
            if(getIntent().getBooleanExtra("show_more",false)) {
                btn_show_more.setVisibility(View.GONE);
            }else {
                if (Integer.parseInt(userManualItems.get_images_count()) >= 2) {
                    btn_show_more.setVisibility(View.VISIBLE);
                } else {
                    btn_show_more.setVisibility(View.GONE);
                }
            }

            // From the public gallery, apply and more are hidden and the report button is
            // relabelled "Delete"; the click listener below uses that label to choose between
            // deleting and reporting.
            if(getIntent().getStringExtra("from_activity").equals("public_gallery")) {
                btn_show_more.setVisibility(View.GONE);
                apply_btn.setVisibility(View.GONE);
                btn_report.setText("Delete");

            }
            btn_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(btn_report.getText().toString().equals("Delete")) {
                        loading_txt.setText("Please wait, deleting is in progress...");
                        rel_ad.setVisibility(View.VISIBLE);
                        // The overlay stays visible until DeleteImage.onPostExecute hides it.
                        new DeleteImage(PreviewImageActivity.this).execute();

                    }else{
                        Intent i=new Intent(PreviewImageActivity.this,UserReportActivity.class);
                        i.putExtra("server_img",userManualItems);
                        startActivity(i);
                        finish();
                    }


                }
            });
            pb_image=findViewById(R.id.pb_image);
            // runOnUiThread only calls run() on the Thread object, so the banner and the download
            // start on the UI thread. Because onCreate is already on that thread, they run right
            // away.
            runOnUiThread(new Thread(new Runnable() {
                public void run() {
                    Looper.myLooper();
                    loadMopubBannerBottom();
                    DownloadFrame();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records connectivity in the shared Shared.isInternetPresent flag, then loads the large image
     * as a bitmap with Glide. Without a connection it shows a dialog that closes the screen.
     */
    private void DownloadFrame() {
        // get Internet status
        Shared.isInternetPresent = cd.isConnectingToInternet();
        Shared.freeMemory();
        // check for Internet status
        if (Shared.isInternetPresent) {
            // Internet Connection is Present
            pb_image.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .asBitmap()
                    .load(userManualItems.get_user_imgae_path_large())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The spinner is hidden only here, once a bitmap has been delivered.
                            pb_image.setVisibility(View.GONE);
                            img_frame.setImageBitmap(resource);

                        }
                    });


        }else{
            showAlertMessageActivityFinish("No Internet Connection","You need to have Mobile Data or wifi to access complete features of Editor.");
        }
    }

    /**
     * The dialog cannot be cancelled, so its OK button, which finishes the activity, is the only
     * way out.
     */
    private void showAlertMessageActivityFinish(String title, String msg) {
        AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
        alert_box.setCancelable(false);
        alert_box.setTitle(title);
        alert_box.setMessage(msg);
        alert_box.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        alert_box.show();
    }


    /**
     * Chooses the editor by frame type. "D" in any case opens the dual editor. Otherwise any type
     * containing an upper-case "E" (for example "XE") opens the exposure editor after setting
     * Shared.int_screen_num to 1. Anything else opens the crop screen with just the frame image
     * path when the "isPrisma" extra is set, or the single landscape editor when it is not. This
     * screen finishes in every case.
     */
    public void onApplyClick(View v){
        if(userManualItems.get_frame_type().equalsIgnoreCase("D")) {
            Intent i = new Intent(PreviewImageActivity.this, DualServerFrameActivity.class);
            i.putExtra("server_img", userManualItems);
            startActivity(i);
        }
        else if(userManualItems.get_frame_type().contains("E")) {
            Intent i = new Intent(PreviewImageActivity.this, DoubleServerExpsureActivity.class);
            i.putExtra("server_img", userManualItems);
            Shared.int_screen_num=1;
            startActivity(i);
        }else{
            if(getIntent().getBooleanExtra("isPrisma",false)){
                Intent i=new Intent(PreviewImageActivity.this, CropScreenPrisma.class);
                i.putExtra("img_name",userManualItems.get_frame_imgae_path());
                startActivity(i);

            }else {
                Intent i = new Intent(PreviewImageActivity.this, SingleServerFrameLandActivity.class);
                i.putExtra("server_img", userManualItems);
                startActivity(i);
            }
        }
        finish();
    }
    @Override
    public boolean onSupportNavigateUp(){
        // Up navigation behaves the same as Back.
        onBackPressed();
        return true;
    }

    /**
     * Opens the user feed for the same item and closes this preview.
     */
    public void onMoreClick(View v){

        Intent i=new Intent(PreviewImageActivity.this,UserFeedActivity.class);
        i.putExtra("server_img",userManualItems);
        startActivity(i);
        finish();
    }
    /**
     * Same navigation as the non-delete branch of the report button listener.
     */
    public void onReportClick(View v){

        Intent i=new Intent(PreviewImageActivity.this,UserReportActivity.class);
        i.putExtra("server_img",userManualItems);
        startActivity(i);
        finish();
    }

    /**
     * Sends the delete request off the UI thread and leaves its result in responceText for
     * onPostExecute.
     */
    private class DeleteImage extends AsyncTask<String, Void, Void> {
        List<String> response;
        String data = "";
        String responceText;
        private BufferedReader reader;
        private final WeakReference<PreviewImageActivity> savedual;
        public DeleteImage(PreviewImageActivity contect) {
            savedual = new WeakReference<PreviewImageActivity>(contect);
        }

        @Override
        protected void onPreExecute() {


        }

        @SuppressWarnings("unused")
        @Override
        protected Void doInBackground(String... params) {
            try {
                // Form fields: value=delete_image, the item's image path as image_name, and its
                // id.
                String SERVER_ADDRESS = getResources().getString(R.string.SERVER_PATH);
                MultiPartsActivity multipart = new MultiPartsActivity(SERVER_ADDRESS,
                        "UTF-8");
                multipart.addFormField("value",
                        "delete_image");
                multipart.addFormField("image_name",
                        userManualItems.get_user_imgae_path());
                multipart.addFormField("id",
                        userManualItems.get_id());

                // The returned lines are joined with no separator, so ["ok","1"] becomes "ok1".
                response = multipart.finish();
                responceText = "";
                Log.v("rht", "SERVER REPLIED:");

                for (String line : response) {
                    responceText = responceText + line;
                }


            } catch (Exception e) {
                // Exceptions are printed and clear the reply, and onPostExecute still runs afterwards.
                e.printStackTrace();
                responceText = null;
            }

            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Void result) {
            // Hides the overlay. If the request did not complete or the server answered with an
            // error status, it shows a failure toast and stays open; otherwise it shows the success
            // toast and finishes.
            try {
                rel_ad.setVisibility(View.GONE);
                // responceText is null only when doInBackground threw; any other reply, including
                // an empty one, takes the success path.
                if (responceText == null) {
                    Toast.makeText(PreviewImageActivity.this, "Could not delete image", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(PreviewImageActivity.this, "Delete image successfully", Toast.LENGTH_SHORT).show();
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}

/*
 * Shows one server frame from the "server_img" FeedItems for the Prisma flow and lets the user
 * apply it, see more or report it. onCreate reads the item and sets the show-more button. It then
 * starts the banner and a Glide download with a 500 by 500 target size on the UI thread. The
 * apply, more and report handlers forward the item to the next screen and finish this one.
 */
package com.selrirex.jungledualframes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.selrirex.jungledualframes.Trending.FeedItems;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.CropScreenPrisma;
import com.selrirex.jungledualframes.Utility.Shared;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class PrismaPreviewImageActivity extends MopubInitilizer {
    FeedItems userManualItems;
    private Button btn_show_more;
    private Toolbar toolbar;
    private ImageView img_frame;
    private ProgressBar pb_image;
    private ConnectionDetector cd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_frame_prisma);


        // A failure anywhere in this setup, such as a non-numeric image count, is printed and
        // skips the remaining steps.
        try {
            cd = new ConnectionDetector(getApplicationContext());
            userManualItems = (FeedItems) getIntent().getSerializableExtra("server_img");


            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            img_frame=findViewById(R.id.frame_view);

            btn_show_more=findViewById(R.id.btn_show_more);
            // Hidden when the "show_more" extra is set; otherwise shown for an image count of 2 or
            // more.
            if(getIntent().getBooleanExtra("show_more",false)) {
                btn_show_more.setVisibility(View.GONE);

            }else{
                if(Integer.valueOf(userManualItems.get_images_count())>=2){
                    btn_show_more.setVisibility(View.VISIBLE);
                }else{
                    btn_show_more.setVisibility(View.GONE);
                }
            }

            pb_image=findViewById(R.id.pb_image);
            // The Thread is never started; runOnUiThread just calls its run() on the UI thread.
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
     * Stores connectivity in Shared.isInternetPresent. When online it loads the large image with a
     * 500 by 500 override; when offline it shows a dialog that finishes the screen.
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
                    .override(500,500)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            pb_image.setVisibility(View.GONE);
                            img_frame.setImageBitmap(resource);
                        }
                    });


        }else{
            showAlertMessageActivityFinish("No Internet Connection","You need to have Mobile Data or wifi to access complete features of Editor.");
        }
    }


    /**
     * Non-cancelable dialog whose OK button closes this activity.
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
     * Type "D" in any case opens the dual editor. Other types go to one of two screens. With
     * "isPrisma" set, it sets Shared.creations_prisma to "yes" and opens the crop screen, passing
     * only the frame image path. Without it, the single landscape editor opens. There is no
     * exposure branch here, so a type such as "E" takes that last route.
     */
    public void onApplyClick(View v){
        if(userManualItems.get_frame_type().equalsIgnoreCase("D")) {
            Intent i = new Intent(PrismaPreviewImageActivity.this, DualServerFrameActivity.class);
            i.putExtra("server_img", userManualItems);
            startActivity(i);
        }
        else{
            if(getIntent().getBooleanExtra("isPrisma",false)){
                Shared.creations_prisma="yes";
                Intent i= new Intent(PrismaPreviewImageActivity.this, CropScreenPrisma.class);
                i.putExtra("img_name",userManualItems.get_frame_imgae_path());
                startActivity(i);

            }else {
                Intent i = new Intent(PrismaPreviewImageActivity.this, SingleServerFrameLandActivity.class);
                i.putExtra("server_img", userManualItems);
                startActivity(i);
            }
        }
        finish();
    }
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    /**
     * Opens the Prisma feed rather than the general user feed.
     */
    public void onMoreClick(View v){

        Intent i=new Intent(PrismaPreviewImageActivity.this,UserPrismaFeedActivity.class);
        i.putExtra("server_img",userManualItems);
        startActivity(i);
        finish();
    }
    public void onReportClick(View v){

        Intent i=new Intent(PrismaPreviewImageActivity.this,UserReportActivity.class);
        i.putExtra("server_img",userManualItems);
        startActivity(i);
        finish();
    }
}

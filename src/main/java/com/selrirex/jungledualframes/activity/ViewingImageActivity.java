/*
 * Shows one saved image full screen from the "uriImage" extra and lets the user go back, share or
 * delete it. The extra is parsed as a URI for display and sharing, and the same string is used as
 * a file path when deleting. A banner ad loads only for the "basic" app type. Deleting asks for
 * confirmation in a custom dialog and, once the file is gone, finishes with RESULT_OK.
 */
package com.selrirex.jungledualframes.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.custom.NewTouch;

import java.io.File;

import base.BaseActivity;

import utils.CrashHandler;
import utils.UriUtils;

import ads.AdManager;

public class ViewingImageActivity extends BaseActivity {
    NewTouch imageView;
    /**
     * Kept from onCreate so the share listener sends the image being shown.
     */
    Uri imageUri;

    @Override // androidx.activity.ComponentActivity
    public void onBackPressed() {
        // The back icon also routes here, so both paths log the same event and play the slide-out
        // animation.
        logEvent("view_img_activity_back_btn", "initialized");
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }


    @Override // androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_photo_creator);

        // Replaces the process-wide default handler, so uncaught exceptions on any thread go to
        // CrashHandler from here on.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        logEvent("view_img_activity", "initialized");

        LinearLayout bannerad = findViewById(R.id.banner_ad);


        // Other app types hide both the banner container and the divider line; View.GONE also
        // frees the space they would take.
        if (AdManager.Companion.getAppType(getApplicationContext()).equals("basic")){
            loadBannerAd();
        }else {
            bannerad.setVisibility(View.GONE);
            findViewById(R.id.line_view).setVisibility(View.GONE);
        }


        imageView = findViewById(R.id.iv_create_image);
        Uri uri = Uri.parse(getIntent().getStringExtra("uriImage"));
        imageUri = uri;
        imageView.setImageURI(uri);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                ViewingImageActivity.this.onBackPressed();
            }
        });
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                UriUtils.shareImage(ViewingImageActivity.this, ViewingImageActivity.this.getString(R.string.txt_app_share_info), ViewingImageActivity.this.imageUri);
            }
        });
        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                final Dialog dialog = new Dialog(ViewingImageActivity.this);
                // Cancelable, so the back key closes it the same way No does.
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.ly_dia_dlte);
                // The transparent window lets the layout draw its own background.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.findViewById(R.id.tvYes).setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The extra is the file path from SavedImagesActivity; the toast and result
                        // follow only when the file was removed.
                        if (!new File(ViewingImageActivity.this.getIntent().getStringExtra("uriImage")).delete()) {
                            // A failed delete leaves the activity open with no message; the dialog
                            // is already gone.
                            return;
                        }
                        Toast.makeText(ViewingImageActivity.this, ViewingImageActivity.this.getString(R.string.txt_file_delete_successfully), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // Tells the caller the image was removed.
                        ViewingImageActivity.this.setResult(RESULT_OK, intent);
                        ViewingImageActivity.this.finish();
                    }
                });
                dialog.findViewById(R.id.tvNo).setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        // No keeps the file and stays on this screen.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}

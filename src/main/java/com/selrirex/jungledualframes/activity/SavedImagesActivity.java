/*
 * Lists the files of the app's folder on external storage in a three-column grid, newest first,
 * and shows a "not found" view when there are none. Tapping an item opens ViewingImageActivity
 * with request code 1. An OK result reloads the list and builds a new adapter, and onResume
 * reloads whenever the file count has changed.
 */
package com.selrirex.jungledualframes.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.R;

import base.BaseActivity;
import adapter.SavedImagesAdapter;
import listener.OnItemClickListener;
import utils.CrashHandler;
import ads.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SavedImagesActivity extends BaseActivity {
    RecyclerView recyclerView;
    ArrayList<File> savedFiles;

    SavedImagesAdapter imageAdapter = null;

    /**
     * Requires savedFiles to be non-null. Any count above zero shows the grid; zero shows
     * relDataNotFound.
     */
    private void updateEmptyState() {
        if (savedFiles.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.relDataNotFound).setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.relDataNotFound).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used after onResume replaces savedFiles; the existing adapter is reused rather than rebuilt.
     */
    private void refreshAdapter() {
        imageAdapter.refresh();
        updateEmptyState();
    }

    /**
     * Each call makes a new adapter over the current savedFiles and replaces the one on the grid.
     */
    private void setupAdapter() {
        imageAdapter = new SavedImagesAdapter(this, savedFiles, new OnItemClickListener() {
            @Override
            public void onItemClick(String uri) {
                Intent intent = new Intent(SavedImagesActivity.this, ViewingImageActivity.class);
                intent.putExtra("uriImage", uri.toString());
                // Request code 1 is the value onActivityResult checks before reloading.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        recyclerView.setAdapter(imageAdapter);
        updateEmptyState();
    }

    public ArrayList<File> loadSavedImages() {
        ArrayList<File> arrayList = new ArrayList<>();
        // The folder path is the external storage root joined directly to the app_folder string,
        // with no separator added here.
        File file = new File(Environment.getExternalStorageDirectory().toString() + getString(R.string.app_folder));
        File[] listFiles = file.listFiles();
        // listFiles returns null when the folder does not exist or cannot be read, which leaves
        // the list empty.
        if (listFiles != null) {
            for (File savedFile : listFiles) {
                arrayList.add(savedFile);
            }
        }

        java.util.Collections.sort(arrayList, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // Taking file2 minus file1 sorts newest first. With file1 at 1000 ms and file2 at
                // 2000 ms the difference is 1000, so 1 is returned and file1 goes after file2.
                float lastModified = (float) (file2.lastModified() - file1.lastModified());
                if (lastModified > 0.0f) {
                    return 1;
                }
                if (lastModified == 0.0f) {
                    return 0;
                }
                return -1;
            }
        });
        // Asks the media scanner to scan the folder on every load.
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
        return arrayList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            savedFiles = loadSavedImages();
            setupAdapter();
        }
    }

    @Override
    public void onBackPressed() {
        logEvent("saved_activity_back_btn","initialized");
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_saved_images);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        logEvent("saved_activity","initialized");

        LinearLayout adContainer = findViewById(R.id.banner_ad);
        if (AdManager.Companion.getAdType(getApplicationContext()).equals("basic")) {
            loadBannerAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }

        findViewById(R.id.relDataNotFound).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recyclerMyPhotos);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        savedFiles = loadSavedImages();
        setupAdapter();
    }

    @Override
    protected void onResume() {
        ArrayList<File> currentFiles = loadSavedImages();
        // Only the count is compared. Going from 4 to 5 files triggers a refresh, but equal counts
        // keep the old list.
        if (savedFiles.size() != currentFiles.size()) {
            savedFiles = currentFiles;
            refreshAdapter();
        }
        super.onResume();
    }
};

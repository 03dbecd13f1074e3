/*
 * Shows a two-column list of photo editor frames, fetching the list once into the static
 * Shared.photo_editor_frame_list and reusing it on later visits. onCreate picks the path: an empty
 * list starts GetTrendingFrames, whose background step downloads the list and whose completion
 * calls setupAdapter, while a filled list goes straight to setupAdapter. setupAdapter binds a
 * PhotoEditorAdapter only when Shared.isInternetPresent is true and the list is non-empty. Each
 * resume sends the user to MainActivity in a fresh task if camera or storage permission is
 * missing.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selrirex.jungledualframes.Trending.PhotoEditorAdapter;
import com.selrirex.jungledualframes.Utility.Shared;
import com.werb.permissionschecker.PermissionChecker;

public class PhotoEditorActivity extends MopubInitilizer {
    String TAG = "PhotoEditorActivity";
    private ActionBar actionBar;
    private View view;
    private GetTrendingFrames trending_task;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    FrameLayout bannerContainer = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_edt_images);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.photo_editor));
        // The Thread object is passed only as a Runnable, so its run() executes on the UI thread
        // here, not on a new thread.
        runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {

                Looper.myLooper();
                mRecyclerView = findViewById(R.id.recycler_view);
                // A freshly created task is always PENDING, so the status check passes and the
                // task runs once per onCreate when the list is empty.
                trending_task = new GetTrendingFrames();
                if (Shared.photo_editor_frame_list.size() == 0) {
                    if (trending_task.getStatus().equals(AsyncTask.Status.FINISHED) || trending_task.getStatus().equals(AsyncTask.Status.PENDING)) {
                        trending_task.execute();
                    }
                } else {
                    setupAdapter();
                }
            }
        }));

        loadMopubBannerBottom();

    }

    @Override
    protected void onResume() {
        super.onResume();
        String[] PERMISSIONS = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        PermissionChecker mChecker = new PermissionChecker(this);
        boolean isLackPermission = mChecker.isLackPermissions(PERMISSIONS);
        // NEW_TASK together with CLEAR_TASK replaces the whole task, this screen included, with
        // MainActivity.
        if (isLackPermission) {
            Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainActivity);
        }
    }


    private void setupAdapter() {
        // Without internet or with no frames, nothing is attached and the list is left without an
        // adapter.
        if (Shared.isInternetPresent && Shared.photo_editor_frame_list.size() != 0) {
            mLayoutManager = new GridLayoutManager(this, 2);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Only position 4 spans both columns; e.g. positions 0 to 3 fill two rows of
                    // two and position 4 fills the third row alone.
                    switch (position) {
                        case 4:
                            return 2;
                        default:
                            return 1;
                    }
                }
            });

            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

            mAdapter = new PhotoEditorAdapter(this, Shared.photo_editor_frame_list);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    private class GetTrendingFrames extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // The emptiness check passes whenever this task runs, because onPreExecute has just
            // cleared the list, so a fetch happens whenever internet is present.
            if (Shared.isInternetPresent && Shared.photo_editor_frame_list.isEmpty()) {
                Shared.photo_editor_frame_list = Shared.get_PhotoEditorImageslist(PhotoEditorActivity.this, getResources().getString(R.string.url_photo_edt));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            setupAdapter();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the background check sees an empty
            // list.
            Shared.photo_editor_frame_list.clear();
        }
    }

}

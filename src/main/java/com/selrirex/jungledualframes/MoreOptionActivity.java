/*
 * Category grid screen. onCreate fills Shared's more-category list, shows it through
 * CategoryMoreAdapter and loads the bottom banner inherited from MopubInitilizer. Each resume
 * checks camera and storage permissions, and both a missing permission and the back key restart
 * MainActivity in a cleared task.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selrirex.jungledualframes.Category.CategoryMoreAdapter;
import com.selrirex.jungledualframes.Utility.Shared;
import com.werb.permissionschecker.PermissionChecker;

public class MoreOptionActivity extends MopubInitilizer {

    String TAG = "MoreOptionActivity";
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    ActionBar actionBar;
    FrameLayout bannerContainer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_opt);
        // Any failure while building the list is swallowed, leaving the grid empty while the
        // toolbar and banner still set up.
        try {
            mRecyclerView = findViewById(R.id.recycler_view);
            // Fills Shared.cat_list_more_resource, which refreshpage passes to the adapter, so
            // this call must come first.
            Shared.get_CatlistMore(this);
            refreshpage();
        } catch (Exception e) {
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        actionBar = getSupportActionBar();

        actionBar.setTitle("Frames and Effects");
        // Placed after setContentView because the banner view comes from the more_opt layout.
        loadMopubBannerBottom();
    }


    @Override
    protected void onResume() {
        super.onResume();

        String[] strNeedPermissions;
        strNeedPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionChecker mManager = new PermissionChecker(this);
        // Runs on every resume. If either permission is missing, MainActivity starts as the root
        // of a new task and this screen is cleared away.
        if (mManager.isLackPermissions(strNeedPermissions)) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }


    @Override
    public void onBackPressed() {
        // Back does not pop this activity; it restarts MainActivity and clears the task, dropping
        // this screen.
        Intent in = new Intent(this, MainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
    }



    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return true;
    }



    public void refreshpage() {

        mLayoutManager = new GridLayoutManager(this, 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (position) {
                    case 4:
                        return 2;

                    default:
                        return 1;
                }
            }
        });

        // The recycler is laid out by this two-column vertical staggered grid.
        StaggeredGridLayoutManager layoutManager0 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager0);


        mAdapter = new CategoryMoreAdapter(this, Shared.cat_list_more_resource);
        mRecyclerView.setAdapter(mAdapter);

    }



    @Override
    public void onPause() {
        super.onPause();
    }
}

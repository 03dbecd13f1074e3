package com.selrirex.jungledualframes;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.AudioRecorder.AudioWithFrameActivity;
import com.selrirex.jungledualframes.CameraApp.VideosActivity;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.werb.permissionschecker.PermissionChecker;

/**
 * Home screen: the category, trending, new, prisma, suit photo, category list and video tabs over
 * a ViewPager, with the screens nothing else opens in the toolbar menu.
 */
public class MainActivity extends MopubInitilizer {
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // SettingsActivity finishes this screen through this key when the policy is declined.
        Shared.addActivities("mainActivity", this);

        // The tabs read this flag before they load their lists.
        Shared.isInternetPresent = new ConnectionDetector(this).isConnectingToInternet();

        PermissionChecker permissionChecker = new PermissionChecker(this);
        if (permissionChecker.isLackPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            permissionChecker.requestPermissions();
        }

        if (Shared.ClickFromActivity.equals("ShareToHomeActivity")) {
            Shared.ClickFromActivity = "NONE";
        }

        TabLayout tablayout = findViewById(R.id.tablayout);
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.frames_effects)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.trending)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.new_frames)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.prisma)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.suit_photo)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.categories)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.videos)));

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tablayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        tablayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        if (!Shared.isInternetPresent) {
            Snackbar.make(findViewById(R.id.coordinator), getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).show();
        }
        loadMopubBannerBottom();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> screen = null;
        int id = item.getItemId();
        if (id == R.id.menu_stories) {
            screen = StoriesActivity.class;
        } else if (id == R.id.menu_settings) {
            screen = SettingsActivity.class;
        } else if (id == R.id.menu_more_apps) {
            screen = MoreAppsActivity.class;
        } else if (id == R.id.menu_frame_request) {
            screen = FrameGiftActivity.class;
        } else if (id == R.id.menu_audio) {
            screen = AudioActivity.class;
        } else if (id == R.id.menu_audio_frame) {
            screen = AudioWithFrameActivity.class;
        } else if (id == R.id.menu_videos) {
            screen = VideosActivity.class;
        }
        if (screen == null) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        return true;
    }
}

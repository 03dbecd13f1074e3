/*
 * Builds the home screen's seven tabs over a ViewPager of TabPagerAdapter pages and keeps tab and
 * page in step both ways. It first records connectivity in Shared.isInternetPresent, which the
 * background tasks check again before fetching. When the category load finishes, refreshTab finds
 * the visible page by its pager tag and rebuilds it through the UpdateFragment hook. While
 * offline, a retry snackbar repeats the connection check until it succeeds, and menu items open
 * the screens they name.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selrirex.jungledualframes.CameraApp.VideosActivity;
import com.selrirex.jungledualframes.Fragments.UpdateFragment;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.werb.permissionschecker.PermissionChecker;

/**
 * Home screen: the category, trending, new, prisma, suit photo, category list and video tabs over
 * a ViewPager, with the screens nothing else opens in the toolbar menu. It loads Shared.cat_list
 * (url_suitphoto) for the categories tab once, as its copies (GreetingCards, Wallpaper,
 * MultiplePhotoBlenders) do from their retry snackbar.
 */
public class MainActivity extends MopubInitilizer {
    private ViewPager viewPager;
    private ConnectionDetector cd;
    private Snackbar snackBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // SettingsActivity finishes this screen through this key when the policy is declined.
        Shared.addActivities("mainActivity", this);

        // The tabs read this flag before they load their lists.
        cd = new ConnectionDetector(this);
        Shared.isInternetPresent = cd.isConnectingToInternet();

        PermissionChecker permissionChecker = new PermissionChecker(this);
        // Camera and storage are requested together when either one is missing; the answer is not
        // awaited or checked here.
        if (permissionChecker.isLackPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            permissionChecker.requestPermissions();
        }

        // Resets the marker to "NONE" when this screen opens with it set, so the next reader of
        // Shared.ClickFromActivity doesn't see it.
        if (Shared.ClickFromActivity.equals("ShareToHomeActivity")) {
            Shared.ClickFromActivity = "NONE";
        }

        TabLayout tablayout = findViewById(R.id.tablayout);
        // The order of these addTab calls sets the positions that TabPagerAdapter.getItem maps to
        // pages.
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.frames_effects)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.trending)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.new_frames)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.prisma)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.suit_photo)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.categories)));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.videos)));

        viewPager = findViewById(R.id.viewpager);
        // The count is read after all seven tabs exist, so the adapter's getCount is 7.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tablayout.getTabCount()));
        // Swipes move the selected tab and the tab listener below moves the page, so the two stay
        // in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Selecting a tab also rebuilds that page's list, so it shows whatever Shared
                // holds now.
                refreshTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // With no connection the category load is skipped and left to the snackbar's retry action.
        if (!Shared.isInternetPresent) {
            ShowSnackBar(getString(R.string.no_internet_connection), getString(R.string.retry));
        } else if (Shared.cat_list.isEmpty()) {
            // Loaded once per process, like the trending list: get_Catlist clears the list in
            // place off the main thread, which a categories page already showing it can't follow.
            new GetCateLog().execute();
        }
        // The promoted apps that the greeting card, wallpaper and blender screens show on resume.
        new Task_Adz().execute();
        loadMopubBannerBottom();
    }

    /** Retry re-checks the connection and loads the category list, or shows this snackbar again. */
    private void ShowSnackBar(String title, String action) {
        // LENGTH_INDEFINITE keeps the snackbar up until its action is tapped; each failed retry
        // builds a new snackbar and replaces the field.
        snackBar = Snackbar.make(findViewById(R.id.coordinator), title, Snackbar.LENGTH_INDEFINITE)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The connection is checked again and the shared flag updated before
                        // deciding, so the other screens also see the new state.
                        Shared.isInternetPresent = cd.isConnectingToInternet();
                        if (Shared.isInternetPresent) {
                            // A list already filled by an earlier load is not fetched again.
                            if (Shared.cat_list.isEmpty()) {
                                new GetCateLog().execute();
                            }
                        } else {
                            ShowSnackBar(getString(R.string.no_internet_connection), getString(R.string.retry));
                        }
                    }
                });
        snackBar.setActionTextColor(Color.RED);
        snackBar.show();
    }

    /** Rebuilds the list of the tab's page when that page has its view. */
    private void refreshTab(int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
        // position 2 finds the fragment whose tag ends in ":2".
        Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        // A page not created yet, one that isn't an UpdateFragment, or one with no view yet is
        // skipped.
        if (page instanceof UpdateFragment && page.getView() != null) {
            ((UpdateFragment) page).refreshpage();
        }
    }

    private class GetCateLog extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // The shared flag is read again on the worker thread, so if it turned false after
            // execute, nothing is fetched.
            if (Shared.isInternetPresent) {
                Shared.get_Catlist(MainActivity.this, getResources().getString(R.string.url_suitphoto));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so the page currently shown can be rebuilt
            // from the filled list here.
            if (Shared.isInternetPresent) {
                refreshTab(viewPager.getCurrentItem());
            }
        }
    }

    private class Task_Adz extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // Fetches only when online; the list lands in Shared and nothing runs when the task
            // completes.
            if (Shared.isInternetPresent) {
                Shared.GetAdzList(MainActivity.this, getResources().getString(R.string.url_adz));
            }
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu id maps to one screen class; an id with no match leaves screen null and goes
        // to the superclass.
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

/*
 * Shows a three-tab wallpaper browser (jungle, nature, garden) backed by a ViewPager, with a
 * bottom banner. onCreate builds the tabs, pager and a reusable full-screen ad dialog. Each resume
 * checks permissions, connectivity, pending updates and rotating house ads held in the static
 * Shared class. onResume starts MainActivity when the permission checker reports a lack, and then
 * still goes on to show a retry snackbar, an update snackbar, or the next ad from Shared.adzList
 * in round-robin order. Tab switches and category picks are reported as Firebase Analytics events.
 * A retry that finds a connection reloads the category list in GetCateLog.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selrirex.jungledualframes.Category.CategoryItems;
import com.selrirex.jungledualframes.Utility.AdzData;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.werb.permissionschecker.PermissionChecker;

import java.util.HashMap;
import java.util.Map;

public class WallpaperActivity extends MopubInitilizer {
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private Typeface font;
    private Snackbar snackBar;
    private ConnectionDetector cd;
    private Dialog builder;

    private String APP_NAME = "com.selrirex.jungledualframes";
    private String ACCOUNT_NAME = "APPDEVELOPER202";
    /**
     * Result of the last installed-check in AdzDisplay; a dialog is offered only when it is false.
     */
    private boolean installed;
    private String APP_ONE = "com.selrirex.jungledualframes";


    FrameLayout bannerContainer = null;

    /**
     * Ad entry last picked by AdzDisplay; AddDialog and its install button read it, so the button
     * opens the link of the ad currently displayed.
     */
    private AdzData adz_list = new AdzData();

    private int int_back_press = 0;

    private final String TAG = "InMobi";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.wallpapers));
        // onCreate runs on the UI thread, so runOnUiThread executes this runnable immediately; cd,
        // the tabs and builder are therefore ready before onResume uses them.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Looper.myLooper();
                cd = new ConnectionDetector(WallpaperActivity.this);
                // Type 2 logs a tab_panel event; the label "Jungle" stands for the tab shown
                // first.
                TrackEvent("WallpaperActivity", "Jungle", 2);
                final TabLayout tabLayout = findViewById(R.id.tablayout);
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.jungle)));
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.nature)));
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.garden)));
                viewPager = findViewById(R.id.viewpager);
                // The adapter receives the tab count, three here, so page indices line up with tab
                // positions.
                pagerAdapter = new WallpaperPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                viewPager.setAdapter(pagerAdapter);
                // Swipes move the tab indicator through this listener, while taps move the pager
                // in onTabSelected below, keeping the two in step.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                        TrackEvent("WallpaperActivity", tab.getText().toString(), 2);
                        refreshTab(tab.getPosition());
                        // Leaving the first tab resets Shared.ClickFromActivity to "NONE";
                        // selecting tab 0 leaves it unchanged.
                        if (tab.getPosition() != 0) {
                            Shared.ClickFromActivity = "NONE";
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });


                // Full-screen transparent dialog created once and reused for every house ad;
                // AdzDisplay checks isShowing() on it so a second ad does not stack.
                builder = new Dialog(WallpaperActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                builder.setContentView(R.layout.addlayout);
            }
        };
        runOnUiThread(new Thread(r));
        int_back_press = 0;

        loadMopubBannerBottom();


    }


    /**
     * Linear, case-insensitive search of Shared.cat_list; the first match copies its name, frame
     * count, file link, id and display id into Shared's static fields and logs a category event.
     * With no match those fields keep their old values.
     */
    private void GetMenu(String category_name) {

        for (int i = 0; i < Shared.cat_list.size(); i++) {
            CategoryItems ci = new CategoryItems();
            ci = Shared.cat_list.get(i);
            if (ci.getStr_CatName().equalsIgnoreCase(category_name)) {
                Shared.str_cat_name = ci.getStr_CatName();
                Shared.str_cat_frame_count = ci.getStr_CatFrameCount();
                Shared.str_cat_file_link = ci.getStr_CatFileLink();
                Shared.str_catID = ci.getStr_CatID();
                Shared.str_catDisplayID = ci.getStr_CatDisplayID();
                EventMenuCategory(Shared.str_cat_name + "Selected from Menu", Shared.str_catID);
                break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the checker reports these permissions as lacking, MainActivity is started with a
        // cleared task, replacing this screen's stack; the checks below still run.
        String[] internetPermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean isPermissionOn = new PermissionChecker(this).isLackPermissions(internetPermission);
        if (isPermissionOn) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        // Cached flag rather than a fresh query; the retry button and Task_Adz update it.
        if (!Shared.isInternetPresent) {
            ShowSnackBar(getString(R.string.no_internet_connection), getString(R.string.retry));
        } else {
            if (Shared.isNewVersionPresent) {
                NewVersionPresent(getString(R.string.new_update_available), "Update");
            }

            // Round robin over Shared.adzList: the ad at intAdz is shown, then the index advances
            // and wraps to 0 after the last entry. With three ads, successive resumes show 0, 1,
            // 2, 0. The index is static, so the rotation carries across instances.
            if (Shared.adzList.size() != 0) {
                if (Shared.intAdz == (Shared.adzList.size() - 1)) {
                    AdzDisplay(Shared.intAdz);
                    Shared.intAdz = 0;
                } else {
                    AdzDisplay(Shared.intAdz);
                    Shared.intAdz++;
                }
            }

        }

        cd.isConnectingToInternet();


    }

    /**
     * Indefinite snackbar whose retry re-checks connectivity. When online it starts GetCateLog;
     * otherwise it shows itself again, so the bar stays until a connection is found.
     */
    private void ShowSnackBar(String header, String button) {
        snackBar = Snackbar.make(findViewById(R.id.coordinator), header, Snackbar.LENGTH_INDEFINITE);
        snackBar.setAction(button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shared.isInternetPresent = cd.isConnectingToInternet();
                if (Shared.isInternetPresent) {
                    new WallpaperActivity.GetCateLog().execute();
                } else {
                    ShowSnackBar(getString(R.string.no_internet_connection), getString(R.string.retry));
                }
            }
        });
        snackBar.setActionTextColor(Color.RED);
        snackBar.show();
    }

    /**
     * The button opens the store listing for APP_NAME, but only while Shared.isNewVersionPresent
     * is still true at tap time.
     */
    private void NewVersionPresent(String header, String button) {
        snackBar = Snackbar.make(findViewById(R.id.coordinator), header, Snackbar.LENGTH_INDEFINITE);
        snackBar.setAction(button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Shared.isNewVersionPresent) {
                    String url = "market://details?id=" + APP_NAME;
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        });
        snackBar.setActionTextColor(Color.RED);
        snackBar.show();
    }

    /**
     * Shows the ad at the given index only if its package is not installed and the dialog is not
     * already up. Called from onResume, so the 500 ms sleep pauses the main thread before the
     * dialog opens.
     */
    private void AdzDisplay(int intAdz) {
        adz_list = Shared.adzList.get(intAdz);
        installed = appInstalledOrNot(adz_list.getAdz_package());

        if (installed == false) {
            if (!builder.isShowing()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AddDialog();
            }

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, so reaching the next
     * line means the package is installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }




    /**
     * Fills the shared dialog from adz_list: the ad bitmap becomes the background, install opens
     * adz_link and leaves the dialog open, and cancel dismisses it. setCancelable(false) stops
     * back press from closing it, so cancel is the way out.
     */
    private void AddDialog() {

        font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Roboto-Light.ttf");
        RelativeLayout rl_background = builder.findViewById(R.id.layout_bg);
        Drawable d = new BitmapDrawable(adz_list.getAdz_bitmap());
        rl_background.setBackgroundDrawable(d);

        Button btn_install = builder.findViewById(R.id.btn_install);
        Button btn_cancel = builder.findViewById(R.id.btn_cancel);
        btn_install.setTypeface(font);
        btn_cancel.setTypeface(font);
        btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(adz_list.getAdz_link()));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();

    }


    /**
     * Type 1 logs a "screen" event keyed by category. Any other type, including 2, logs
     * "tab_panel" keyed by label and ignores category.
     */
    private void TrackEvent(String category, String label, int type)
    /*
    1 - Activity
    2 - Tab
     */ {

        if (type == 1) {
            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", category);
            mFirebaseAnalytics.logEvent("screen", bundle);
            Map<String, String> params = new HashMap<>();
            params.put("screen_name", category);
        } else {
            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("tab", label);
            mFirebaseAnalytics.logEvent("tab_panel", bundle);
            Map<String, String> params = new HashMap<>();
            params.put("tab", label);
        }
    }

    /**
     * GetMenu passes the name with "Selected from Menu" appended and no space, so "Jungle" is
     * logged as "JungleSelected from Menu".
     */
    private void EventMenuCategory(String catName, String catID) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("category_name", catName);
        bundle.putString("category_id", catID);
        mFirebaseAnalytics.logEvent("category_menu", bundle);
        Map<String, String> params = new HashMap<>();
        params.put("category_name", catName);
        params.put("category_id", catID);
    }



    @Override
    public void onBackPressed() {

        finish();


    }

    /**
     * onPreExecute refreshes the connectivity flag on the UI thread before doInBackground reads
     * it. When online, the ad list from url_adz is loaded into Shared.
     */
    private class Task_Adz extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            if (Shared.isInternetPresent) {
                String url = getResources().getString(R.string.url_adz);
                Shared.GetAdzList(WallpaperActivity.this, url);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            Shared.isInternetPresent = cd.isConnectingToInternet();
        }

        @Override
        protected void onPostExecute(String s) {


        }
    }


    private void refreshTab(int tabCount) {
    }

    /**
     * Started by the retry snackbar: fetches the category list from url_suitphoto into Shared when
     * online, then passes the pager's current page to refreshTab on the UI thread.
     */
    private class GetCateLog extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            if (Shared.isInternetPresent) {
                Shared.get_Catlist(WallpaperActivity.this, getResources().getString(R.string.url_suitphoto));
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String s) {
            if (Shared.isInternetPresent) {
                refreshTab(viewPager.getCurrentItem());
            }
        }
    }
}

/*
 * Shows four greeting-card tabs (birthday, miss you, love, morning) in a TabLayout tied to a
 * ViewPager whose pages come from a GreetingCardPagerAdapter, and logs tab changes to Firebase
 * Analytics. onCreate builds the tabs, the pager and a reusable full-screen dialog, then loads a
 * bottom banner. onResume redirects to MainActivity when camera or storage permission is lacking,
 * then shows an indefinite snackbar for a missing connection or a new version. State is shared
 * through static fields on Shared, such as the connection and new-version flags, the category and
 * ad lists and the selected category. The snackbar's retry action reloads the category list on an
 * AsyncTask.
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

public class GreetingCardsActivity extends MopubInitilizer{
    /**
     * Set by AdzDisplay and read by AddDialog, including inside the install button's click
     * handler, which reads the link when clicked rather than when the dialog was built.
     */
    private AdzData adz_list = new AdzData();
    private boolean installed;
    /**
     * Created once in onCreate with a transparent window and the addlayout content; AddDialog
     * refills and shows this same instance, and AdzDisplay checks isShowing so it is not shown
     * twice.
     */
    private Dialog builder;
    private Typeface font;
    private String APP_NAME = "com.selrirex.jungledualframes";
    private String ACCOUNT_NAME = "SAMPLEPUBLISHER";
    private String APP_ONE = "com.selrirex.jungledualframes";
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ConnectionDetector cd;
    private Snackbar snackBar;
    FrameLayout bannerContainer = null;

    private int int_back_press = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.greeting_cards));

        int_back_press = 0;

        // runOnUiThread executes its argument at once when called on the main thread, as here, so
        // everything inside runs before loadMopubBannerBottom; the Thread object only serves as a
        // Runnable and is never started.
        runOnUiThread(new Thread(new Runnable() {
            public void run() {
                Looper.myLooper();

                cd = new ConnectionDetector(GreetingCardsActivity.this);

                // The tab listener is set only after the tabs are added, so the first tab's
                // automatic selection is not logged by it; event type 2 sends a tab_panel event
                // with "Birthday" as the tab value.
                TrackEvent("GreetingCardsActivity", "Birthday", 2);

                TabLayout tablayout = findViewById(R.id.tablayout);
                tablayout.addTab(tablayout.newTab().setText(getString(R.string.birthday)));
                tablayout.addTab(tablayout.newTab().setText(getString(R.string.miss_you)));
                tablayout.addTab(tablayout.newTab().setText(getString(R.string.love)));
                tablayout.addTab(tablayout.newTab().setText(getString(R.string.morning)));

                viewPager = findViewById(R.id.viewpager);
                // The adapter gets the tab count, four here, so adding or removing a tab above
                // changes the count it receives.
                pagerAdapter = new com.selrirex.jungledualframes.GreetingCardPagerAdapter
                        (getSupportFragmentManager(), tablayout.getTabCount());

                viewPager.setAdapter(pagerAdapter);
                // Swipes on the pager move the tab indicator, and the tab listener below moves the
                // pager, keeping both in step.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));

                tablayout.setOnTabSelectedListener

                        (new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                viewPager.setCurrentItem(tab.getPosition());
                                // Logs the visible label, which comes from string resources, so
                                // the logged value differs between locales.
                                TrackEvent("GreetingCardsActivity", tab.getText().toString(), 2);

                                refreshTab(tab.getPosition());

                                // Only the first tab (Birthday) keeps whatever
                                // Shared.ClickFromActivity already holds.
                                if (tab.getPosition() != 0) {
                                    // none for cat_id matching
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

                // Fullscreen theme with no title and a transparent window, so the ad bitmap that
                // AddDialog sets as the layout background fills the screen.
                builder = new android.app.Dialog(GreetingCardsActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                builder.setContentView(R.layout.addlayout);
            }
        }));
        loadMopubBannerBottom();
    }


    /**
     * Finds the first entry in Shared.cat_list whose name matches catName ignoring case, copies
     * its name, frame count, file link, id and display id into Shared's static fields, and logs a
     * category_menu event; when nothing matches, Shared is left unchanged and nothing is logged.
     */
    private void GetMenu(String catName) {
        CategoryItems innerList;

        for (int kk = 0; kk < Shared.cat_list.size(); kk++) {
            innerList = new CategoryItems();
            innerList = Shared.cat_list.get(kk);

            if (innerList.getStr_CatName().equalsIgnoreCase(catName)) {
                Shared.str_cat_name = innerList.getStr_CatName();
                Shared.str_cat_frame_count = innerList.getStr_CatFrameCount();
                Shared.str_cat_file_link = innerList.getStr_CatFileLink();
                Shared.str_catID = innerList.getStr_CatID();
                Shared.str_catDisplayID = innerList.getStr_CatDisplayID();

                // The suffix is appended with no space, so a category named Love is logged as
                // "LoveSelected from Menu".
                EventMenuCategory(Shared.str_cat_name + "Selected from Menu",
                        Shared.str_catID);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so a permission revoked in system settings sends the user back
        // to MainActivity on return.
        String[] permiss ={
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        PermissionChecker permissionChecker = new PermissionChecker(this);

        if (permissionChecker.isLackPermissions(permiss)) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK with CLEAR_TASK discards the current task, so this activity does not stay
            // behind MainActivity; the snackbar checks below still run after startActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        // The connection message takes precedence; the new-version message only appears while the
        // connection flag is true.
        if (!Shared.isInternetPresent) {
            ShowSnackBar(getString(R.string.no_internet_connection), getString(R.string.retry));
        } else
        if (Shared.isNewVersionPresent) {
            NewVersionPresent(getString(R.string.new_update_available), "Update");
        }
    }

    /**
     * Each call replaces snackBar with a new indefinite snackbar on the coordinator view; its
     * action re-tests the connection and either reloads the category list or shows this snackbar
     * again, so the user can keep retrying until connected.
     */
    private void ShowSnackBar(String title, String action) {
        snackBar = Snackbar.make(findViewById(R.id.coordinator)
                , (title)
                , Snackbar.LENGTH_INDEFINITE)
                .setAction((action), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored before GetCateLog executes, since its doInBackground and
                        // onPostExecute both read this flag.
                        Shared.isInternetPresent = cd.isConnectingToInternet();

                        if (Shared.isInternetPresent) {
                            GetCateLog name = new GetCateLog();
                            name.execute();
                        } else {
                            ShowSnackBar(getString(R.string.no_internet_connection), getString(R.string.retry));
                        }
                    }
                });
        snackBar.setActionTextColor(Color.RED);
        snackBar.show();
    }


    private void NewVersionPresent(String title, String action) {
        snackBar = Snackbar.make(findViewById(R.id.coordinator)
                , (title)
                , Snackbar.LENGTH_INDEFINITE)
                .setAction((action), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is read again at click time, not when the snackbar was shown.
                        if (Shared.isNewVersionPresent) {
                            Uri uri = Uri.parse("market://details?id=" + APP_NAME);
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(myAppLinkToMarket);
                        }
                    }
                });
        snackBar.setActionTextColor(Color.RED);
        snackBar.show();
    }

    /**
     * Takes the ad at startIndex from Shared.adzList. Only when that ad's package is not installed
     * and the dialog is not already showing does it wait 500 ms on the calling thread and then
     * fill and show the dialog. When the package is installed, adz_list is still updated but
     * nothing is shown.
     */
    private void AdzDisplay(int startIndex) {
        adz_list = Shared.adzList.get(startIndex);

        installed = appInstalledOrNot(adz_list.getAdz_package());

        if (!installed) {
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
     * A package counts as installed when PackageManager returns its info, and
     * NameNotFoundException means it is absent; the parameter is a package name, not a URI.
     */
    private boolean appInstalledOrNot(String uri) {
        boolean app_installed;

        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }


        return app_installed;
    }

    /**
     * The dialog is not cancelable, so the back key and outside taps leave it open and only the
     * cancel button dismisses it. The install button opens the ad's link with ACTION_VIEW and
     * leaves the dialog showing. Each call replaces the earlier listeners, since the same dialog
     * is reused.
     */
    private void AddDialog() {
        font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Roboto-Light.ttf");
        RelativeLayout upd_layout_bg = builder.findViewById(R.id.layout_bg);

        upd_layout_bg.setBackgroundDrawable(new BitmapDrawable(adz_list.getAdz_bitmap()));

        Button btn_install = builder.findViewById(R.id.btn_install);
        Button btn_cancel = builder.findViewById(R.id.btn_cancel);

        btn_install.setTypeface(font);
        btn_cancel.setTypeface(font);

        btn_install.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(adz_list.getAdz_link()));
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myAppLinkToMarket);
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
     * Event type 1 logs a "screen" event with event_name as screen_name; any other value logs
     * "tab_panel" with extra_details as tab, and event_name is then not sent.
     */
    private void TrackEvent(String event_name, String extra_details, int event_type) {
        if (event_type == 1) {

            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            Bundle params = new Bundle();
            params.putString("screen_name", event_name);
            mFirebaseAnalytics.logEvent("screen", params);

            Map<String, Object> params_flurry;
            params_flurry = new HashMap<String, Object>();
            params_flurry.put("screen_name", event_name);

        } else {
            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            Bundle params = new Bundle();
            params.putString("tab", extra_details);
            mFirebaseAnalytics.logEvent("tab_panel", params);

            Map<String, Object> params_flurry;
            params_flurry = new HashMap<String, Object>();
            params_flurry.put("tab", extra_details);

        }
    }

    private void refreshTab(int position) {

    }

    /**
     * Logs a category_menu event carrying the given name and id.
     */
    private void EventMenuCategory(String name, String id) {

        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle params = new Bundle();

        params.putString("category_name", name);
        params.putString("category_id", id);


        mFirebaseAnalytics.logEvent("category_menu", params);

        Map<String, Object> params_flurry;
        params_flurry = new HashMap<String, Object>();
        params_flurry.put("category_name", name);
        params_flurry.put("category_id", id);


    }


    /**
     * Loads the category list in the background from the url_suitphoto string resource via
     * Shared.get_Catlist; it takes no arguments and always returns null.
     */
    private class GetCateLog extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            if (Shared.isInternetPresent) {
                String url = getResources().getString(R.string.url_suitphoto);
                Shared.get_Catlist(GreetingCardsActivity.this, url);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on the main thread and reads the pager's current page, so the pager must already
         * have been set up in onCreate.
         */
        @Override
        protected void onPostExecute(String file_url) {
            if (Shared.isInternetPresent) {
                refreshTab(viewPager.getCurrentItem());
            }
        }
    }

    private class Task_Adz extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... urls) {
            if (Shared.isInternetPresent) {
                String url = getResources().getString(R.string.url_adz);
                Shared.GetAdzList(GreetingCardsActivity.this, url);
            }
            return null;
        }
        /**
         * Runs on the main thread before doInBackground, so the connection flag read there has
         * just been refreshed.
         */
        @Override
        protected void onPreExecute() {
            Shared.isInternetPresent = cd.isConnectingToInternet();
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }


    /**
     * Closes the activity on the first back press without calling the superclass handler.
     */
    @Override
    public void onBackPressed() {
        finish();

    }

}

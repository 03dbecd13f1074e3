/*
 * Runs the photo-frame browsing screen: two tabs ("dual" and "single" frames) drive a ViewPager, a
 * bottom banner is loaded, and a full-screen house-ad dialog is offered on each resume. The dialog
 * is built once in onCreate and then reused by AdzDisplay and AddDialog, so onCreate must run
 * before onResume can show an ad. onResume checks permissions and connectivity and rotates through
 * Shared.adzList using the static index Shared.intAdz. Most cross-screen state, such as network
 * status, the ad list and the chosen category, lives in static fields of Shared rather than in
 * this activity.
 */
package com.selrirex.jungledualframes;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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

/**
 * Activity that extends MopubInitilizer, from which it inherits loadMopubBannerBottom; the tab, ad
 * and connectivity logic below is its own.
 */
public class MultiplePhotoBlenders extends MopubInitilizer
{
    /**
     * Set by AdzDisplay from the package check; an ad dialog is only offered while this is false.
     */
    private boolean installed;
    /**
     * Full-screen ad dialog created once in onCreate with its layout already set, so AddDialog can
     * look up its views on every later show.
     */
    private Dialog builder;
    private Typeface font;
    /**
     * The ad entry currently on display. AdzDisplay replaces it, and the install button reads it
     * at click time, so a click opens the link of the most recently chosen ad.
     */
    private AdzData adz_list = new AdzData();
    /**
     * Created in onCreate and used by the snackbar retry action and by Task_Adz to re-test the
     * network.
     */
    private ConnectionDetector cd;
    /**
     * Package id placed in the store link opened by the update snackbar.
     */
    private String APP_NAME="com.selrirex.jungledualframes";
    private String ACCOUNT_NAME="APPDEVELOPER202";
    private String APP_ONE="com.selrirex.jungledualframes";
    private final String TAG = "InMobi";

    private Snackbar snackBar;
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    FrameLayout bannerContainer = null;


    /**
     * Reset to zero on creation; onBackPressed does not consult it.
     */
    private int int_back_press=0;
    /**
     * Called when the activity is first created.
     */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.multiple_photo_blenders));
        int_back_press=0;
        // onCreate runs on the main thread, so runOnUiThread runs this action at once and
        // synchronously. The Thread object only serves as a Runnable and is never started, so all
        // of this setup finishes before loadMopubBannerBottom and onResume run.
        runOnUiThread(new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Looper.myLooper();

                cd = new ConnectionDetector(MultiplePhotoBlenders.this);
                // Passing 2 takes TrackEvent's tab branch, so this logs a "tab_panel" event with
                // the tab name "Dual Frames".
                TrackEvent("MultiplePhotoBlenders","Dual Frames",2);
                // TABLAYOUT
                TabLayout tabLayout;
                tabLayout = findViewById(R.id.tablayout);
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.dual_frames)));
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.single_frames)));

                // VIEWPAGER
                viewPager = findViewById(R.id.viewpager);
                // The adapter is sized from the tab count added just above, two pages here, so
                // page and tab positions match one-to-one.
                pagerAdapter = new BlenderPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                viewPager.setAdapter(pagerAdapter);
                // TAB LISTENER
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                // Together with the page-change listener above, this keeps tabs and pages in sync
                // in both directions: swiping moves the tab, and tapping a tab moves the page.
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
                {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab)
                    {
                        // When Tab Selected show, that related Page
                        viewPager.setCurrentItem(tab.getPosition());

                        //Record this Event in analytics
                        TrackEvent("MultiplePhotoBlenders",tab.getText().toString(),2);

                        refreshTab(tab.getPosition());

                        // Position 1 is the second tab added in onCreate (single frames). Setting
                        // the shared click origin to "NONE" clears whatever screen was recorded as
                        // the source of the next action.
                        if(tab.getPosition()==1) //Single Frames Tab Selected
                        {
                            Shared.ClickFromActivity="NONE";
                        }
                    }
                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) { }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) { }
                });
                // Adz
                //****
                builder = new Dialog(MultiplePhotoBlenders.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                builder.setContentView(R.layout.addlayout);
            }
        }));
        // The banner request comes after the synchronous setup block above, so the views are
        // already in place.
        loadMopubBannerBottom();
    }

    /**
     * Scans Shared.cat_list for the first category whose name matches ignoring case, copies its
     * name, frame count, file link and ids into Shared, and logs the choice. The break stops at
     * the first match. With no match, or an empty list, the Shared fields keep their earlier
     * values and nothing is logged.
     */
    private void GetMenu(String _str)
    {
        for (int i = 0; i < Shared.cat_list.size(); i++)
        {
            CategoryItems cat_item = new CategoryItems();
            cat_item = Shared.cat_list.get(i);

            if (cat_item.getStr_CatName().equalsIgnoreCase(_str))
            {
                Shared.str_cat_name = cat_item.getStr_CatName();
                Shared.str_cat_frame_count = cat_item.getStr_CatFrameCount();
                Shared.str_cat_file_link = cat_item.getStr_CatFileLink();

                Shared.str_catID=cat_item.getStr_CatID();
                Shared.str_catDisplayID=cat_item.getStr_CatDisplayID();
                // The label is built without a space, so a category named "Birds" is logged as
                // "BirdsSelected from Menu".
                EventMenuCategory("" + Shared.str_cat_name + "Selected from Menu",Shared.str_catID);
                break;
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // If either permission is missing, the app restarts at MainActivity with NEW_TASK and
        // CLEAR_TASK, which removes this activity from the task. The method does not return after
        // starting it, so the connectivity and ad steps below still run.
        String[] needPermissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        PermissionChecker checker = new PermissionChecker(this);

        if(checker.isLackPermissions(needPermissions)) {
            //Re-Start the Application
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); startActivity(intent);
        }

        // Uses the cached Shared.isInternetPresent flag instead of testing the network. When it is
        // false, only the retry snackbar appears and no update notice or ad is offered.
        if (!Shared.isInternetPresent)
        {
            ShowSnackBar(getString(R.string.no_internet_connection), getString(R.string.retry));
        } else
        {
            if (Shared.isNewVersionPresent)
            {
                NewVersionPresent(getString(R.string.new_update_available), "Update");
            }

            // ADZ Display
            //*************
            if (Shared.adzList.size() != 0)
            {

                // Shows the entry at the current index and then moves the index on, wrapping at
                // the end. With three ads, successive resumes show index 0, 1, 2, 0 and so on:
                // when the index is 2 (size minus 1), it shows 2 and resets to 0.
                if (Shared.intAdz == Shared.adzList.size() - 1)
                {
                    AdzDisplay(Shared.intAdz);
                    Shared.intAdz = 0;
                } else
                {
                    AdzDisplay(Shared.intAdz);
                    Shared.intAdz++;
                }
            }
        }
    }

    /**
     * Shows an indefinite snackbar whose action re-tests the network with cd. When the network is
     * back, it reloads the catalogue in the background; otherwise it shows a new copy of itself,
     * so the bar stays until a retry succeeds.
     */
    private void ShowSnackBar(String _str, String _strAction)
    {
        snackBar = Snackbar
                .make(findViewById(R.id.coordinator), _str, Snackbar.LENGTH_INDEFINITE)
                .setAction(_strAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Shared.isInternetPresent = cd.isConnectingToInternet();
                        if (Shared.isInternetPresent) {

                            GetCateLog task_Catelog = new GetCateLog();
                            task_Catelog.execute();

                        } else {
                            ShowSnackBar(getString(R.string.no_internet_connection), getString(R.string.retry));
                        }
                    }
                });

        snackBar.setActionTextColor(Color.RED);
        snackBar.show();

    }

    /**
     * Shows an indefinite snackbar whose action opens the store page for APP_NAME through a market
     * URI. The flag is checked again at click time, so the link only opens while an update is
     * still flagged.
     */
    private void NewVersionPresent(String _str, String _strAction)
    {
        snackBar = Snackbar
                .make(findViewById(R.id.coordinator), _str, Snackbar.LENGTH_INDEFINITE)
                .setAction(_strAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Shared.isNewVersionPresent) {
                            Intent _intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME));
                            _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(_intent);
                        }
                    }
                });

        snackBar.setActionTextColor(Color.RED);
        snackBar.show();

    }

    ///////////////////////////
    //Adz Display
    /////////////////////////
    private void AdzDisplay(int _index)
    {
        adz_list = Shared.adzList.get(_index);
        installed = appInstalledOrNot(adz_list.getAdz_package());

        if (!installed)
        {
            if (!builder.isShowing())
            {
                try
                {
                    // Pauses the calling thread, which is the main thread when called from
                    // onResume, for 500 ms before the dialog is filled and shown.
                    Thread.sleep(500);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                AddDialog();
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
     * the next line means it is present. A thrown exception turns into false.
     */
    private boolean appInstalledOrNot(String uri)
    {
        PackageManager packageManager = getPackageManager();
        boolean app_installed;
        try
        {
            packageManager.getPackageInfo(uri, 1);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;

    }

    /**
     * Loads the font from assets on every call and rebinds both buttons. The new listeners replace
     * the previous ones, so repeated shows do not pile up handlers.
     */
    private void AddDialog() {
        font = Typeface.createFromAsset(getResources().getAssets(), "fonts/Roboto-Light.ttf");
// set the custom dialog components - background and buttons
        RelativeLayout layoutBG = builder.findViewById(R.id.layout_bg);
        // The background comes from the bitmap held in the current ad entry, not from a resource.
        BitmapDrawable ob = new BitmapDrawable(adz_list.getAdz_bitmap());
        layoutBG.setBackgroundDrawable(ob);
        Button btn_Install = builder.findViewById(R.id.btn_install);
        Button btn_Cancel = builder.findViewById(R.id.btn_cancel);
        btn_Install.setTypeface(font);
        btn_Cancel.setTypeface(font);
        btn_Install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent _intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adz_list.getAdz_link()));
                _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(_intent);
            }
        });

        btn_Cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                builder.dismiss();
            }
        });

        // Not cancelable, so the back key and outside taps do not close the dialog; only the
        // Cancel button dismisses it.
        builder.setCancelable(false);

        builder.show();
    }

//////////////////////////
//Tracking
//////////////////////
private void TrackEvent(String _screen_name,String _tab_Name,int _switch)
{
    //Screen_View
    //*************
    if (_switch==1)
    {
        // A switch value of 1 logs a "screen" event keyed by screen name. Any other value logs a
        // "tab_panel" event keyed by tab name, and the screen name is ignored in that case.
        FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
        Bundle Analytics = new Bundle();
        Analytics.putString("screen_name", _screen_name);
        mFirebaseAnalytics.logEvent("screen", Analytics);
        Map<String, String> Analytics_amplitude = new HashMap<String, String>();
        Analytics_amplitude.put("screen_name", _screen_name);
        }else
    {
        FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
        Bundle Analytics = new Bundle();
        Analytics.putString("tab", _tab_Name);
        mFirebaseAnalytics.logEvent("tab_panel", Analytics);
        Map<String, String> Analytics_amplitude = new HashMap<String, String>();
        Analytics_amplitude.put("tab", _tab_Name);
    }
    }

    /**
     * Logs a "category_menu" event carrying both the category label and its id.
     */
    private void EventMenuCategory(String _Category, String _Action)
    {
        //Firebase
        FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
        Bundle Analytics = new Bundle();
        Analytics.putString("category_name", _Category);
        Analytics.putString("category_id", _Action);
        mFirebaseAnalytics.logEvent("category_menu", Analytics);
        Map<String, String> Analytics_amplitude = new HashMap<String, String>();
        Analytics_amplitude.put("category_name", _Category);
        Analytics_amplitude.put("category_id", _Action);
    }

    /**
     * Logs a "request_form" event pairing a screen name with the button that was pressed.
     */
    private void RequestFormAnalytics(String _Screen_name,String _Action)
    {
        //Firebase
        FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
        Bundle Analytics = new Bundle();
        Analytics.putString("screen_name", _Screen_name);
        Analytics.putString("request_button", _Action);
        mFirebaseAnalytics.logEvent("request_form", Analytics);
        Map<String, String> Analytics_amplitude = new HashMap<String, String>();
        Analytics_amplitude.put("screen_name", _Screen_name);
        Analytics_amplitude.put("request_button", _Action);


    }

    /**
     * Logs an "ads_analytics" event with a fixed category name and the given option.
     */
    private void sendGoogleAdsAnalytic(String _option)
    {
        FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
        Bundle Analytics = new Bundle();
        Analytics.putString("category_name", "GreetingCardsActivity");
        Analytics.putString("option", _option);
        mFirebaseAnalytics.logEvent("ads_analytics", Analytics);
        Map<String, String> Analytics_amplitude = new HashMap<String, String>();
        Analytics_amplitude.put("category_name", "GreetingCardsActivity");
        Analytics_amplitude.put("option", _option);
    }

    /**
     * Same as sendGoogleAdsAnalytic but under the event name "ads_error".
     */
    private void sendGoogleAdsErrorAnalytic(String _option)
    {
        FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
        Bundle Analytics = new Bundle();
        Analytics.putString("category_name", "GreetingCardsActivity");
        Analytics.putString("option", _option);
        mFirebaseAnalytics.logEvent("ads_error", Analytics);
        Map<String, String> Analytics_amplitude = new HashMap<String, String>();
        Analytics_amplitude.put("category_name", "GreetingCardsActivity");
        Analytics_amplitude.put("option", _option);
    }
    /////////////////////////////
// Tracking Completed
//////////////////////////////
    private class Task_Adz extends AsyncTask<String, Void, String>
    {

        /**
         * Re-tests connectivity on the main thread before the background step. doInBackground then
         * reads the result from the shared flag rather than testing again.
         */
        @Override
        protected void onPreExecute()
        {
            Shared.isInternetPresent = cd.isConnectingToInternet();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            if (Shared.isInternetPresent)
            {
                Resources resource = getResources();
                String url = resource.getString(R.string.url_adz);
                // The ad list is loaded into Shared, where onResume later reads it. The task
                // returns null, so nothing reaches onPostExecute.
                Shared.GetAdzList(MultiplePhotoBlenders.this, url);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String _unused)
        {


        }
    }

    /**
     * Background reload of the category catalogue, started from the retry snackbar once a
     * connection is found.
     */
    private class GetCateLog extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(String... strings) {
            if (Shared.isInternetPresent) {
                Resources resource = getResources();
                String url = resource.getString(R.string.url_suitphoto);
                // Fills the catalogue inside Shared. The flag is read again in onPostExecute,
                // which runs back on the main thread.
                Shared.get_Catlist(MultiplePhotoBlenders.this, url);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String _unused) {
            if (Shared.isInternetPresent) {
                // viewPager is set in onCreate, so this refreshes whichever tab is on screen when
                // the download finishes.
                refreshTab(viewPager.getCurrentItem());

            }
        }
    }

    /**
     * Closes this activity directly on back, without a confirmation step.
     */
    @Override
    public void onBackPressed()
    {
       finish();
    }

    /**
     * Receives a pager position from tab selection and from the catalogue reload; the body does
     * nothing with it.
     */
    private void refreshTab(int _position)
    {

    }
}

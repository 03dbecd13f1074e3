/*
 * Base activity that MoreOptionActivity and MoreOptionsTools extend to get ad and account helpers.
 * onCreate opens the app preference file and starts the AppLovin SDK with the MAX mediation
 * provider. A subclass then sets its own layout and calls loadMopubBannerBottom, and onDestroy
 * tears that banner down. The dialog helpers share the single alertDialog field, so one of the
 * AlertWithNative methods must run before show_native_dialog or close_native_dialog. RegisterUser
 * posts the user fields to the server and parses the first reply line as JSON; on success it
 * stores the returned id in USER_VERIFY and in the local database.
 */
package com.selrirex.jungledualframes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.selrirex.jungledualframes.Utility.MultiPartsActivity;
import com.selrirex.jungledualframes.Utility.Shared;
import com.selrirex.jungledualframes.Utility.SingeltonAdmob;
import com.selrirex.jungledualframes.model.User;
import com.selrirex.jungledualframes.sql.DatabaseHelper;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.BufferedReader;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MopubInitilizer extends AppCompatActivity implements  ComponentCallbacks2, MaxAdViewAdListener {

    /**
     * Preference file opened in onCreate; RegisterUser writes "privacy" = true into it, so it must
     * not be used before onCreate has run.
     */
    SharedPreferences prefs = null;
    String TAG = "ComponentCallbacks2";

    private MaxAdView adView;

    //Native Dialog
    public Dialog alertDialog;

    private Locale locale = null;

    /**
     * Assigned only by loadMopubBannerBottom and stays null until a subclass calls it.
     */
    private MaxAdView adViewBanner;



    public RelativeLayout rel_ad;

    LinearLayout nativead_linearLayout;

    LinearLayout layAd = null;

    UnifiedNativeAd nativeAd;

    AdLoader adLoader;

    /**
     * Sent as form fields by RegisterUser.doInBackground with whatever values they hold when the
     * task runs.
     */
    String userName, userEmail, userPassword, userLogintype;

    public boolean boolUSERIDExist = false;

    ProgressDialog pd = null;


    /**
     * Sent as the "regs_id" form field; it stays an empty string unless it is assigned elsewhere.
     */
    String regs_id = "";


    ApplicationClass mainApplication;

    private User user;
    private DatabaseHelper databaseHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("com.example.jungledualframes", Context.MODE_PRIVATE);

        initializeAdNetwork();
    }

    /**
     * The mediation provider is set before initializeSdk is called. The completion callback is
     * empty, so nothing here waits for initialization to finish.
     */
    private void initializeAdNetwork() {
        // Make sure to set the mediation provider value to "max" to ensure proper functionality
        AppLovinSdk.getInstance( getApplicationContext() ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( getApplicationContext(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
            }
        } );
    }

    @Override
    protected void onDestroy() {

        // The null check covers subclasses that never called loadMopubBannerBottom.
        if (adViewBanner!=null)
        {
            // Auto-refresh is stopped before destroy so the banner does not try to reload while it
            // is being released.
            adViewBanner .stopAutoRefresh();
            adViewBanner .destroy();

        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }







    /**
     * Writes to its own "ah_firebase" file under key "regId", not to prefs. commit() writes
     * synchronously and blocks the calling thread until the value is saved.
     */
    private void storeRegIdInPref(String token) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences pref = getApplicationContext().getSharedPreferences(
                "ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();
    }

    /**
     * Despite its name, this shows a modal AlertDialog with the user id and an Ok button that only
     * dismisses it. The local alertDialog shadows the field, so the native dialog field is left
     * untouched.
     */
    @SuppressLint("InflateParams")
    private void ShowMessageSnackBarSave(String user_id) {

        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(this);
        dialog_builder.setTitle("Quick Sign Up");
        dialog_builder.setMessage("Your user id: " + user_id);
        dialog_builder.setPositiveButton("Ok",
                (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = dialog_builder.create();
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    /**
     * Holds the activity through a WeakReference, which onPostExecute checks for finishing before
     * it dismisses pd.
     */
    private class RegisterUser extends AsyncTask<String, Void, Void> {

        private final WeakReference<MopubInitilizer> savedual;

        public RegisterUser(MopubInitilizer context) {
            savedual = new WeakReference(context);

        }

        String data = "";
        /**
         * Lines returned by multipart.finish(); it stays null when the request throws, and only
         * element 0 is parsed.
         */
        List<String> Content;
        private BufferedReader reader;


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {


            try {
                String url_ = getResources().getString(R.string.SERVER_PATH);
                String charset = "UTF-8";

                MultiPartsActivity multipart = new MultiPartsActivity(url_, charset);

                // The "value" field set to "add_user" selects the server action; the remaining
                // fields carry the user record.
                multipart.addFormField("value", "add_user");
                multipart.addFormField("userName", userName);
                multipart.addFormField("userEmail", userEmail);
                multipart.addFormField("userPassword", userPassword);
                multipart.addFormField("userLogintype", userLogintype);
                multipart.addFormField("regs_id", regs_id);


                Content = multipart.finish();

                Log.v("rht", "SERVER REPLIED:" + Content);


            } catch (Exception ex) {

                ex.printStackTrace();


            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {


            try {
                if (Content != null) {


                    // The isValidJSON guard keeps a non-JSON reply from reaching the JSONObject
                    // constructor. An empty list would make get(0) throw; that exception is caught
                    // below and skips the pd dismissal.
                    if ((Content != null) && (Shared.isValidJSON(Content.get(0)))) {

                        JSONObject jsonObject = new JSONObject(Content.get(0));

                        String strSTATUS = jsonObject.getString("status");
                        // user_id is read before the status is checked, so a reply without it
                        // throws JSONException for every status.
                        String strID = jsonObject.getString("user_id");

                        // The status strings are compared exactly as the server sends them. This
                        // branch only shows a toast and sets privacy; no USER_ID is stored.
                        if (strSTATUS.equals("Account already exsit")) {

                            Toast.makeText(MopubInitilizer.this, "Account already exist", Toast.LENGTH_SHORT).show();

                            prefs.edit().putBoolean("privacy", true).apply();

                        } else if (strSTATUS.equals("Account created successfully")) {

                            SharedPreferences.Editor editor = getSharedPreferences("USER_VERIFY", MODE_PRIVATE).edit();
                            // A reply of "42" stores USER_ID 42, which checkUserLogin treats as
                            // logged in because it is non-zero. A non-numeric id throws
                            // NumberFormatException, which is caught below.
                            editor.putInt("USER_ID", Integer.parseInt(strID));
                            editor.apply();

                            user.setUserServerID(strID);
                            // getUserID is true when a row for this server id already exists, so
                            // addUser runs only once per id.
                            boolean isAdded = databaseHelper.getUserID(strID);

                            if (!isAdded)
                                databaseHelper.addUser(user);


                            ShowMessageSnackBarSave(strID);


                            prefs.edit().putBoolean("privacy", true).apply();


                        } else if (strSTATUS.equals("Google account already exist")) {

                            // Same handling as a newly created account: store the id, add the user
                            // if absent, show it, and set privacy.
                            SharedPreferences.Editor editor = getSharedPreferences("USER_VERIFY", MODE_PRIVATE).edit();
                            editor.putInt("USER_ID", Integer.parseInt(strID));
                            editor.apply();
                            user.setUserServerID(strID);

                            boolean isAdded = databaseHelper.getUserID(strID);
                            if (!isAdded)
                                databaseHelper.addUser(user);


                            ShowMessageSnackBarSave(strID);

                            prefs.edit().putBoolean("privacy", true).apply();


                        }


                    }


                }

             // pd is dismissed only while the activity is still alive; pd must already be non-null
             // at this point.
             if (savedual.get() != null) {

                  if (!savedual.get().isFinishing()) {

                      pd.dismiss();

                  }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Call only after setContentView with a layout that contains ad_view_banner, otherwise
     * findViewById returns null and setListener throws. This activity is the listener, and all of
     * its callbacks are empty.
     */
    public void loadMopubBannerBottom(){
        adViewBanner = findViewById(R.id.ad_view_banner);
        adViewBanner .setListener(this);
        adViewBanner.loadAd();
    }

    /**
     * Builds and immediately shows the native dialog, replacing any dialog already held in
     * alertDialog.
     */
    public void AlertWithNative(){

        LinearLayout linear;

        alertDialog =new Dialog(this);

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog is not cancelable, the back key does not close it either; only
        // close_native_dialog dismisses it.
        alertDialog.setCancelable(false); // disable outside touch
        alertDialog.setContentView(R.layout.native_list_view_fragment);

        linear= alertDialog.findViewById(R.id.linear);

        alertDialog.show();
    }

    /**
     * Needs a layout containing rel_ad. It hides that container, resets Shared.ClickFromActivity
     * and caches the SingeltonAdmob instance.
     */
    public void loadInterstialAdmob() {
        rel_ad = findViewById(R.id.rel_ad);

        if (rel_ad.getVisibility() == View.VISIBLE) {
            rel_ad.setVisibility(View.GONE);
        }

        Shared.ClickFromActivity = "NONE";

        singleton_admob = SingeltonAdmob.getInstance();
    }

    public SingeltonAdmob singleton_admob;



    public void load_native_dialog(){
    }

    /**
     * Throws NullPointerException unless AlertWithNative or AlertWithNative_new has run first.
     */
    public void close_native_dialog(){
    alertDialog.dismiss();
    }


    /**
     * Builds the dialog without showing it; show_native_dialog displays it later, so the content
     * can be filled in between.
     */
    public void AlertWithNative_new(){

        alertDialog =new Dialog(this);

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false); // disable outside touch
        alertDialog.setContentView(R.layout.home_and_finish);

        nativead_linearLayout = alertDialog.findViewById(R.id.linear);


    }

    public void show_native_dialog()
    {
        alertDialog.show();
    }



    public int userID;




    @Override
    public void onTrimMemory (int level) {
        // Only logs the memory level; no caches or ads are released here.
        Log.v(TAG, "onTrimMemory(" + level + ")");
    }

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        // Banner ad is ready to be shown.
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {}

    @Override
    public void onAdHidden(MaxAd ad) {}

    @Override
    public void onAdClicked(MaxAd ad)
    {
    }

    /**
     * Banner load failures are ignored: there is no retry and the banner view is not hidden.
     */
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
    }

    @Override
    public void onAdExpanded(final MaxAd ad)
    {
    }

    @Override
    public void onAdCollapsed(final MaxAd ad)
    {
    }



}

/*
 * Runs the launch screen: it loads remote settings, decides when to reveal the start button, and
 * gates entry behind storage and camera permissions. onCreate starts a Firebase Remote Config
 * fetch whose callback copies the link and subscription variant into ApplicationClass.prefs and
 * AdManager. For the "basic" app type a five-second countdown precedes an app-level ad, and the
 * button appears when the ad completes or fails; other types show it at once. A tap opens
 * HomeActivity directly when permissions are already held, or requests them, and a full grant then
 * routes through navigateNext by subscription variant.
 */
package com.selrirex.jungledualframes.activity;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selrirex.jungledualframes.ApplicationClass;
import com.selrirex.jungledualframes.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.LinkedHashMap;
import java.util.Map;

import views.ViewIds;

import exceptions.AdException;

import ads.AdManager;

public final class SplashScreenActivity extends AppCompatActivity {
    /**
     * Remaining whole seconds, written by the countdown through setCountdownSeconds and set to 0
     * when the timer finishes.
     */
    private long countdownSeconds;

    /**
     * Maps view id to view, filled lazily by getCachedView so repeated lookups skip findViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Returns the cached view, or looks it up and caches it; a missing id returns null and is not
     * cached, so the next call searches again. Callers that chain setVisibility on the result
     * throw NullPointerException in that case.
     */
    public View getCachedView(int viewId) {
        View view = this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            if (view == null) {
                return null;
            }

            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Runs for seconds × 1000 ms with a tick each second; for 5 seconds the timer lasts 5000 ms,
     * then onFinish hands off to the ad.
     */
    private final void startCountdown(long seconds) {


        try {
            new CountDownTimer(seconds * 1000L, 1000L) {
                @Override // android.os.CountDownTimer
                public void onTick(long millisUntilFinished) {
                    try {
                        // Rounds the remaining time up to whole seconds: 4300 ms left gives 4300 /
                        // 1000 + 1 = 5, and 900 ms gives 1.
                        SplashScreenActivity.setCountdownSeconds(SplashScreenActivity.this, (millisUntilFinished / 1000) + 1);
                    } catch (NullPointerException ignored) {

                    }

                }

                @Override // android.os.CountDownTimer
                public void onFinish() {

                    try {
                        SplashScreenActivity.setCountdownSeconds(SplashScreenActivity.this, 0L);
                        // When the application is an ApplicationClass, revealing the button is
                        // left to ReadyCallback after the ad. If showing the ad throws
                        // AdException or NullPointerException, the button is revealed below.
                        Application application = SplashScreenActivity.this.getApplication();
                        ApplicationClass applicationClass = application instanceof ApplicationClass ? (ApplicationClass) application : null;
                        if (applicationClass != null) {
                            try {
                                applicationClass.showAdIfAllowed(SplashScreenActivity.this, new ReadyCallback(SplashScreenActivity.this));
                                // Returning skips the fallback below, so the button is not
                                // revealed before ReadyCallback runs at the end of the ad.
                                return;
                            } catch (AdException | NullPointerException ignored) {
                            }

                        }
                    } catch (NullPointerException ignored) {
                        // A NullPointerException from the outer block ends the handler without
                        // revealing the button.
                        return;
                    }
                    // Reached when the application object is not an ApplicationClass, or when
                    // showing the ad threw.
                    try {
                        SplashScreenActivity.this.getCachedView(ViewIds.startButton).setVisibility(View.VISIBLE);
                        SplashScreenActivity.this.getCachedView(ViewIds.progressBar).setVisibility(View.GONE);
                    } catch (NullPointerException ignored) {}

                }
            }.start();
        } catch (NullPointerException ignored) {}
    }


    /**
     * Android 13 (TIRAMISU) and up check READ_MEDIA_IMAGES, older versions WRITE_EXTERNAL_STORAGE;
     * each also needs CAMERA. With both granted, HomeActivity opens directly, skipping
     * navigateNext; otherwise the pair is requested and the answer arrives in
     * onRequestPermissionsResult.
     */
    private static final void onStartClicked(SplashScreenActivity activity, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                activity.openHomeActivity();
                return;
            } else {
                activity.requestStoragePermissions();
                return;
            }
        }
        if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            activity.openHomeActivity();
        } else {
            activity.requestStoragePermissions();
        }
    }
    public final void openHomeActivity() {
        try {
            startActivity(new Intent(this, HomeActivity.class));
        } catch (NullPointerException ignored) {}
    }
    private void openAppSettings() {
        // Opens this app's details page in system settings, addressed by a package: URI built from
        // the app's own package name; 101 is the request code passed with it.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
        startActivityForResult(intent, 101);
    }
    /**
     * Runs when fetchAndActivate completes; a failed task leaves the stored values untouched. On
     * success, url_link_new goes to both prefs.setUrl and AdManager.storeUrl, and check_subs
     * becomes the subscription variant that navigateNext reads.
     */
    private static final void onRemoteConfigFetched(FirebaseRemoteConfig $mFirebaseRemoteConfig, SplashScreenActivity this$0, Task task) {
        Intrinsics.checkNotNullParameter($mFirebaseRemoteConfig, "$mFirebaseRemoteConfig");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            task.getResult();
            ApplicationClass.AppPrefs prefs = ApplicationClass.prefs;
            String urlLink = $mFirebaseRemoteConfig.getString("url_link_new");
            Intrinsics.checkNotNullExpressionValue(urlLink, "mFirebaseRemoteConfig.getString(\"url_link_new\")");
            prefs.setUrl(urlLink);
            String checkSubs = $mFirebaseRemoteConfig.getString("check_subs");
            Intrinsics.checkNotNullExpressionValue(checkSubs, "mFirebaseRemoteConfig.getString(\"check_subs\")");
            prefs.setSubsVariant(checkSubs);
            AdManager.Companion adManager = AdManager.Companion;
            Context applicationContext = this$0.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            adManager.storeUrl(applicationContext, $mFirebaseRemoteConfig.getString("url_link_new").toString());
            Log.d("check_subs_status", "" + prefs.getSubsVariant());
        }

    }

    public final void navigateNext() {
        try {
            ApplicationClass.prefs.setMode("yes");
            // "non_subs_variant" opens HomeActivity in a fresh task, "subs_variant" opens
            // SubscriptionActivity, and any other value opens HomeActivity; the last two pass
            // is_from_check = "splash". A null variant throws NullPointerException here, which is
            // caught, so no screen opens.
            if (ApplicationClass.prefs.getSubsVariant().equals("non_subs_variant")) {
                Intent intent = new Intent(this, HomeActivity.class);
                // 268435456 and 32768 are Intent.FLAG_ACTIVITY_NEW_TASK and
                // FLAG_ACTIVITY_CLEAR_TASK; clearing the task removes this activity, while the
                // other two branches call finish() themselves.
                intent.setFlags(268435456);
                intent.addFlags(32768);
                startActivity(intent);
            } else {
                if (ApplicationClass.prefs.getSubsVariant().equals("subs_variant")) {
                    Intent intent = new Intent(this, SubscriptionActivity.class);
                    intent.putExtra("is_from_check", "splash");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.putExtra("is_from_check", "splash");
                    startActivity(intent);
                }
                finish();
            }
        } catch (NullPointerException ignored) {
        }
    }
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions!");
        builder.setMessage("This app needs permission to use features including in this app. You can grant them in app settings.");
        // Mode "settings" is stored before leaving for the settings page; Cancel only closes the
        // dialog.
        builder.setPositiveButton("OPEN SETTINGS", (dialog, which) -> {
            dialog.cancel();
            ApplicationClass.prefs.setMode("settings");
            openAppSettings();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            onCancelClicked(dialog, which);
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_splash_screen);
        // A NullPointerException in this block skips the rest of it, but the click listener below
        // is still attached afterwards.
        try {
            FirebaseAnalytics.getInstance(this);
            fetchRemoteConfig(this);


            // Only the "basic" app type waits five seconds and shows an ad before the button
            // appears; other types reveal it immediately.
            if (AdManager.Companion.getAppType(getApplicationContext()).equals("basic")) {
                startCountdown(5L);
            } else {
                getCachedView(ViewIds.startButton).setVisibility(View.VISIBLE);
                getCachedView(ViewIds.progressBar).setVisibility(View.GONE);
            }

        } catch (NullPointerException ignored) {
        }

        getCachedView(ViewIds.startButton).setOnClickListener((v) -> {
            SplashScreenActivity.onStartClicked(this, v);
        });



    }
    /**
     * Request code 1 is the only one onRequestPermissionsResult handles, and the storage
     * permission is listed first and CAMERA second, which its grantResults[0] and grantResults[1]
     * checks rely on.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA"}, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 1);
        }
    }
    @Override // androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean storageGranted;
        boolean cameraGranted;
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted, so nothing happens; other
        // request codes are ignored.
        if (grantResults.length > 0 && requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                storageGranted = true;
            } else {
                storageGranted = false;
            }
            if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                cameraGranted = true;
            } else {
                cameraGranted = false;
            }
            // With both granted, both version branches reach navigateNext; any denial opens the
            // settings dialog instead.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.e("PermissionsResultsasa", "0");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (storageGranted) {
                        navigateNext();
                    } else {
                        Log.e("PermissionsResult", "Permission Denied 10 or Higher!!");
                    }
                } else if (storageGranted && cameraGranted) {
                    navigateNext();
                } else {
                    Log.e("PermissionsResult", "Permission Denied 9 or below!!");
                }
            } else {
                showPermissionDialog();
            }
        }
    }

    private static final void onCancelClicked(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    /**
     * Static setter that the anonymous CountDownTimer calls to update countdownSeconds.
     */
    public static final void setCountdownSeconds(SplashScreenActivity activity, long value) {
        activity.countdownSeconds = value;
    }

    /**
     * Sets a 5-second minimum fetch interval, then fetches and activates; the completion listener
     * is scoped to this activity, so the Task API drops it when the activity stops. The context
     * argument is only null-checked.
     */
    public final void fetchRemoteConfig(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            Intrinsics.checkNotNullExpressionValue(mFirebaseRemoteConfig, "getInstance()");
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(5L).build();
            Intrinsics.checkNotNullExpressionValue(configSettings, "Builder()\n              \u2026\n                .build()");
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, (dekhi) -> {
                SplashScreenActivity.onRemoteConfigFetched(mFirebaseRemoteConfig, this, dekhi);
            });
        } catch (NullPointerException ignored) {
        }
    }
}

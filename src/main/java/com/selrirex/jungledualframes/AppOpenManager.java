/*
 * Keeps at most one app-open ad from the Google Mobile Ads SDK and shows it whenever the app
 * process returns to the foreground. The constructor registers for both per-activity callbacks and
 * the process lifecycle. The activity callbacks track which activity the ad is shown over. The
 * process start event calls showAdIfAvailable, which either shows the held ad and reloads once it
 * is dismissed, or starts a load when nothing fresh is held.
 */
package com.selrirex.jungledualframes;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * LOG_TAG is to get the name of the log.
     */
    private static final String LOG_TAG = "AppOpenManager";
    public final MainApplication application;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public AppOpenAd appOpenAd = null;
    public Activity currentActivity;
    /**
     * Static, so every instance shares this flag; the show callback sets it and dismissal clears
     * it, blocking a second show in between.
     */
    public static boolean isShowingAd = false;
    /**
     * Epoch milliseconds when the current ad arrived; zero until the first load completes.
     */
    public long loadTime = 0;

    public AppOpenManager(MainApplication myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    /**
     * Request an ad.
     */
    public void loadAd() {
        // Skipping the request while a fresh ad is held keeps one ad at a time; a missing or stale
        // ad lets the load proceed.
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                AppOpenManager.this.appOpenAd = ad;
                // The ad is stamped with its arrival time so isAdAvailable can reject it once it
                // is an hour old.
                AppOpenManager.this.loadTime = (new Date()).getTime();
            }
        };

        AdRequest request = createAdRequest();
        AppOpenAd.load(
                this.application,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                request,
                1,
                loadCallback);

    }

    public final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Check if ad was loaded less than n hours ago.
     */
    public final boolean wasLoadedWithinHours(long numHours) {
        // Example: an ad loaded 30 minutes ago gives 1,800,000 ms, below 3,600,000 × 1, so this
        // returns true; at 61 minutes it returns false.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithinHours(1);
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            // A shown ad is not reused, so it is dropped and a new one requested
                            // for the next foreground.
                            AppOpenManager.this.appOpenAd = null;
                            isShowingAd = false;


                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                            isShowingAd = true;
                        }
                    };
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.d(LOG_TAG, "Can not show ad.");

            // loadAd returns early on its own if a fresh ad is still held.
            loadAd();
        }
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clearing on destroy drops the reference to a finished activity; the next create, start
        // or resume sets it again.
        currentActivity = null;
    }

    /**
     * Reached through the lifecycle adapter each time the process as a whole moves to the started
     * state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d(LOG_TAG, "onStart");
    }


}

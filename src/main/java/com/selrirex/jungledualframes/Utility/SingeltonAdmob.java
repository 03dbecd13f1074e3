/*
 * Lazily creates one shared instance and uses it to start the Mobile Ads SDK at most once per
 * process, whichever screen gets there first.
 */
package com.selrirex.jungledualframes.Utility;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

/**
 * One process-wide holder for the interstitial ads. Screens call loadadmob_Singelton in onCreate
 * so that the ads SDK is started once before an interstitial is asked for.
 */
public class SingeltonAdmob {
    private static SingeltonAdmob instance;
    private boolean initialized = false;

    private SingeltonAdmob() {
    }

    public static synchronized SingeltonAdmob getInstance() {
        if (instance == null) {
            instance = new SingeltonAdmob();
        }
        return instance;
    }

    public void loadadmob_Singelton(Activity activity) {
        if (!initialized) {
            initialized = true;
            // Only the application context is passed, so no activity reference goes to the SDK.
            // The completion callback is empty, so nothing waits for startup to finish.
            MobileAds.initialize(activity.getApplicationContext(), status -> {
            });
        }
    }
}

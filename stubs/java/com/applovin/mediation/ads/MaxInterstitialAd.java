// Stand-in for the AppLovin MAX SDK (com.applovin), written for this app: the real SDK needs an
// SDK key and its ad servers, so under Robolectric no ad ever fills and no callback arrives.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
    }

    public void loadAd() {
    }

    /**
     * Always false; the SDK's isReady returns true once an ad has loaded.
     */
    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}

/*
 * Forwards full-screen interstitial events to the neon editor. A click is logged. A dismissal or a
 * failed show moves on to the share screen. Showing or failing clears the activity's ad, so
 * onLoadingFinished never shows it again.
 */
package com.selrirex.jungledualframes.activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AdCallback extends FullScreenContentCallback {
    /**
     * The editor whose interstitialAd field is cleared and whose share screen is opened.
     */
    final NewEffrNeoningActivity activity;

    AdCallback(NewEffrNeoningActivity activity) {
        this.activity = activity;
    }

    // Logs the ad click
    @Override
    public void onAdClicked() {
        super.onAdClicked();

        activity.logEvent("ads_click","clicked");


    }

    // Continues to the share screen
    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();

        activity.openShareScreen();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // Clearing the ad first means a later save skips straight to the share screen.
        activity.interstitialAd = null;
        activity.openShareScreen();

    }


    // Drops the used ad
    @Override
    public void onAdShowedFullScreenContent() {
        activity.interstitialAd = null;
    }
}

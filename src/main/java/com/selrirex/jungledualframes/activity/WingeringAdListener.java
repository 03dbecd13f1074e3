/*
 * Full-screen ad callback that finishLoading attaches to the interstitial: it logs clicks and,
 * through the activity's package-visible ad field, moves on to the share screen when the ad closes
 * or fails.
 */
package com.selrirex.jungledualframes.activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * onAdDismissedFullScreenContent and onAdFailedToShowFullScreenContent open the share screen.
 * onAdShowedFullScreenContent clears the activity's ad field, so a later finishLoading goes
 * straight to openShareScreen.
 */
class  WingeringAdListener extends FullScreenContentCallback {
    /**
     * The activity that receives the share navigation and owns the ad field being cleared.
     */
    private final NewWingeringActivity activity;

    WingeringAdListener(NewWingeringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // Records the click as the analytics event "ads_click" with the value "clicked".
        activity.logEvent("ads_click","clicked");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        activity.openShareScreen();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        super.onAdFailedToShowFullScreenContent(error);
        // Clears the failed ad before navigating, so the field no longer refers to it.
        activity.interstitialAd = null;
        activity.openShareScreen();
    }
    @Override
    public void onAdShowedFullScreenContent() {
        activity.interstitialAd = null;

    }
}

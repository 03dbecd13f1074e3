/*
 * Full-screen ad callback that opens ShareActivity with the saved image's URI as the uriImage
 * string extra, once the interstitial is dismissed or fails to show. It clears the activity's
 * interstitialAd when the ad shows or fails, so a later save in openShareScreen goes straight to
 * sharing.
 */
package com.selrirex.jungledualframes.color_splash_tool;

import android.content.Intent;
import android.net.Uri;

import com.selrirex.jungledualframes.activity.ShareActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Ad callback that opens the share screen for the saved image.
 */
class ShareAfterAdListener extends FullScreenContentCallback {

    /**
     * The activity that starts the share screen and holds the ad reference.
     */
    final BlackAndWhiteActivity activity;
    final Uri uri;

    ShareAfterAdListener(BlackAndWhiteActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();

        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("uriImage", uri.toString());
        activity.startActivity(intent);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        activity.interstitialAd = null;

        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("uriImage", uri.toString());
        activity.startActivity(intent);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        activity.interstitialAd = null;
    }
}

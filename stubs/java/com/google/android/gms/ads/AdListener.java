// Stand-in for Google Mobile Ads' AdListener, written for this app.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {}
    public void onAdClicked() {}
}

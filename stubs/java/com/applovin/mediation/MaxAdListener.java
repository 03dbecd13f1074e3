// Stand-in for the AppLovin MAX SDK (com.applovin), written for this app: the real SDK needs an
// SDK key and its ad servers, so under Robolectric no ad ever fills and no callback arrives.
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);
    void onAdDisplayed(MaxAd ad);
    void onAdHidden(MaxAd ad);
    void onAdClicked(MaxAd ad);
    void onAdLoadFailed(String adUnitId, MaxError error);
    void onAdDisplayFailed(MaxAd ad, MaxError error);
}

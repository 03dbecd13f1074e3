package com.selrirex.jungledualframes.activity;

import p4.j_2;

class AdCallback extends j_2 {
    final NewEffrNeoningActivity activity;

    AdCallback(NewEffrNeoningActivity activity) {
        this.activity = activity;
    }

    // Logs the ad click
    @Override
    public void a() {
        super.a();

        activity.logEvent("ads_click","clicked");


    }

    // Continues to the share screen
    @Override
    public void b() {
        super.b();

        activity.openShareScreen();
    }

    @Override
    public void c(p4.a_2 adError) {
        super.c(adError);

    }


    // Drops the used ad
    @Override
    public void e() {
        // Clearing the field makes the next onLoadingFinished skip the ad and open the share
        // screen directly.
        activity.interstitialAd = null;
    }
}

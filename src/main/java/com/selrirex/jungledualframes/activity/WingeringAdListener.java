package com.selrirex.jungledualframes.activity;

import p4.a_2;
import p4.j_2;

/**
 * b opens the share screen. e clears the activity's ad field, so a later finishLoading goes
 * straight to openShareScreen.
 */
class  WingeringAdListener extends j_2 {
    private final NewWingeringActivity activity;

    WingeringAdListener(NewWingeringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        super.a();
        activity.logEvent("ads_click","clicked");
    }

    @Override
    public void b() {
        super.b();
        activity.openShareScreen();
    }

    @Override
    public void c(a_2 error) {
        super.c(error);
    }
    @Override
    public void e() {
        activity.interstitialAd = null;

    }
}

/*
 * Completion listener passed to the application's ad display; once the ad finishes, it shows the
 * splash screen's start button and hides its progress bar through the activity's view cache.
 */
package com.selrirex.jungledualframes.activity;

import android.view.View;


import com.selrirex.jungledualframes.ApplicationClass;

import views.ViewIds;

public final class ReadyCallback implements ApplicationClass.OnShowAdCompleteListener  {
    final SplashScreenActivity activity;

    ReadyCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onComplete() {
        activity.getCachedView(ViewIds.startButton).setVisibility(View.VISIBLE);
        activity.getCachedView(ViewIds.progressBar).setVisibility(View.GONE);
    }
}

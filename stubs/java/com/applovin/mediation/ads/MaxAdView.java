// Stand-in for the AppLovin MAX SDK (com.applovin), written for this app: the real SDK needs an
// SDK key and its ad servers, so under Robolectric no ad ever fills and no callback arrives.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MaxAdViewAdListener listener) {
    }

    public void loadAd() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
    }
}

// Stand-in for Google Mobile Ads' banner view, written for this app: a plain view that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) { super(context); }
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** No ad is served, so the view stays empty. */
    public void loadAd(AdRequest request) {}
}

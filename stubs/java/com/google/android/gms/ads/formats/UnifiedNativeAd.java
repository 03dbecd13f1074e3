// Stand-in for Google Mobile Ads' UnifiedNativeAd, written for this app: none is ever loaded.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract void destroy();
}

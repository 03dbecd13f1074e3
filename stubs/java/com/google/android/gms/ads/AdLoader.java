// Stand-in for Google Mobile Ads' AdLoader, written for this app: the app only declares a field of it.
package com.google.android.gms.ads;

public class AdLoader {
}

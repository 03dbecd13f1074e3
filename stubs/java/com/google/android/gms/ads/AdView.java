// Stand-in for Google Mobile Ads' banner view, written for this app: the app only declares a field of it.
package com.google.android.gms.ads;

public class AdView {
}

// Stand-in for Google Mobile Ads' InitializationStatus, written for this app: the app never reads it.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}

// Stand-in for Google Mobile Ads' MediaContent, written for this app: a native ad's media, never loaded.
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}

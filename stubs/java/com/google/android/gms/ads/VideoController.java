// Stand-in for Google Mobile Ads' VideoController, written for this app: no video ever plays.
package com.google.android.gms.ads;

public abstract class VideoController {
    public abstract boolean hasVideoContent();
    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {}
    }
}

// Stand-in for the AppLovin MAX SDK (com.applovin), written for this app: the real SDK needs an
// SDK key and its ad servers, so under Robolectric no ad ever fills and no callback arrives.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public void setMediationProvider(String provider) {
    }

    /**
     * Calls back at once, on the caller's thread; the SDK calls back after initializing
     * asynchronously.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }
}

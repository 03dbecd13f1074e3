/*
 * Holds process-wide state in static fields and shows a single app open ad when the app comes back
 * to the foreground. On create it forces light mode, registers itself for activity and process
 * lifecycle events, starts the Mobile Ads SDK and builds the shared AdRequest. onActivityStarted
 * records the visible activity unless an ad is on screen. When the process returns to the
 * foreground, onMoveToForeground passes that activity to AppOpenAdManager. The manager shows a
 * cached ad loaded less than four hours ago, or reports completion and loads a new one. The nested
 * AppPrefs object is the getter and setter front for the static fields, so every caller shares one
 * copy of each value.
 */
package com.selrirex.jungledualframes;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.Date;

import ads.AdManager;

/**
 * Acts as the Application and as the observer of its own activity and process lifecycles, so the
 * ad manager and currentActivity live on this one instance.
 */
public final class ApplicationClass extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * The only AppPrefs instance, because its constructor is private; screens read and write the
     * static fields below through it.
     */
    public static final AppPrefs prefs = new AppPrefs();
    private static String token = "",email="",country = "",language = "";
    private static ArrayList<Long> timestamps = new ArrayList<>();
    private static String sessionId = "";
    private static String deviceId = "";
    private static String appVersion = "";
    private static String packageName = "";
    private static String userName = "";
    private static ArrayList<String> keys = new ArrayList<>();
    private static ArrayList<String> items = new ArrayList<>();
    public static AdRequest adRequest;
    /**
     * Gate for app open ads: the value "settings" stops both loading and showing. The initial
     * "yes", like any other value, lets them through.
     */
    private static String mode = "yes";
    private static int count = 0;
    /**
     * Assigned in onCreate from getApplicationContext(). Until then AppPrefs.getAppContext()
     * returns null.
     */
    private static Context appContext;
    /** Media store ids of the photos picked for a collage, in slot order. */
    public static final ArrayList<Long> photoIdList = new ArrayList<>();
    /** The other version's state: the tool and story picked on its home screen and what they set. */
    private static String effectType = "", storyId = "", spiralMode = "", isFromStory = "no", sourceTag = "";
    private static String imageSource = "", imagePath = "", url = "", subsVariant = "";
    private static String pendingUri = "", pendingName = "", pendingTitle = "", pendingTag = "";
    private static int counterD, counterE, counterF, counterG;
    private static long adDelay;
    private static final ArrayList<String> overlayLinks = new ArrayList<>(), textureLinks = new ArrayList<>();

    /**
     * The last activity started while no ad was showing. onMoveToForeground shows the ad over it
     * and does nothing while it is null.
     */
    private Activity currentActivity;
    /**
     * Assigned to this in onCreate. requireContext reads it, so it must be set before
     * requireContext runs.
     */
    private Application application;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes stored in them can be
        // loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Forces the light theme for every AppCompat activity, whatever the system setting is.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

            registerActivityLifecycleCallbacks(this);
            // Starts the Mobile Ads SDK asynchronously. loadAd does not wait for this completion
            // callback.
            MobileAds.initialize(this, result -> handleResult(result));

            // ON_START of the process lifecycle fires once each time the app as a whole returns to
            // the foreground, not once per activity, and it calls onMoveToForeground.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            // Must exist before any activity starts, because onActivityStarted and
            // onMoveToForeground call into it.
            appOpenAdManager = new AppOpenAdManager();
            this.application = this;

            // requireContext reads application, which is assigned on the line above. Calling it
            // first would throw a NullPointerException, and the catch below would then skip the
            // rest of this setup.
            requireContext();
            appContext = getApplicationContext();

            // The request is stored in the public field and then through prefs, which writes the
            // same static field.
            adRequest = new AdRequest.Builder().build();
            prefs.setAdRequest(adRequest);
        }catch (NullPointerException ignored){}
    }

    private static void handleResult(InitializationStatus result){

    }
    /**
     * Goes through the stored application instance, so it throws a NullPointerException if called
     * before onCreate has assigned it.
     */
    public Context requireContext() {
        return getApplicationInstance().getApplicationContext();
    }


    /**
     * Created in onCreate and null before then; the NullPointerException catch in
     * onActivityStarted covers that gap.
     */
    private AppOpenAdManager appOpenAdManager;

    /**
     * Reads the static mode directly, which is the same value that prefs.getMode() returns. In mode
     * "settings" no ad is shown and the listener is told at once that the ad step is over.
     */
    public void showAdIfAllowed(final Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        // In other modes, AppOpenAdManager calls the listener in one of several ways: at once when
        // no fresh ad is cached or the flavor is not basic, or later when the ad is dismissed or
        // fails to show.
        if(!mode.equals("settings")) appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
        else onShowAdCompleteListener.onComplete();
    }

    /**
     * Inner class that loads and shows app open ads.
     */
    final class AppOpenAdManager {
        /**
         * Set by onAdLoaded and cleared after a dismissal or a failure to show, so each loaded ad
         * is shown at most once.
         */
        private AppOpenAd appOpenAd = null;
        /**
         * True from the load request until its callback arrives. It stops duplicate requests while
         * one is in flight.
         */
        private boolean isLoadingAd = false;
        /**
         * True from show() until the ad is dismissed or fails. It blocks a second show and keeps
         * onActivityStarted from changing currentActivity while an ad covers the screen.
         */
        private boolean isShowingAd = false;
        /**
         * Wall-clock milliseconds at the moment the cached ad loaded; isAdAvailable compares it
         * with the current time.
         */
        private long loadTime = 0;

        public AppOpenAdManager() {
        }

        /**
         * Request an ad.
         */
        public void loadAd(Context context) {
            // In settings mode the method returns before either flag changes or any request is
            // made.
            if(prefs.getMode().equals("settings")) return;
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }

            // Set before the flavor check. Only the two load callbacks below reset it to false.
            isLoadingAd = true;
            String flavorName = AdManager.Companion.getFlavor(getApplicationContext());
            if(flavorName.equals("basic")){
                // Each load builds a fresh AdRequest and replaces the shared one.
                prefs.setAdRequest(new AdRequest.Builder().build());
                AppOpenAd.load(
                        context, "ca-app-pub-0000000000000000/0000000000", prefs.getAdRequest(),
                        1, new AppOpenAd.AppOpenAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Clearing the flag lets a later showAdIfAvailable call try the
                                // load again; no ad is cached.
                                isLoadingAd = false;
                                Log.d("MyApplication", "onAdFailedToLoad: " + loadAdError.getMessage());
                            }

                            @Override
                            public void onAdLoaded(AppOpenAd ad) {
                                appOpenAd = ad;
                                isLoadingAd = false;
                                // Starts the four-hour freshness window checked by isAdAvailable.
                                loadTime = (new Date()).getTime();

                                Log.d("MyApplication", "onAdLoaded.");
                            }
                        }
                );
            }
        }

        /**
         * Check if ad exists and can be shown.
         */
        private boolean isAdAvailable() {
            // With hours set to 4, the limit is 14,400,000 ms. An ad loaded 14,399,999 ms ago is
            // still available; one loaded exactly 14,400,000 ms ago is not.
            return appOpenAd != null && isLoadTimeWithin(4);
        }

        // Whether the ad was loaded less than the given number of hours ago.
        private boolean isLoadTimeWithin(long hours) {
            // While loadTime is still 0, this difference is the full epoch time, so the window
            // check fails.
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * hours));
        }

        public boolean isShowingAd() {
            return isShowingAd;
        }

        public void setShowingAd(boolean showingAd) {
            isShowingAd = showingAd;
        }

        /**
         * Show the ad if one isn't already showing, without a completion callback.
         */
        public void showAdIfAvailable(Activity activity) {
            if(prefs.getMode().equals("settings")) return;
            // Used when the app returns to the foreground, where nothing waits for completion, so
            // a listener that ignores onComplete is passed.
            showAdIfAvailable(activity, new NoOpCompleteListener());
        }

        /**
         * Show the ad if one isn't already showing.
         */
        public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
            // In settings mode this returns without calling the listener. showAdIfAllowed checks
            // the mode itself, so its callers still get onComplete.
            if(prefs.getMode().equals("settings")) return;

            String flavorName = AdManager.Companion.getFlavor(getApplicationContext());
            if(flavorName.equals("basic")){
                // If the app open ad is already showing, do not show the ad again.
                if (isShowingAd) {
                    Log.d("MyApplication", "The app open ad is already showing.");
                    return;
                }

                // If the app open ad is not available yet, invoke the callback then load the ad.
                if (!isAdAvailable()) {
                    Log.d("MyApplication", "The app open ad is not ready yet.");
                    // Completion is reported before the load starts, so the caller carries on at
                    // once, and a later foreground return may find the ad ready.
                    onShowAdCompleteListener.onComplete();
                    loadAd(activity);
                    return;
                }

                Log.d("MyApplication", "Will show ad.");
                // The callbacks are attached before show, so both dismissal and failure clear the
                // cached ad, report completion and preload the next ad.
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;

                        Log.d("MyApplication", "onAdDismissedFullScreenContent.");
                        onShowAdCompleteListener.onComplete();
                        // Preloads a replacement so the next foreground return has an ad to show.
                        loadAd(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        appOpenAd = null;
                        isShowingAd = false;

                        Log.d("MyApplication", "onAdFailedToShowFullScreenContent: " + adError
                                .getMessage());
                        onShowAdCompleteListener.onComplete();
                        loadAd(activity);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("MyApplication", "onAdShowedFullScreenContent.");
                    }
                });
                // Set before show(), so a show request that arrives before the dismiss callback
                // returns early at the isShowingAd check.
                isShowingAd = true;
                appOpenAd.show(activity);
            } else {
                // Flavors other than basic never show an app open ad, and the caller is released
                // at once.
                onShowAdCompleteListener.onComplete();
            }
        }
    }

    /** The tool picked last ("NEON_EFFECT", "COLLAGE" ...), as prefs.getEffectType() answers it. */
    public static String getEffectType() {
        return effectType;
    }

    /**
     * Releases the caller once the ad step is over, whether the ad was shown, skipped or failed to
     * show.
     */
    public interface OnShowAdCompleteListener {
        void onComplete();
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            // Activities started while an ad is on screen are not recorded, so currentActivity
            // keeps pointing at the app screen the ad covered.
            if (!appOpenAdManager.isShowingAd()) currentActivity = activity;
        }catch (NullPointerException ignored){
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        if(currentActivity!=null) appOpenAdManager.showAdIfAvailable(currentActivity);
    }

    /**
     * Returns the instance stored in onCreate; it is null before then.
     */
    public Application getApplicationInstance() {
        return application;
    }
    /**
     * Holds no state of its own; every accessor reads or writes a static field of
     * ApplicationClass. Values last only as long as the process, because nothing here persists
     * them.
     */
    public static final class AppPrefs{
        private AppPrefs(){
        }

        public String getPackageName() {return packageName;}
        public String getCountry() {return country;}
        public String getDeviceId() {return deviceId;}
        public String getToken() {return token;}
        public Context getAppContext() {return appContext;}
        public String getMode() {return mode;}
        public String getLanguage() {return language;}
        /**
         * Returns the shared list itself, so a change one caller makes is seen by every other
         * caller.
         */
        public ArrayList<String> getKeys() {return keys;}
        public String getSessionId() {return sessionId;}
        public String getAppVersion() {return appVersion;}
        public ArrayList<Long> getTimestamps() {return timestamps;}
        public int getCount() {return count;}
        public ArrayList<String> getItems() {return items;}
        public String getUserName() {return userName;}
        public String getEmail() {return email;}
        /**
         * Reads the same static field as the public ApplicationClass.adRequest, which loadAd
         * replaces before each load.
         */
        public AdRequest getAdRequest() {return adRequest;}
        public String getEffectType() {return effectType;}
        /** "1" to "7": the home screen's story circle that opened the story player. */
        public String getStoryId() {return storyId;}
        /** The story slide ("0", "1" ...) from which the gallery was opened: the overlay pair an editor starts with. */
        public String getSpiralMode() {return spiralMode;}
        /**
         * Starts as "no"; the other string fields start empty.
         */
        public String getIsFromStory() {return isFromStory;}
        public String getSourceTag() {return sourceTag;}
        /** "yes" while the picture to crop comes from the camera, at getImagePath(). */
        public String getImageSource() {return imageSource;}
        public String getImagePath() {return imagePath;}
        public String getUrl() {return url;}
        public String getSubsVariant() {return subsVariant;}
        public String getPendingUri() {return pendingUri;}
        public String getPendingName() {return pendingName;}
        public String getPendingTitle() {return pendingTitle;}
        public String getPendingTag() {return pendingTag;}
        public int getCounterD() {return counterD;}
        public int getCounterE() {return counterE;}
        public int getCounterF() {return counterF;}
        public int getCounterG() {return counterG;}
        public long getAdDelay() {return adDelay;}
        /** The content server's overlay and texture links, filled once per process by the home screen. */
        public ArrayList<String> getOverlayLinks() {return overlayLinks;}
        public ArrayList<String> getTextureLinks() {return textureLinks;}
        /**
         * Returns the same list object as the public static photoIdList.
         */
        public ArrayList<Long> getPhotoIdList() {return photoIdList;}


        public void setAdRequest(AdRequest adRequest) {ApplicationClass.adRequest = adRequest;}
        public void setUserName(String userName) {ApplicationClass.userName = userName;}
        public void setPackageName(String packageName) {ApplicationClass.packageName = packageName;}
        public void setCountry(String country) {ApplicationClass.country = country;}
        public void setDeviceId(String deviceId) {ApplicationClass.deviceId = deviceId;}
        public void setToken(String token) {ApplicationClass.token = token;}
        /**
         * Passing "settings" turns app open ads off across the app; any other value turns them
         * back on.
         */
        public void setMode(String mode) {ApplicationClass.mode = mode;}
        public void setLanguage(String language) {ApplicationClass.language = language;}
        public void setSessionId(String sessionId) {ApplicationClass.sessionId = sessionId;}
        public void setAppVersion(String appVersion) {ApplicationClass.appVersion = appVersion;}
        public void setCount(int count) {ApplicationClass.count = count;}
        public void setEmail(String email) {ApplicationClass.email=email;}
        public void setEffectType(String effectType) {ApplicationClass.effectType = effectType;}
        public void setStoryId(String storyId) {ApplicationClass.storyId = storyId;}
        public void setSpiralMode(String spiralMode) {ApplicationClass.spiralMode = spiralMode;}
        public void setIsFromStory(String isFromStory) {ApplicationClass.isFromStory = isFromStory;}
        public void setSourceTag(String sourceTag) {ApplicationClass.sourceTag = sourceTag;}
        public void setImageSource(String imageSource) {ApplicationClass.imageSource = imageSource;}
        public void setImagePath(String imagePath) {ApplicationClass.imagePath = imagePath;}
        public void setUrl(String url) {ApplicationClass.url = url;}
        public void setSubsVariant(String subsVariant) {ApplicationClass.subsVariant = subsVariant;}
        public void setPendingUri(String pendingUri) {ApplicationClass.pendingUri = pendingUri;}
        public void setPendingName(String pendingName) {ApplicationClass.pendingName = pendingName;}
        public void setPendingTitle(String pendingTitle) {ApplicationClass.pendingTitle = pendingTitle;}
        public void setPendingTag(String pendingTag) {ApplicationClass.pendingTag = pendingTag;}
        public void setCounterD(int counterD) {ApplicationClass.counterD = counterD;}
        public void setCounterE(int counterE) {ApplicationClass.counterE = counterE;}
        public void setCounterF(int counterF) {ApplicationClass.counterF = counterF;}
        public void setCounterG(int counterG) {ApplicationClass.counterG = counterG;}
        public void setAdDelay(long adDelay) {ApplicationClass.adDelay = adDelay;}

        // These setters do not store their value.
        public void setTimestamp(long timestamp) {}
        public void setTitle(String title) {}
        public void setCategory(String category) {}
        public void setStatus(String status) {}
        public void setUserLimit(int limit) {}
        public void setIndex(int index) {}
        public void setPosition(int position) {}
    }
}

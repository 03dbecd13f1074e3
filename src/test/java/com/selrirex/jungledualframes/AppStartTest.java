/*
 * Walks the app's start through Robolectric, which records the Intent an activity starts but never
 * starts it, so each test reads that Intent from the shadow's queue and builds the next screen
 * from it. The launch goes PrivacyPolicy, SplashActivity, MainActivity, with the agree choice kept
 * in the "first_time" preferences; the other tests check the main menu's targets and the policy
 * screen's two buttons. ContentServer is started before every test.
 */
package com.selrirex.jungledualframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ContentServer;

/** The app's start from the launcher: privacy policy, splash, and the main screen with its tabs and menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void startServer() throws Exception {
        ContentServer.start();
    }

    /** Launcher -> PrivacyPolicy -> Agree -> SplashActivity -> (no app open ad) MainActivity. */
    @Test
    public void agreeLeadsThroughSplashToMainTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher Intent names PrivacyPolicy, so the policy screen is the app's entry point,
        // not the splash.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(PrivacyPolicy.class.getName(), launch.getComponent().getClassName());
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, launch).setup().get();
        Screens.save(policy, "01_privacy_policy");

        policy.findViewById(R.id.agree).performClick();
        assertTrue(policy.isFinishing());
        // The default passed here is true, so this fails both when agreeing leaves the key unset
        // and when it writes true.
        assertFalse(context.getSharedPreferences("first_time", Context.MODE_PRIVATE).getBoolean("firstTime", true));
        Intent splashIntent = shadowOf(policy).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // Right after setup the splash has started nothing; MainActivity appears only after the
        // main looper is run 2500 ms ahead, so the splash's start is delayed by no more than that.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent mainIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals(7, tabs.getTabCount());
        Screens.save(main, "02_main_" + 0);
    }

    /** Each entry of the main screen's menu opens the screen nothing else starts. */
    @Test
    public void menuOpensEachMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] entries = {R.id.menu_stories, R.id.menu_settings, R.id.menu_more_apps, R.id.menu_frame_request,
                R.id.menu_videos};
        Class<?>[] screens = {StoriesActivity.class, SettingsActivity.class, MoreAppsActivity.class, FrameGiftActivity.class,
                com.selrirex.jungledualframes.CameraApp.VideosActivity.class};
        // entries[i] and screens[i] form pairs, so both arrays must keep the same order and
        // length; getNextStartedActivity removes the Intent it returns, so each pass sees only
        // what its own click started.
        for (int i = 0; i < entries.length; i++) {
            assertTrue(shadowOf(main).clickMenuItem(entries[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The privacy link opens the policy page; the don't-agree button is enabled only after it. */
    @Test
    public void privacyLinkOpensPolicyPage() {
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        TextView dontAgree = policy.findViewById(R.id.dont_agree);
        // Don't-agree starts disabled and is only enabled once the privacy link has been opened.
        assertFalse(dontAgree.isEnabled());
        policy.findViewById(R.id.privay_policy).performClick();
        assertEquals(WebViewPrivacy.class.getName(), shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dontAgree.isEnabled());
        dontAgree.performClick();
        assertTrue(policy.isFinishing());
        // Don't-agree closes the policy screen without starting any other screen.
        assertEquals(null, shadowOf(policy).getNextStartedActivity());
    }
}

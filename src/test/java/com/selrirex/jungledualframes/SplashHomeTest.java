/*
 * Robolectric tests of SplashScreenActivity's countdown, its start button and its
 * permission-denial path, then of HomeActivity's list loading and of each Home button's route to
 * the next screen. Before each test, setUp starts ContentServer and grants the media and camera
 * permissions, so the start button leads straight on unless a test denies them. Started activities
 * are never launched: each test pops the recorded intent from the shadow and builds the following
 * screen itself.
 */
package com.selrirex.jungledualframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.selrirex.jungledualframes.activity.GalleryActivity;
import com.selrirex.jungledualframes.activity.HomeActivity;
import com.selrirex.jungledualframes.activity.MultipleImagePickerActivity;
import com.selrirex.jungledualframes.activity.SavedImagesActivity;
import com.selrirex.jungledualframes.activity.SplashScreenActivity;
import com.selrirex.jungledualframes.activity.StoryPlayerActivity;
import com.selrirex.jungledualframes.activity.SubscriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.ContentServer;

/** The other version's start, SplashScreenActivity (started by intent), and its home screen's routes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashHomeTest {

    @Before
    public void setUp() throws Exception {
        // The server must be up before any activity is built, because Home fills its overlay and
        // texture lists over HTTPS while it is set up.
        ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // With both permissions granted, the start button moves on without asking.
        // splashAfterOpenSettingsStillShowsStart overrides this by denying them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
    }

    /** Splash -> countdown, no app open ad -> start button -> Home, whose overlay and texture lists fill over HTTPS. */
    @Test
    public void startButtonOpensHomeWhichLoadsItsLists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(app, SplashScreenActivity.class)).setup().get();
        View start = splash.findViewById(R.id.startButton);
        assertEquals(View.GONE, start.getVisibility());
        // Moving the paused main looper's clock 5 s on runs the countdown to its end. Before that,
        // the start button stays GONE.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
        Screens.save(splash, "other_01_splash");

        start.performClick();
        // getNextStartedActivity pops the intent, so each recorded start can be read only once.
        Intent homeIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());

        // Emptying the shared prefs lists first makes the wait below prove that this Home filled
        // them, not an earlier test.
        ApplicationClass.prefs.getOverlayLinks().clear();
        ApplicationClass.prefs.getTextureLinks().clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // Polls with the looper moving, because the lists arrive from HTTP work that runs on other
        // threads.
        TestSupport.waitUntil("overlay and texture lists", () -> !ApplicationClass.prefs.getOverlayLinks().isEmpty()
                && !ApplicationClass.prefs.getTextureLinks().isEmpty());
        assertTrue(ApplicationClass.prefs.getOverlayLinks().get(0).contains("/example-web-pannel/uploads/overlays/"));
        assertTrue(ApplicationClass.prefs.getTextureLinks().get(0).contains("/example-web-pannel/uploads/textures/"));
        Screens.save(home, "other_02_home");
    }

    /** A denial, then OPEN SETTINGS: a splash built later in the process still shows Start after its countdown. */
    @Test
    public void splashAfterOpenSettingsStillShowsStart() {
        // Overrides setUp's grant, so the start button asks for the permissions instead of moving
        // on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        splash.findViewById(R.id.startButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The test delivers the result itself, with both entries denied in the order they were
        // requested.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the dialog click run before the started intent is read.
        ShadowLooper.idleMainLooper();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(splash).getNextStartedActivity().getAction());

        // A fresh splash in the same process must not stay stuck after the earlier denial: its
        // countdown still ends with Start shown and the progress bar hidden.
        SplashScreenActivity later = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, later.findViewById(R.id.startButton).getVisibility());
        assertEquals(View.GONE, later.findViewById(R.id.progressBar).getVisibility());
    }

    /** Each story circle opens the story player for its story; the drawer entries and the tool buttons open theirs. */
    @Test
    public void homeRoutesEachEntryToItsScreen() {
        // Built directly, without going through the splash; only click routing and the shared
        // values are checked here.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] stories = {R.id.story1, R.id.story2, R.id.story3, R.id.story4, R.id.story5, R.id.story6, R.id.story7};
        // The story at array index i must store the id i + 1. For example, the third circle,
        // R.id.story3, leaves the story id "3".
        for (int i = 0; i < stories.length; i++) {
            home.findViewById(stories[i]).performClick();
            assertEquals(StoryPlayerActivity.class.getName(), next(home).getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), ApplicationClass.prefs.getStoryId());
        }

        home.findViewById(R.id.rateButton).performClick();
        // Rate opens this package's store page through a market URI. Share and blog are checked
        // only by their intent actions.
        assertEquals("market://details?id=" + home.getPackageName(), next(home).getDataString());
        home.findViewById(R.id.shareButton).performClick();
        assertEquals(Intent.ACTION_SEND, next(home).getAction());
        home.findViewById(R.id.blogButton).performClick();
        assertEquals(Intent.ACTION_VIEW, next(home).getAction());
        home.findViewById(R.id.subscribeButton).performClick();
        assertEquals(SubscriptionActivity.class.getName(), next(home).getComponent().getClassName());

        // The three arrays run in step: tools[i] must start screens[i] and leave
        // ApplicationClass's effect type at effects[i]. The last two, collage and saved, both
        // expect COLLAGE.
        int[] tools = {R.id.pixLabButton, R.id.bwButton, R.id.blurButton, R.id.neonButton, R.id.wingsButton,
                R.id.framesButton, R.id.dripButton, R.id.motionButton, R.id.collageButton, R.id.savedButton};
        Class<?>[] screens = {GalleryActivity.class, GalleryActivity.class, GalleryActivity.class, GalleryActivity.class,
                GalleryActivity.class, GalleryActivity.class, GalleryActivity.class, GalleryActivity.class,
                MultipleImagePickerActivity.class, SavedImagesActivity.class};
        String[] effects = {"PIX_LAB_EFFECT", "B_W_EFFECT", "BLUR_EFFECT", "NEON_EFFECT", "WINGS_EFFECT",
                "FRAME_EFFECT", "DRIP_EFFECT", "MOTION_EFFECT", "COLLAGE", "COLLAGE"};
        for (int i = 0; i < tools.length; i++) {
            home.findViewById(tools[i]).performClick();
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
            assertEquals(effects[i], ApplicationClass.getEffectType());
        }

        home.findViewById(R.id.cameraButton).performClick();
        // The camera button starts nothing and only shows a toast, and the screen stays open.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Coming Soon.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    /**
     * Pops the next started intent, so each assertion reads a fresh one. It gives null when
     * nothing was started.
     */
    private static Intent next(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }
}

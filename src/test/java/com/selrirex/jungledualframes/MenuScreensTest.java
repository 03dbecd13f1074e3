/*
 * Robolectric tests of the screens opened from MainActivity's options menu (settings, more apps,
 * frame request) and of three ad test screens started directly. Before each test the stub server
 * is started, camera and storage permissions are granted, the "mainActivity" key is removed from
 * Shared and a new MainActivity is built. fromMenu clicks a menu item, checks the started intent's
 * class and builds that screen from the intent. The frame-request tests use pickPicture, which
 * answers the Pix picker's intent with a generated photo. RealImagesMedia is installed as a shadow
 * for every test.
 */
package com.selrirex.jungledualframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fxn.pix.Pix;
import com.selrirex.jungledualframes.Utility.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ContentServer;

/** The screens of the main screen's menu (settings, more apps, frame request) and the ad test screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealImagesMedia.class)
public class MenuScreensTest {

    /**
     * Rebuilt before each test; every menu screen is started from it, and the settings test checks
     * that it finishes after Disagree.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        ContentServer.start();
        // Screens that check camera or storage permissions find them granted, so no permission
        // request interrupts the flows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A main screen left by an earlier test in this JVM would keep the key SettingsActivity closes.
        Shared.removeActivity("mainActivity");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Settings: the policy link, Confirm with "Agree", and "Disagree" with its warning (Cancel, then OK). */
    @Test
    public void settingsActions() throws Exception {
        SettingsActivity settings = fromMenu(R.id.menu_settings, SettingsActivity.class);
        Screens.save(settings, "settings");

        // Robolectric's package manager knows no browser, so a ResolveInfo is registered for this
        // exact VIEW intent to give the privacy link a handler.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy-policy.example/"));
        ResolveInfo browserApp = new ResolveInfo();
        browserApp.activityInfo = new ActivityInfo();
        browserApp.activityInfo.packageName = "com.example.browser";
        browserApp.activityInfo.name = "Browser";
        browserApp.activityInfo.applicationInfo = new ApplicationInfo();
        browserApp.activityInfo.applicationInfo.packageName = "com.example.browser";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(browser, browserApp);
        settings.findViewById(R.id.btn_privacy).performClick();
        // The started intent's data is the same URL that was registered.
        assertEquals("http://privacy-policy.example/", shadowOf(settings).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.btn_confirm).performClick();
        // With the default choice, Confirm simply closes the screen.
        assertTrue(settings.isFinishing());

        settings = fromMenu(R.id.menu_settings, SettingsActivity.class);
        // A "privacy" entry is written so that Disagree later has a value to remove, which the
        // check after Yes relies on.
        main.getSharedPreferences("com.example.jungledualframes", Context.MODE_PRIVATE).edit().putBoolean("privacy", true).commit();
        ((RadioButton) settings.findViewById(R.id.rd_disagree)).setChecked(true);
        settings.findViewById(R.id.btn_confirm).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.you_cant_use_this_app), ((TextView) warning.findViewById(R.id.txts_message)).getText().toString());
        // Finishing the radio buttons' state animations makes the screenshot show the checked
        // Disagree at once.
        settings.findViewById(R.id.rd_group).jumpDrawablesToCurrentState();
        Screens.save(settings, "settings_disagree");
        Screens.save(warning, "settings_warning");
        warning.findViewById(R.id.btn_no).performClick();
        assertFalse(warning.isShowing());
        // Cancel (btn_no) closes only the warning; the settings screen stays open.
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.btn_confirm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(main.getSharedPreferences("com.example.jungledualframes", Context.MODE_PRIVATE).contains("privacy"));
        assertTrue(settings.isFinishing());
        // Yes removes the "privacy" entry and closes both settings and the main screen.
        assertTrue(main.isFinishing());
    }

    /** More apps: the promoted app's picture opens its store page. */
    @Test
    public void moreAppsOpensStorePage() throws Exception {
        MoreAppsActivity more = fromMenu(R.id.menu_more_apps, MoreAppsActivity.class);
        Screens.save(more, "more_apps");
        more.findViewById(R.id.mountain_ad).performClick();
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.selrirex.mountainsdualframes", store.getDataString());
    }

    /** Frame request: pick a picture with Pix, name the frame, send; the server accepts and the form closes. */
    @Test
    public void frameRequestIsSent() throws Exception {
        FrameGiftActivity form = fromMenu(R.id.menu_frame_request, FrameGiftActivity.class);
        pickPicture(form);
        ((EditText) form.findViewById(R.id.et_frame)).setText("Snowy mountains");
        Screens.save(form, "frame_request");
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting is asynchronous, so the test polls until the form finishes before reading the
        // confirmation toast.
        TestSupport.waitUntil(form::isFinishing);
        assertEquals(form.getString(R.string.frame_request_submit), ShadowToast.getTextOfLatestToast());
    }

    /** The form's own checks: no name, then no picture, then no connection; nothing is sent. */
    @Test
    public void frameRequestChecksItsFields() throws Exception {
        FrameGiftActivity form = fromMenu(R.id.menu_frame_request, FrameGiftActivity.class);
        form.findViewById(R.id.btn_submit).performClick();
        // With every field empty, the name check runs first and shows its toast.
        assertEquals(form.getString(R.string.please_enter_frame_catergory_name), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_frame)).setText("Snowy mountains");
        form.findViewById(R.id.btn_submit).performClick();
        // With a name but no picture, the picture check fires next.
        assertEquals(form.getString(R.string.please_select_image), ShadowToast.getTextOfLatestToast());

        pickPicture(form);
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        form.findViewById(R.id.btn_submit).performClick();
        // With name and picture present but no network, the connection check shows the no-internet
        // toast.
        assertEquals(form.getString(R.string.no_internet_text), ShadowToast.getTextOfLatestToast());
        // Idling runs anything the click posted, so a delayed finish or start would show up in the
        // checks below.
        ShadowLooper.idleMainLooper();
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** TestAd, TestAd2 and TestAdsActivity are registered and nothing opens them, so each is started directly: each opens with the ads stand-in. */
    @Test
    public void adTestScreensOpen() throws Exception {
        String[] names = {"test_ad", "test_ad2", "test_ads"};
        List<Class<? extends Activity>> screens = List.of(TestAd.class, TestAd2.class, TestAdsActivity.class);
        for (int i = 0; i < names.length; i++) {
            // The names array and the screens list share indices, so each screenshot name matches
            // its activity.
            Activity screen = Robolectric.buildActivity(screens.get(i)).setup().get();
            assertFalse(screen.isFinishing());
            Screens.save(screen, names[i]);
        }
    }

    private <T extends Activity> T fromMenu(int item, Class<T> screen) {
        // getNextStartedActivity consumes the menu item's intent, so each call reads only the
        // screen that this click started.
        shadowOf(main).clickMenuItem(item);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void pickPicture(FrameGiftActivity form) throws Exception {
        form.findViewById(R.id.btn_image).performClick();
        Intent pix = shadowOf(form).getNextStartedActivity();
        assertEquals(Pix.class.getName(), pix.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        // The picker's answer is a one-entry path list built from TestSupport.photoOfOneColour,
        // sent as RESULT_OK under Pix.IMAGE_RESULTS.
        paths.add(TestSupport.photoOfOneColour("request.jpg", 0xFF3366AA));
        shadowOf(form).receiveResult(pix, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, paths));
        // A drawable on image_user shows that the form loaded the returned picture.
        assertTrue(((ImageView) form.findViewById(R.id.image_user)).getDrawable() != null);
    }
}

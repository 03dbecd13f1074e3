/*
 * Robolectric tests for the three style screens opened from the trending list (animal face, jungle
 * art, masterpiece). Each test builds the screen from an Effects.fromTrending intent and picks and
 * crops a photo through cropAndSend. It then waits for the server's reply and checks the views and
 * the scheme the photo came in on, saves screenshots, and follows the bottom navigation to the
 * share screen. busyAndNoFaceAnswers sets each of the server's other answers with
 * ContentServer.answerStyleWith, which is static for the whole JVM; the @After method clears it
 * again.
 */
package com.selrirex.jungledualframes;

import static com.selrirex.jungledualframes.Effects.bottomNavigation;
import static com.selrirex.jungledualframes.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

import java.util.concurrent.TimeUnit;

/** The style screens that send a cropped photo to the style server (a plain transform in the stand-in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealImagesMedia.class)
public class StyleEffectsTest {

    private Application app;

    @Before
    public void setUp() {
        app = Effects.start();
    }

    @After
    public void serverRendersAgain() {
        // The style answer is static on ContentServer, so a canned status left by
        // busyAndNoFaceAnswers, even one left by a failing case, would reach every later test;
        // null makes the style endpoints render a picture again.
        ContentServer.answerStyleWith(null);
    }

    /** Picks the photo, crops it and waits until the screen has an answer from the server. */
    static void cropAndSend(Activity screen, String photo) throws Exception {
        // Order matters: the photo must be in the ImageCropView before the crop button is pressed.
        // The screenshot is named after the screen's class, e.g. "AnimalFacesActivity_crop". The
        // method returns right after the click, so callers wait for the reply themselves.
        Effects.pick(screen, photo);
        ImageCropView crop = screen.findViewById(R.id.image);
        assertNotNull(crop.getDrawable());
        Screens.save(screen, screen.getClass().getSimpleName() + "_crop");
        screen.findViewById(R.id.btn_crop).performClick();
    }

    /** Trending "Animal Face" -> AnimalFacesActivity: crop, the server's face over the photo, share. */
    @Test
    public void animalFaceComesBackFromTheServer() throws Exception {
        Intent open = Effects.fromTrending("A", AnimalFacesActivity.class);
        AnimalFacesActivity screen = Robolectric.buildActivity(AnimalFacesActivity.class, open).setup().get();
        cropAndSend(screen, Effects.photo("animal", Color.rgb(230, 190, 150)));
        ImageView effect = screen.findViewById(R.id.image_effect);
        // The picture alone is not enough, because it can be set while the loading overlay is
        // still showing; the wait ends only once both hold.
        waitUntil("the animal face", () -> effect.getDrawable() != null
                && screen.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_prisma).getVisibility());
        // lastStyleScheme holds whatever the most recent style request recorded, so it is read
        // only after the wait above, once this screen's request has arrived.
        assertEquals("https", ContentServer.lastStyleScheme()); // the photo went over TLS
        Screens.save(screen, "animal_faces");

        bottomNavigation(screen).getChildAt(2).performClick(); // Share
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "animal_faces_share");
    }

    /** Trending "Jungle Art" -> JungleArtActivity: the server's picture replaces the photo; record audio on it; save. */
    @Test
    public void jungleArtComesBackFromTheServer() throws Exception {
        Intent open = Effects.fromTrending("J", JungleArtActivity.class);
        JungleArtActivity screen = Robolectric.buildActivity(JungleArtActivity.class, open).setup().get();
        // The bottom bar is hidden until a photo has been cropped; the second check runs right
        // after the crop click, before any reply, so it does not depend on the server.
        assertEquals(View.GONE, bottomNavigation(screen).getVisibility());
        cropAndSend(screen, Effects.photo("jungle", Color.rgb(150, 200, 120)));
        assertEquals(View.VISIBLE, bottomNavigation(screen).getVisibility());
        waitUntil("the jungle art", () -> screen.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertEquals("https", ContentServer.lastStyleScheme()); // the photo went over TLS
        Screens.save(screen, "jungle_art");

        // Save is pressed twice on the same screen instance: first "Yes" must open AudioActivity,
        // then "No" must lead to ShareBarActivity. getLatestAlertDialog returns the newest dialog,
        // so each button is read right after its own Save click.
        bottomNavigation(screen).getChildAt(1).performClick(); // Save -> "record audio?" -> Yes
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Effects.waitForStart(AudioActivity.class);
        bottomNavigation(screen).getChildAt(1).performClick(); // Save -> "record audio?" -> No
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "jungle_art_share");
    }

    /** Trending "Masterpiece" -> MasterPieceActivity: the style over the photo, faded with the seek bar; save. */
    @Test
    public void masterpieceStyleComesBackFromTheServer() throws Exception {
        Intent open = Effects.fromTrending("Prisma", MasterPieceActivity.class);
        MasterPieceActivity screen = Robolectric.buildActivity(MasterPieceActivity.class, open).setup().get();
        cropAndSend(screen, Effects.photo("masterpiece", Color.rgb(200, 170, 220)));
        ImageView effect = screen.findViewById(R.id.image_effect);
        // Only the picture is awaited here, unlike the animal face test, which also waits for the
        // loading overlay to go.
        waitUntil("the masterpiece", () -> effect.getDrawable() != null);
        assertEquals("https", ContentServer.lastStyleScheme()); // the photo went over TLS
        // Picasso fades the picture in.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ((android.widget.SeekBar) screen.findViewById(R.id.alpha_Seekbar)).setProgress(7);
        // The expected value is progress 7 giving alpha 0.7, a tenth of the seek bar's progress,
        // within a tolerance of 0.001.
        assertEquals(0.7f, effect.getAlpha(), 0.001f);
        Screens.save(screen, "masterpiece");

        bottomNavigation(screen).getChildAt(1).performClick(); // Save
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "masterpiece_share");
    }

    /**
     * The server's other answers: "0" (busy) on each style screen, "N"/"N2" (no face) on the face screens,
     * and on AnimalFaces a picture name whose download fails.
     */
    @Test
    public void busyAndNoFaceAnswers() throws Exception {
        // One photo serves every case; only the screen and the canned answer change.
        String photo = Effects.photo("busy", Color.rgb(180, 180, 180));
        // Each row holds the trending category, the screen class and the answer the server gives:
        // "0" on all three screens, the no-face answers "N" and "N2" on the face screens, and a
        // picture name that the screen then fails to download.
        Object[][] cases = {
                {"A", AnimalFacesActivity.class, "0"}, {"J", JungleArtActivity.class, "0"}, {"Prisma", MasterPieceActivity.class, "0"},
                {"A", AnimalFacesActivity.class, "N"}, {"J", JungleArtActivity.class, "N2"},
                {"A", AnimalFacesActivity.class, "missing.png"}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) c[1];
            String answer = (String) c[2];
            Intent open = Effects.fromTrending((String) c[0], type);
            // The answer is set before the screen is built, and the toast and dialog shadows are
            // cleared, so showedToast and getLatestDialog see only this case.
            ContentServer.answerStyleWith(answer);
            ShadowToast.reset();
            ShadowDialog.reset();
            Activity screen = Robolectric.buildActivity(type, open).setup().get();
            cropAndSend(screen, photo);
            // Three outcomes are checked. "0" must show the busy toast and hide the loading
            // overlay. "missing.png" must bring back the crop step. Any other answer ("N", "N2")
            // must open the dialog that has txt_main, and pressing btn_install must close it.
            if (answer.equals("0")) {
                waitUntil("the busy toast", () -> ShadowToast.showedToast(screen.getString(R.string.server_busy)));
                assertEquals(View.GONE, screen.findViewById(R.id.rl_loading).getVisibility());
                Screens.save(screen, type.getSimpleName() + "_busy");
            } else if (answer.equals("missing.png")) {
                waitUntil("the crop step after the failed download", () -> screen.findViewById(R.id.crop_layout).getVisibility() == View.VISIBLE);
                assertEquals(View.GONE, screen.findViewById(R.id.rl_loading).getVisibility());
            } else {
                waitUntil("the no-face dialog", () -> ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().findViewById(R.id.txt_main) != null);
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_install).performClick();
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
            // Every case must leave the effect view without a picture.
            assertNull(((ImageView) screen.findViewById(R.id.image_effect)).getDrawable());
            // Back at the crop step (AnimalFaces also after "0"), where the photo can be sent again.
            if (type == AnimalFacesActivity.class || !answer.equals("0")) {
                assertEquals(type.getSimpleName() + " " + answer, View.VISIBLE, screen.findViewById(R.id.crop_layout).getVisibility());
            }
            if (type == AnimalFacesActivity.class) {
                // For AnimalFaces, the Camera tab is pressed and a photo picked again to show the
                // bar still responds after the failed answer.
                bottomNavigation(screen).getChildAt(0).performClick(); // Camera: the bar answers again
                Effects.pick(screen, photo);
            }
            // Each case builds its own activity, so the previous one is finished before the next
            // row starts.
            screen.finish();
        }
    }
}

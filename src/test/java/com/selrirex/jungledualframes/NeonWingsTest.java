/*
 * Robolectric tests that drive the neon and wings editors end to end through the app's own picking
 * flow. openEditor inserts a picture into the fake MediaStore, follows the picker to the editor
 * and waits for its cut-out; the tests then work tabs, lists, seek bars and stickers with
 * synthetic touch events, and saveAndShare decodes the picture handed to ShareActivity. Fit maps
 * overlay asset pixels onto that picture under fitCenter scaling, so probes can land on the back
 * and front images' strokes. assertPerson and assertRing sort pixels by red and blue thresholds.
 * setUp must run before any activity is built.
 */
package com.selrirex.jungledualframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;


import com.google.android.material.tabs.TabLayout;
import com.selrirex.jungledualframes.activity.NewEffrNeoningActivity;
import com.selrirex.jungledualframes.activity.NewWingeringActivity;
import com.selrirex.jungledualframes.activity.ShareActivity;
import com.selrirex.jungledualframes.custom.stickerView.ViewImgStickerineclass;
import com.selrirex.jungledualframes.erase_tool.EraserStckActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import sticker.StickerItem;
import stubserver.ContentServer;
import utils.BitmapUtils;

/**
 * The other version's neon and wings editors and their eraser, reached from SplashScreenActivity -> Home -> tool ->
 * Gallery -> a picture the test put into MediaStore: a blue upright bar (the "person") on white.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class NeonWingsTest {
    /**
     * Red channel 0x10 and blue channel 0xC0, so the bar passes assertPerson (blue above 150, red
     * below 90) and fails assertRing.
     */
    private static final int PERSON = 0xFF1040C0;

    @Before
    public void setUp() throws Exception {
        // Started before the provider and permissions are set up, so it is running before any
        // editor is built.
        ContentServer.start();
        // Granted up front so the app's runtime permission checks report granted during the
        // picking flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        // Registered under the "media" authority that MediaStore URIs use, so the inserted picture
        // and the editors' saved output go to the fake provider.
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
    }

    /** Neon: the cut-out between back and front of b_1, the background blurred by its seek bar, stickers, save -> share. */
    @Test
    public void neonDrawsThePersonBetweenItsImagesThenSaves() throws Exception {
        NewEffrNeoningActivity neon = openEditor(R.id.neonButton, NewEffrNeoningActivity.class, personPicture());
        pickEffect(neon, 1);

        ImageView face = neon.findViewById(R.id.iv_face);
        Bitmap sharp = ((BitmapDrawable) face.getDrawable()).getBitmap();
        // For a 400-pixel-wide bitmap nearBar is 172, eight pixels left of the bar's edge at 180,
        // so a blur will pull blue into this white pixel.
        int nearBar = Math.round(sharp.getWidth() * 0.43f), middle = sharp.getHeight() / 2;
        assertTrue(Color.red(sharp.getPixel(nearBar, middle)) > 245);
        openTab(neon, 3);
        SeekBar blur = neon.findViewById(R.id.sbBackgroundOpacity);
        // A SeekBar jumps to the touched position, so a tap at 80% of its width sets the progress
        // to about 80% of its max.
        tap(blur, blur.getWidth() * 0.8f, blur.getHeight() / 2f);
        assertTrue(blur.getProgress() > 15);
        // The drawable is read again because the blur gives the face a new bitmap; the sharp one
        // stays unchanged.
        Bitmap blurred = ((BitmapDrawable) face.getDrawable()).getBitmap();
        assertTrue(Color.red(blurred.getPixel(nearBar, middle)) < 230);

        // A sticker added from the list, moved by a drag, released by a tap on the face, deleted by its corner.
        openTab(neon, 1);
        // Row 0 of the sticker list adds one sticker to the sticker view.
        TestSupport.row(neon.findViewById(R.id.recyclerSticker), 0).performClick();
        ViewImgStickerineclass stickers = neon.findViewById(R.id.sticker_view);
        assertEquals(1, stickers.getStickerCount());
        StickerItem sticker = stickers.getLastSticker();
        // The sticker's own centre is mapped through its matrix into sticker-view coordinates,
        // where the touch events are sent.
        float[] centre = map(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        drag(stickers, centre[0], centre[1], centre[0] + 60, centre[1] + 40);
        // Only x is checked, to within one pixel of the 60-pixel move.
        assertEquals(centre[0] + 60, map(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f)[0], 1f);
        Screens.save(neon, "other_neon_editor");
        // The matrix is captured so the tap on the face can be shown to deselect without rescaling
        // the sticker.
        float[] before = new float[9];
        sticker.getMatrix().getValues(before);
        face.performClick();
        assertNull(stickers.getCurrentSticker());
        float[] after = new float[9];
        sticker.getMatrix().getValues(after);
        assertEquals(before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0f);
        // The top-left corner is mapped before the taps, while the matrix is known to be
        // unchanged.
        float[] corner = map(sticker, 0, 0);
        centre = map(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        // A tap on the centre selects the sticker again, so the following corner tap is sent to
        // the current sticker.
        tap(stickers, centre[0], centre[1]);
        assertSame(sticker, stickers.getCurrentSticker());
        tap(stickers, corner[0], corner[1]);
        assertEquals(0, stickers.getStickerCount());

        Bitmap saved = saveAndShare(neon, "other_neon_saved");
        // Both overlays are fitted to the saved picture, so their asset coordinates turn into
        // saved-picture pixels.
        Fit back = new Fit(asset("spiral/back/b_1_back.png"), saved), front = new Fit(asset("spiral/front/b_1_front.png"), saved);
        int cx = back.asset.getWidth() / 2;
        // Down the middle column the first stroke of the back image crosses the bar, and the
        // person is drawn above it there.
        assertPerson(saved.getPixel(back.x(cx), back.y(back.firstRun(cx, true))));           // person over the back image
        // Along the row at index cx the first stroke is left of the bar, so only the back image
        // shows.
        assertRing(saved.getPixel(back.x(back.firstRun(cx, false)), back.y(cx)));            // the back image beside the person
        assertRing(saved.getPixel(front.x(cx), front.y(front.firstRun(cx, true))));          // front image over the person
        // Uses the face bitmap's coordinates, which assumes the saved picture has the same size.
        assertTrue(Color.red(saved.getPixel(nearBar, middle)) < 230);                       // blurred background
    }

    /**
     * Wings: w_4 around the cut-out; the eraser tab: back cancels, a drag erases the person where the back image crosses
     * it (transparent, so the back image shows there in the saved picture), done hands the result back.
     */
    @Test
    public void wingsWithTheEraserSavesTheErasedCutOut() throws Exception {
        NewWingeringActivity wings = openEditor(R.id.wingsButton, NewWingeringActivity.class, personPicture());
        pickEffect(wings, 1);
        ImageView cutOutView = wings.findViewById(R.id.setimg);
        Bitmap cutOut = ((BitmapDrawable) cutOutView.getDrawable()).getBitmap();
        Fit back = new Fit(asset("spiral/back/w_4.png"), cutOut);
        // x and y are cut-out pixels where the back image's first stroke crosses the bar.
        int cx = back.asset.getWidth() / 2, x = back.x(cx), y = back.y(back.firstRun(cx, true));
        // A corner pixel away from the bar must be transparent, since the cut-out keeps only the
        // person.
        assertEquals(0, Color.alpha(cutOut.getPixel(5, 5)));
        assertPerson(cutOut.getPixel(x, y));

        openTab(wings, 2);
        // Tab 2 starts the eraser; openNext returns the activity the wings editor started.
        EraserStckActivity eraser = TestSupport.openNext(wings, EraserStckActivity.class);
        eraser.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(eraser).getResultCode());
        assertTrue(eraser.isFinishing());

        openTab(wings, 2);
        eraser = TestSupport.openNext(wings, EraserStckActivity.class);
        ImageView picture = eraser.findViewById(R.id.editorImage);
        // A 60-picture-pixel horizontal stroke centred on the bar at row y, mapped into the eraser
        // view's coordinates.
        float[] from = {x - 30, y}, to = {x + 30, y};
        picture.getImageMatrix().mapPoints(from);
        picture.getImageMatrix().mapPoints(to);
        drag(picture, from[0], from[1], to[0], to[1]);
        Screens.save(eraser, "other_eraser");
        // Save ends the eraser with RESULT_OK and leaves the erased bitmap in
        // NewWingeringActivity.pendingBitmap.
        eraser.findViewById(R.id.editorSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        // Example: if the view shows 1.5 view pixels per picture pixel, to minus from is 90, so
        // scale is 1.5. The line reaches 20 view pixels either side, so 16/scale (10.7 picture
        // pixels below) is inside it and erased, while 26/scale (17.3) is outside it and kept.
        float scale = (to[0] - from[0]) / 60;  // the eraser's view pixels per picture pixel; its line is 40 view pixels wide
        assertEquals(0, Color.alpha(NewWingeringActivity.pendingBitmap.getPixel(x, Math.round(y + 16 / scale))));
        assertPerson(NewWingeringActivity.pendingBitmap.getPixel(x, Math.round(y + 26 / scale)));
        assertPerson(NewWingeringActivity.pendingBitmap.getPixel(x, cutOut.getHeight() / 2));
        // Hands the eraser's result to the wings editor, which must show exactly the pendingBitmap
        // instance.
        shadowOf(wings).receiveResult(eraser.getIntent(), Activity.RESULT_OK, null);
        assertSame(NewWingeringActivity.pendingBitmap, ((BitmapDrawable) cutOutView.getDrawable()).getBitmap());
        Screens.save(wings, "other_wings_editor");

        Bitmap saved = saveAndShare(wings, "other_wings_saved");
        Fit front = new Fit(asset("spiral/front/w_4_front.png"), saved);
        // x and y are cut-out coordinates used directly, which holds while the saved picture keeps
        // the cut-out's size.
        assertRing(saved.getPixel(x, y));                                                    // erased: the back image shows
        assertPerson(saved.getPixel(x, saved.getHeight() / 2));                              // the person kept elsewhere
        assertRing(saved.getPixel(front.x(cx), front.y(front.firstRun(cx, true))));          // front image over the person

        // A drag on the back image moves the front image with it.
        View backImage = wings.findViewById(R.id.setback), frontImage = wings.findViewById(R.id.setfront);
        // The drag moves 30 right and 20 down in the back image's coordinates, so both images end
        // up translated by (30, 20).
        drag(backImage, 100, 100, 130, 120);
        assertEquals(30, backImage.getTranslationX(), 0.5f);
        assertEquals(20, frontImage.getTranslationY(), 0.5f);
        assertEquals(backImage.getTranslationX(), frontImage.getTranslationX(), 0f);
    }

    /** A plain picture: an empty cut-out and the code's "no human detected" toast. */
    @Test
    public void plainPictureShowsNoPersonFound() throws Exception {
        // A plain white picture gives segmentation nothing to keep.
        NewEffrNeoningActivity neon = openEditor(R.id.neonButton, NewEffrNeoningActivity.class,
                TestSupport.picture(400, 300, Color.WHITE));
        assertEquals(neon.getString(R.string.txt_not_detect_human), ShadowToast.getTextOfLatestToast());
        Bitmap cutOut = ((BitmapDrawable) ((ImageView) neon.findViewById(R.id.setimg)).getDrawable()).getBitmap();
        // The centre of the empty cut-out is transparent.
        assertEquals(0, Color.alpha(cutOut.getPixel(cutOut.getWidth() / 2, cutOut.getHeight() / 2)));
    }

    // ------------------------------------------------------------------ helpers

    /** 400x300 white with a blue upright bar in the middle, clear of the border. */
    private static Bitmap personPicture() {
        Bitmap picture = TestSupport.picture(400, 300, Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(PERSON);
        // The bar spans x 180 to 220 and y 6 to 294: 40 by 288, centred on x 200 with six-pixel
        // margins top and bottom.
        new Canvas(picture).drawRect(180, 6, 220, 294, paint);
        return picture;
    }

    /** Home -> tool button -> Gallery -> the picture (put into MediaStore) -> the editor, once segmented. */
    private static <T extends Activity> T openEditor(int tool, Class<T> editor, Bitmap picture) throws Exception {
        TestSupport.insertPicture("photo.jpg", picture);
        Intent next = TestSupport.pickNewestPhoto(tool);
        // The picker must hand control to the expected editor before it is built from that intent.
        assertEquals(editor.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(editor, next).setup().get();
        // Its second segmentation pass starts after 1 s, its preset overlays (if any) load after 2.3 s.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        View progress = screen.findViewById(R.id.crop_progress_bar);
        // The progress bar is hidden once segmentation has produced the cut-out.
        TestSupport.waitUntil("the cut-out", () -> progress.getVisibility() == View.GONE);
        // A further 5 s lets work the editor posts after the cut-out run before the test touches
        // it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return screen;
    }

    /** The effect tab, then the effect list's row. */
    private static void pickEffect(Activity editor, int row) {
        // Tab 0 is the effect panel, whose list holds the effect rows.
        openTab(editor, 0);
        TestSupport.row(editor.findViewById(R.id.recyclerNeonEffect), row).performClick();
    }

    /** Closes the open panel (if any) with the header's close button, then opens the tab's panel. */
    private static void openTab(Activity editor, int tab) {
        View close = editor.findViewById(R.id.ivShowHomeOption);
        // A panel left open is closed first, and 1 s of idling lets its posted work finish before
        // the next tab is selected.
        if (close.getVisibility() == View.VISIBLE) {
            close.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        ((TabLayout) editor.findViewById(R.id.tabs)).getTabAt(tab).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Save -> (no ad) -> ShareActivity with the saved picture; saves the share screen's PNG and returns the picture. */
    private static Bitmap saveAndShare(Activity editor, String screen) throws Exception {
        // tv_applay is the save button; the editor goes straight to ShareActivity.
        editor.findViewById(R.id.tv_applay).performClick();
        ShareActivity share = TestSupport.openNext(editor, ShareActivity.class);
        ImageView shown = share.findViewById(R.id.iv_create);
        // The share screen loads its picture asynchronously, so the screenshot waits until the
        // drawable is set.
        TestSupport.waitUntil("the saved picture", () -> shown.getDrawable() != null);
        Screens.save(share, screen);
        // The picture is decoded from the URI passed in the "uriImage" extra, so assertions test
        // the saved file rather than the view.
        Uri uri = Uri.parse(share.getIntent().getStringExtra("uriImage"));
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null if the data cannot be decoded, which then fails at the
            // first getPixel.
            return BitmapFactory.decodeStream(in);
        }
    }

    private static Bitmap asset(String path) {
        return BitmapUtils.loadFromAssets(RuntimeEnvironment.getApplication(), path);
    }

    /** Where an overlay image lands in the editor's picture (fitCenter), and where its strokes are. */
    private static final class Fit {
        final Bitmap asset;
        final float scale, left, top;

        Fit(Bitmap asset, Bitmap picture) {
            this.asset = asset;
            // Example: an 800x600 asset on a 400x400 picture gives scale min(0.5, 0.667) = 0.5, a
            // 400x300 image, left 0 and top 50.
            scale = Math.min((float) picture.getWidth() / asset.getWidth(), (float) picture.getHeight() / asset.getHeight());
            left = (picture.getWidth() - asset.getWidth() * scale) / 2;
            top = (picture.getHeight() - asset.getHeight() * scale) / 2;
        }

        int x(int assetX) {
            // The 0.5 targets the pixel's centre: assetX 100 at scale 0.5 and left 0 gives 50.25,
            // rounded to 50.
            return Math.round(left + (assetX + 0.5f) * scale);
        }

        int y(int assetY) {
            return Math.round(top + (assetY + 0.5f) * scale);
        }

        /** The middle of the first opaque stroke down the column (or along the row) at line. */
        int firstRun(int line, boolean down) {
            // start is -1 until the first pixel with alpha above 200; the run ends at the first
            // later pixel that is not.
            int start = -1;
            for (int i = 0; i < asset.getWidth(); i++) {
                boolean opaque = Color.alpha(down ? asset.getPixel(line, i) : asset.getPixel(i, line)) > 200;
                if (opaque && start < 0) start = i;
                // Example: opaque pixels 10 to 13 end at i 14, giving (10 + 14) / 2 = 12.
                if (!opaque && start >= 0) return (start + i) / 2;
            }
            // Also reached when a run is still open at the loop's end.
            throw new AssertionError("no stroke");
        }
    }

    private static void assertPerson(int colour) {
        // The hex colour becomes the failure message, so a wrong pixel shows its value.
        assertTrue(Integer.toHexString(colour), Color.blue(colour) > 150 && Color.red(colour) < 90);
    }

    private static void assertRing(int colour) {
        // Reddish, low-blue pixels; no colour can pass both this and assertPerson, since their red
        // limits do not overlap.
        assertTrue(Integer.toHexString(colour), Color.red(colour) > 200 && Color.blue(colour) < 150);
    }

    /** The point of the sticker (its own coordinates) on the sticker view. */
    private static float[] map(StickerItem sticker, float x, float y) {
        float[] p = {x, y};
        sticker.getMatrix().mapPoints(p);
        return p;
    }

    private static void tap(View view, float x, float y) {
        // Equal points skip drag's move loop, so a tap is a down and an up at one spot.
        drag(view, x, y, x, y);
    }

    /** A finger put down, moved in steps, lifted. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves, 10 ms apart, along the straight line between the points.
        for (int i = 1; i <= 10 && (x0 != x1 || y0 != y1); i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        // Runs work the touch handlers posted to the main looper before the test checks the
        // results.
        ShadowLooper.idleMainLooper();
    }
}

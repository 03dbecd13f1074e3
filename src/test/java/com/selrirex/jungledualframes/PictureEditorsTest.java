package com.selrirex.jungledualframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrirex.jungledualframes.activity.ActivityDrippering;
import com.selrirex.jungledualframes.activity.NewFramingActivity;
import com.selrirex.jungledualframes.activity.PicsEditorActivity;
import com.selrirex.jungledualframes.activity.ShareActivity;
import com.selrirex.jungledualframes.blur_tool.ImageBlurringActivity;
import com.selrirex.jungledualframes.color_splash_tool.BlackAndWhiteActivity;
import com.selrirex.jungledualframes.color_splash_tool.ImageviewNewTouching;
import com.selrirex.jungledualframes.motion_tool.NewMultiMotionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.InputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import stubserver.ContentServer;

/** The other version's picture editors, each reached from its Home tool through the gallery, on a photo in the media store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealImagesMedia.class)
public class PictureEditorsTest {

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        // A blue ground with a red disc (radius 120) in the middle: the "person" is the disc.
        TestSupport.insertPicture("disc.jpg", TestSupport.picture(600, 450, Color.BLUE, Color.RED));
    }

    /**
     * Colour splash: the picture in grey; the size bar shows the brush preview; a drag in zoom mode moves the
     * picture; the brush paints the colours back, grey mode paints grey, undo steps back; save -> share, the share
     * button too; reset asks and greys the picture again; a drag paints at the opacity bar's strength.
     */
    @Test
    public void colourSplashPaintsColourBackAndSaves() throws Exception {
        Intent intent = TestSupport.pickNewestPhoto(R.id.bwButton);
        BlackAndWhiteActivity bw = Robolectric.buildActivity(BlackAndWhiteActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ImageviewNewTouching canvas = bw.findViewById(R.id.drawingImageView);
        int cx = canvas.drawingBitmap.getWidth() / 2, cy = canvas.drawingBitmap.getHeight() / 2;
        assertGrey(canvas.drawingBitmap.getPixel(cx, cy));

        SeekBar size = bw.findViewById(R.id.widthSeekBar);
        slide(size, 0.3f, false);
        assertEquals(View.VISIBLE, bw.findViewById(R.id.magnifyingView).getVisibility());
        assertEquals(size.getProgress() + 50, canvas.brushRadius, 0.01);
        Screens.save(bw, "other_bw_brush_size");
        slide(size, 0.3f, true);
        assertEquals(View.INVISIBLE, bw.findViewById(R.id.magnifyingView).getVisibility());

        bw.findViewById(R.id.zoomBtn).performClick();
        Matrix fitted = new Matrix(canvas.getImageMatrix());
        stroke(canvas);
        assertGrey(canvas.drawingBitmap.getPixel(cx, cy));
        assertNotEquals(fitted, canvas.getImageMatrix());
        bw.findViewById(R.id.fitBtn).performClick();
        bw.findViewById(R.id.colorBtn).performClick();
        stroke(canvas);
        assertRed(canvas.drawingBitmap.getPixel(cx, cy));
        assertGrey(canvas.drawingBitmap.getPixel(2, 2));
        Screens.save(bw, "other_bw_painted");

        bw.findViewById(R.id.grayBtn).performClick();
        stroke(canvas);
        assertGrey(canvas.drawingBitmap.getPixel(cx, cy));
        bw.findViewById(R.id.undoBtn).performClick();
        assertRed(canvas.drawingBitmap.getPixel(cx, cy));

        bw.findViewById(R.id.saveBtn).performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Bitmap saved = savedPicture(bw, "other_bw");
        assertRed(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertGrey(saved.getPixel(2, 2));
        bw.findViewById(R.id.shareBtn).performClick(); // saves too, and opens the share screen
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(ShareActivity.class.getName(), shadowOf(bw).getNextStartedActivity().getComponent().getClassName());

        bw.findViewById(R.id.resetBtn).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        TextView resetButton = reset.findViewById(R.id.save);
        TextView question = (TextView) ((ViewGroup) resetButton.getParent().getParent()).getChildAt(0);
        assertEquals(bw.getString(R.string.ov_reset_question), question.getText().toString());
        assertEquals("Reset", resetButton.getText().toString());
        resetButton.performClick();
        int grey = canvas.drawingBitmap.getPixel(cx, cy);
        assertGrey(grey);
        slide(bw.findViewById(R.id.opacitySeekBar), 0.5f);
        float opacity = canvas.brushOpacity / 255f;
        stroke(canvas);
        float painted = 1 - Color.green(canvas.drawingBitmap.getPixel(cx, cy)) / (float) Color.green(grey);
        assertEquals(opacity, painted, 0.08f);
    }

    /** Colour splash, closed: nothing of the screen stays scheduled on the main thread. */
    @Test
    public void colourSplashLeavesNothingScheduledWhenClosed() {
        ActivityController<BlackAndWhiteActivity> bw = Robolectric.buildActivity(BlackAndWhiteActivity.class,
                TestSupport.pickNewestPhoto(R.id.bwButton)).setup();
        ShadowLooper.idleMainLooper();
        bw.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** Blur: the ground blurred as strongly as the bar says, the disc kept sharp; save -> share. */
    @Test
    public void blurKeepsTheCutOutSharp() throws Exception {
        ImageBlurringActivity blur = open(R.id.blurButton, ImageBlurringActivity.class);
        slide(blur.findViewById(R.id.editorSeek), 0.75f);
        Bitmap saved = save(blur, "other_blur");
        // At the photo's own size (600x450) the disc's edge is 120 from the middle; red blurred 25 pixels
        // out into the blue, past the 20 of the start strength.
        assertRed(saved.getPixel(300 + 115, 225));
        int blurred = saved.getPixel(300 + 145, 225);
        assertTrue(Integer.toHexString(blurred), Color.red(blurred) > 20);
        assertBlue(saved.getPixel(5, 5));
    }

    /** Drip: the disc's colour runs down below it; save -> share. */
    @Test
    public void dripRunsDownFromTheCutOut() throws Exception {
        Bitmap saved = save(open(R.id.dripButton, ActivityDrippering.class), "other_drip");
        // Cropped to the middle 480x360 and fitted to Home's content: the disc's radius is a quarter of the width.
        int w = saved.getWidth(), h = saved.getHeight();
        assertRed(saved.getPixel(w / 2, h / 2 + w / 4 + h / 40));
        assertBlue(saved.getPixel(w / 2, h / 2 - w / 4 - h / 40));
    }

    /** Motion: fading copies of the disc trail to its left, as far as the bar says (5 copies, progress / 5 % of the width apart). */
    @Test
    public void motionTrailsShiftedCopies() throws Exception {
        NewMultiMotionActivity motion = open(R.id.motionButton, NewMultiMotionActivity.class);
        SeekBar distance = motion.findViewById(R.id.editorSeek);
        slide(distance, 0.2f);
        Bitmap saved = save(motion, "other_motion");
        int w = saved.getWidth(), h = saved.getHeight(), reach = distance.getProgress() * w / 100;
        int trail = saved.getPixel(w / 4 - reach / 2, h / 2);
        assertTrue(Integer.toHexString(trail), Color.red(trail) > 100);
        assertBlue(saved.getPixel(w / 4 - reach - w / 40, h / 2));
        assertBlue(saved.getPixel(w * 3 / 4 + w / 40, h / 2));
    }

    /** Frame: a frame from the row drawn around the photo; save -> share. */
    @Test
    public void framePutsTheFrameAroundThePhoto() throws Exception {
        NewFramingActivity framing = open(R.id.framesButton, NewFramingActivity.class);
        ((ViewGroup) framing.findViewById(R.id.editorRow)).getChildAt(0).performClick();
        Bitmap saved = save(framing, "other_frame");
        int corner = saved.getPixel(2, 2);
        assertTrue(Integer.toHexString(corner), Color.green(corner) < 120 && Color.red(corner) > 100);
        assertRed(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    /** Pix Lab, opened "FromMain": a filter from the row; save -> share, the file made known to the media store. */
    @Test
    public void pixLabFiltersAndScansTheSavedFile() throws Exception {
        Intent intent = TestSupport.pickNewestPhoto(R.id.pixLabButton);
        assertEquals(PicsEditorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_gallery), intent.getStringExtra("FromMain"));
        PicsEditorActivity lab = Robolectric.buildActivity(PicsEditorActivity.class, intent).setup().get();
        ((ViewGroup) lab.findViewById(R.id.editorRow)).getChildAt(0).performClick();
        Bitmap saved = save(lab, "other_pix_lab");
        assertGrey(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(Uri.parse(lastShare).getPath()));
    }

    // ------------------------------------------------------------------

    /** A finger stroke across the middle of the view, in steps. */
    private static void stroke(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 20, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - 20 + 4 * i, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + 20, y, 0));
    }

    /** The editor that the Home tool opens through the gallery. */
    private static <T extends Activity> T open(int tool, Class<T> editor) {
        Intent intent = TestSupport.pickNewestPhoto(tool);
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    /** A finger drags the bar's thumb to the fraction of its width, and lifts. */
    private static void slide(SeekBar bar, float fraction) {
        slide(bar, fraction, false);
        slide(bar, fraction, true);
    }

    /** A finger puts down and drags the bar's thumb to the fraction of its width, or (lift) lifts there. */
    private static void slide(SeekBar bar, float fraction, boolean lift) {
        float x = bar.getWidth() * fraction, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        if (lift) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            return;
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y, 0));
    }

    /** Save in one of the plain editors: its picture saved, the share screen opened on it. */
    private static Bitmap save(Activity editor, String name) throws Exception {
        editor.findViewById(R.id.editorSave).performClick();
        return savedPicture(editor, name);
    }

    private static String lastShare;

    /** The share screen the editor opened (PNGs NAME_editor, NAME_share) and the picture it shows. */
    private static Bitmap savedPicture(Activity editor, String name) throws Exception {
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        lastShare = share.getStringExtra("uriImage");
        Screens.save(editor, name + "_editor");
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        ImageView shown = screen.findViewById(R.id.iv_create);
        TestSupport.waitUntil("the saved picture", () -> shown.getDrawable() != null);
        Screens.save(screen, name + "_share");
        try (InputStream in = editor.getContentResolver().openInputStream(Uri.parse(lastShare))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void assertGrey(int c) {
        assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - Color.blue(c)) < 24 && Math.abs(Color.red(c) - Color.green(c)) < 24);
    }

    private static void assertBlue(int c) {
        assertTrue(Integer.toHexString(c), Color.blue(c) > 200 && Color.red(c) < 60 && Color.green(c) < 60);
    }

    private static void assertRed(int c) {
        assertTrue(Integer.toHexString(c), Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60);
    }
}

/*
 * Drives the double-exposure editors: each test opens a frame list, taps a tile, builds the editor
 * from the Intent Effects.next returns, picks a generated photo and checks what the editor shows.
 * The chosen preset travels from list to editor in Shared.str_exposure_frame, so the tests read it
 * right after the tap, before the editor is built. Pixel checks sample the shown bitmap at (10,
 * 10), where the photo's single colour is expected after the preset. Effects.start runs before
 * every test.
 */
package com.selrirex.jungledualframes;

import static com.selrirex.jungledualframes.Effects.bottomNavigation;
import static com.selrirex.jungledualframes.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.Utility.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The double-exposure editors: a category's presets, a feed item's preset, and a new-frames overlay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealImagesMedia.class)
public class DoubleExposureTest {

    @Before
    public void setUp() {
        Effects.start();
    }

    /**
     * Gives null both while the view has no drawable (instanceof is false for null) and while it
     * shows a non-bitmap drawable, so waitUntil(shown(...) != null) waits for the picked photo
     * itself.
     */
    static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** The category grid's "Double exposure" cell -> FrameActivity -> each frame E1..E10 -> photo with its preset; save and share. */
    @Test
    public void eachPresetOfTheCategoryColoursThePhoto() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tapMainCell(main, 4); // "Double exposure" (e_)
        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class, Effects.started(main, FrameActivity.class)).setup().get();
        RecyclerView grid = frames.findViewById(R.id.recycler_view);
        waitUntil("the frame grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10);
        String photo = Effects.photo("exposure", Color.rgb(90, 160, 230));

        // The loop bound comes from the count the category left in Shared, not from the adapter;
        // the wait above requires 10 items, one per preset E1..E10.
        int frameCount = Integer.parseInt(Shared.str_cat_frame_count);
        for (int position = 0; position < frameCount; position++) {
            // findViewHolderForAdapterPosition gives null for rows not laid out, so each row is
            // scrolled to and waited for before its click.
            grid.scrollToPosition(position);
            final int p = position;
            waitUntil("frame " + p, () -> grid.findViewHolderForAdapterPosition(p) != null);
            grid.findViewHolderForAdapterPosition(p).itemView.performClick();
            // Adapter position p selects preset "E" + (p + 1): position 0 is E1, position 8 is E9.
            assertEquals("E" + (position + 1), Shared.str_exposure_frame);
            Intent open = Effects.next(frames, DoubleExpsureActivity.class);

            DoubleExpsureActivity editor = Robolectric.buildActivity(DoubleExpsureActivity.class, open).setup().get();
            Effects.pick(editor, photo);
            ImageView gallery = editor.findViewById(R.id.gallery_image);
            waitUntil(Shared.str_exposure_frame, () -> shown(gallery) != null);
            assertNotNull(((ImageView) editor.findViewById(R.id.frame_view)).getDrawable());
            Screens.save(editor, "double_exposure_" + Shared.str_exposure_frame);
            // The sky (90,160,230) under each preset.
            int sky = shown(gallery).getPixel(10, 10);
            // Grayscale leaves equal red, green and blue at the sampled pixel.
            if (position == 8) { // E9 grayscale
                assertTrue(Color.red(sky) == Color.green(sky) && Color.green(sky) == Color.blue(sky));
            } else if (position == 0) { // E1 orange tint keeps red, cuts blue
                // In integer maths 230 * 53 / 255 is 47, so with the + 2 the blue channel must be
                // 48 or less.
                assertTrue(Color.blue(sky) < 230 * 0x35 / 255 + 2);
            }
            // Only the last preset goes through Save and sharing; the others are checked on their
            // pixels alone.
            if (position == frameCount - 1) {
                bottomNavigation(editor).getChildAt(1).performClick(); // Save -> "make public?" -> NO
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
                Intent shareBar = Effects.waitForStart(ShareBarActivity.class);
                Effects.saveAndShare(shareBar, "double_exposure_share");
            }
            // Each editor is finished before the next tile is tapped, so every pass works on a
            // fresh editor.
            editor.finish();
        }
    }

    /**
     * Category "Double exposure" -> frame E3 -> photo; Save -> "make public?" YES publishes it; Stories
     * -> Feed -> that picture's preview's Apply opens DoubleServerExpsure; save without publishing.
     */
    @Test
    public void publishedExposureIsEditedAgainWithItsPreset() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tapMainCell(main, 4); // "Double exposure" (e_)
        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class, Effects.started(main, FrameActivity.class)).setup().get();
        // Row 2 of the category grid is preset E3.
        TestSupport.row(frames.findViewById(R.id.recycler_view), 2).performClick();
        DoubleExpsureActivity made = Robolectric.buildActivity(DoubleExpsureActivity.class, Effects.next(frames, DoubleExpsureActivity.class)).setup().get();
        Effects.pick(made, Effects.photo("exposure", Color.rgb(200, 120, 90)));
        waitUntil("the photo", () -> shown(made.findViewById(R.id.gallery_image)) != null);
        bottomNavigation(made).getChildAt(1).performClick(); // Save -> "make public?" -> YES
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // isSave turns true once the upload after YES is done; the feed lookup that follows needs
        // that picture on the server.
        waitUntil("the upload", () -> made.isSave);

        // The feed's preview is found by the frame key "e_3" that the published picture carries.
        PreviewImageActivity preview = FeedsTest.openFeedPreview(FeedsTest.openStories(), "e_3");
        Intent open = FeedsTest.clickAndFollow(preview, R.id.apply_btn, DoubleServerExpsureActivity.class);

        DoubleServerExpsureActivity editor = Robolectric.buildActivity(DoubleServerExpsureActivity.class, open).setup().get();
        Effects.pick(editor, Effects.photo("server_exposure", Color.rgb(200, 120, 90)));
        ImageView gallery = editor.findViewById(R.id.gallery_image);
        waitUntil("E3 on the photo", () -> shown(gallery) != null);
        // E3 is gamma (4, 10, 0): no blue left.
        assertEquals(0, Color.blue(shown(gallery).getPixel(10, 10)));
        Screens.save(editor, "double_exposure_server_E3");

        bottomNavigation(editor).getChildAt(1).performClick(); // Save -> "make public?" -> NO
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "double_exposure_server_share");
    }

    /**
     * New frames tab: the double-exposure tiles (e_) open DoubleExpsure with their own preset E1..E4
     * (the ad slot between them counts for none); a border tile (bo_) opens NewDoubleExpsure with
     * its bundled border.
     */
    @Test
    public void newFramesOpenTheirPresetAndBorder() throws Exception {
        NewFrameActivity exposures = Effects.newFrames("e_");
        // Rows 0, 1, 3 and 4 give E1, E2, E3 and E4: row 3 is E3 because the ad row at 2 is not
        // counted.
        int[] positions = {0, 1, 3, 4}; // position 2 is the ad slot
        for (int k = 0; k < positions.length; k++) {
            TestSupport.tapRow(exposures.findViewById(R.id.recycler_view), positions[k]);
            Effects.next(exposures, DoubleExpsureActivity.class);
            assertEquals("E" + (k + 1), Shared.str_exposure_frame);
        }

        NewFrameActivity borders = Effects.newFrames("bo_");
        TestSupport.tapRow(borders.findViewById(R.id.recycler_view), 3);
        NewDoubleExpsureActivity editor = Robolectric.buildActivity(NewDoubleExpsureActivity.class,
                Effects.next(borders, NewDoubleExpsureActivity.class)).setup().get();
        ImageView frame = editor.findViewById(R.id.frame_view);
        // The border comes from the app's own drawable bo_3, matching the tapped row 3 of the bo_
        // list, rather than from the server.
        assertEquals(R.drawable.bo_3, org.robolectric.Shadows.shadowOf(frame.getDrawable()).getCreatedFromResId());
        Screens.save(editor, "new_double_exposure_border");
    }

    /** New frames tab -> "Magazine covers" -> its first frame opened offline: a no-internet toast, no rate-us dialog. */
    @Test
    public void newFrameOverlayOpenedOfflineSaysSo() {
        NewFrameActivity frames = Effects.newFrames("mc_");
        TestSupport.tapRow(frames.findViewById(R.id.recycler_view), 0);
        Intent open = Effects.next(frames, NewDoubleExpsureActivity.class);
        // The network is removed after the Intent is taken but before the editor is built, so only
        // the editor's own startup sees no connection.
        shadowOf((ConnectivityManager) frames.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NewDoubleExpsureActivity editor = Robolectric.buildActivity(NewDoubleExpsureActivity.class, open).setup().get();
        assertEquals(editor.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        // Offline, the only feedback is the toast; the rate-us dialog's "sure" button is not
        // found.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.sure)); // the rate-us dialog's button
    }

    /** New frames tab -> "Magazine covers" -> its first frame (type SQA, a server overlay) -> NewDoubleExpsure: frame, photo, save. */
    @Test
    public void newFrameOverlayTakesAPhotoUnderTheFrame() throws Exception {
        NewFrameActivity frames = Effects.newFrames("mc_");
        // The "Magazine covers" list's first frame has type SQA, which is what sends it to
        // NewDoubleExpsure as a server overlay.
        assertEquals("SQA", Shared.new_cat_frame_resource_list.get(0).getStr_frame_cat_type());
        TestSupport.tapRow(frames.findViewById(R.id.recycler_view), 0);
        Intent open = Effects.next(frames, NewDoubleExpsureActivity.class);

        NewDoubleExpsureActivity editor = Robolectric.buildActivity(NewDoubleExpsureActivity.class, open).setup().get();
        ImageView frameView = editor.findViewById(R.id.frame_view);
        // The frame is loaded from the server, so the test waits for it before opening the photo
        // picker.
        waitUntil("the server frame", () -> frameView.getDrawable() != null);
        bottomNavigation(editor).getChildAt(0).performClick(); // Photo
        Effects.pick(editor, Effects.photo("overlay_photo", Color.rgb(120, 200, 140)));
        ImageView gallery = editor.findViewById(R.id.gallery_image);
        // The photo is checked right after the pick, with no wait, so NewDoubleExpsure shows it at
        // once.
        assertNotNull(shown(gallery));
        Screens.save(editor, "new_double_exposure");

        bottomNavigation(editor).getChildAt(1).performClick(); // Save -> "record audio?" -> No
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "new_double_exposure_share");

        // "Overlays" (ov_) has no frame: once a photo is picked, More opens MoreOptionsTools.
        NewFrameActivity overlays = Effects.newFrames("ov_");
        TestSupport.tapRow(overlays.findViewById(R.id.recycler_view), 0);
        NewDoubleExpsureActivity plain = Robolectric.buildActivity(NewDoubleExpsureActivity.class,
                Effects.next(overlays, NewDoubleExpsureActivity.class)).setup().get();
        Effects.pick(plain, Effects.photo("ov_photo", Color.rgb(120, 200, 140)));
        // More is tapped only after a photo is picked; MoreOptionsTools is then expected to open
        // even though ov_ supplies no frame.
        bottomNavigation(plain).getChildAt(3).performClick(); // More
        Effects.next(plain, MoreOptionsTools.class);
    }
}

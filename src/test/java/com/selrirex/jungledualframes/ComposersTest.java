package com.selrirex.jungledualframes;

import static com.selrirex.jungledualframes.Effects.bottomNavigation;
import static com.selrirex.jungledualframes.Effects.shows;
import static com.selrirex.jungledualframes.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.selrirex.jungledualframes.Utility.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubserver.ContentServer;

/** The screens that put a photo into a server frame: overlay, photo in photo, wonderland, wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealImagesMedia.class)
public class ComposersTest {

    @Before
    public void setUp() {
        Effects.start();
    }

    /** Trending "Misty Overlay" -> OverlayActivity: crop the photo, the overlay over it, save. */
    @Test
    public void photoGoesUnderAnOverlay() throws Exception {
        Intent open = Effects.fromTrending("O", OverlayActivity.class);
        // A frame the server answers with 404: the spinner stops and the bar works (Save asks about audio).
        String frame = Shared.str_cat_frame_link;
        Shared.str_cat_frame_link = ContentServer.BASE + "/no_such_frame";
        OverlayActivity broken = Robolectric.buildActivity(OverlayActivity.class, open).setup().get();
        Effects.pick(broken, Effects.photo("overlay_404", Color.rgb(240, 160, 120)));
        broken.findViewById(R.id.btn_crop).performClick();
        waitUntil("the spinner to stop", () -> broken.findViewById(R.id.pb_image).getVisibility() == View.GONE);
        bottomNavigation(broken).getChildAt(1).performClick(); // Save
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Shared.str_cat_frame_link = frame;

        OverlayActivity screen = Robolectric.buildActivity(OverlayActivity.class, open).setup().get();
        Effects.pick(screen, Effects.photo("overlay", Color.rgb(240, 160, 120)));
        Screens.save(screen, "overlay_crop");
        screen.findViewById(R.id.btn_crop).performClick();
        waitUntil("the overlay", () -> shows(screen, R.id.frame_view) && shows(screen, R.id.gallery_image));
        assertEquals(View.VISIBLE, bottomNavigation(screen).getVisibility());
        Screens.save(screen, "overlay");

        bottomNavigation(screen).getChildAt(1).performClick(); // Save -> "record audio?" -> No
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "overlay_share");

        // More when its picture can't be written (a file stands where the temp folder goes): MoreOptionsTools stays closed.
        File temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JPFD/temp");
        File aside = new File(temp.getPath() + "_aside");
        boolean setAside = temp.renameTo(aside);
        assertTrue(temp.createNewFile());
        bottomNavigation(screen).getChildAt(3).performClick(); // More
        assertNull(Shared.image_shareUri);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(temp.delete() && (!setAside || aside.renameTo(temp)));
    }

    /** Trending "Photo in Photo" -> PhotoinPhotoActivity: the frame, its mask and the photo; share. */
    @Test
    public void photoGoesIntoAPhotoInPhotoFrame() throws Exception {
        Intent open = Effects.fromTrending("P", PhotoinPhotoActivity.class);
        // The window gets the focus once it is shown (Robolectric's setup() does not give it).
        PhotoinPhotoActivity screen = Robolectric.buildActivity(PhotoinPhotoActivity.class, open).setup()
                .windowFocusChanged(true).get();
        Effects.pick(screen, Effects.photo("pip", Color.rgb(120, 170, 240)));
        waitUntil("the framed photo", () -> shows(screen, R.id.frame_view) && shows(screen, R.id.gallery_image));
        Screens.save(screen, "photo_in_photo");

        bottomNavigation(screen).getChildAt(2).performClick(); // Share
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "photo_in_photo_share");
    }

    /** Trending "Wonder Trees" -> WonderlandActivity: back frame, photo, front frame; save. */
    @Test
    public void photoGoesBetweenTheWonderlandLayers() throws Exception {
        Intent open = Effects.fromTrending("W", WonderlandActivity.class);
        ActivityController<WonderlandActivity> controller = Robolectric.buildActivity(WonderlandActivity.class, open).setup();
        WonderlandActivity screen = controller.get();
        Effects.pickReturning(controller, Effects.photo("wonderland", Color.rgb(200, 230, 160)));
        waitUntil("the layers", () -> shows(screen, R.id.frame_back) && shows(screen, R.id.frame_front)
                && shows(screen, R.id.gallery_image));
        Screens.save(screen, "wonderland");

        bottomNavigation(screen).getChildAt(1).performClick(); // Save
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "wonderland_share");
    }

    /** Main grid -> More options -> Wallpapers, "Jungle" tab -> WallpaperEditorActivity: the frame, a photo under it (no effects); save. */
    @Test
    public void photoGoesUnderAWallpaperFrame() throws Exception {
        WallpaperEditorActivity screen = Robolectric.buildActivity(WallpaperEditorActivity.class, Effects.fromWallpapers(0)).setup().get();
        waitUntil("the wallpaper frame", () -> shows(screen, R.id.frame_view));
        Effects.pick(screen, Effects.photo("wallpaper", Color.rgb(250, 220, 120)));
        // "Do you want artistic effects?" -> No
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the photo", () -> shows(screen, R.id.gallery_image_one));
        Screens.save(screen, "wallpaper_editor");

        bottomNavigation(screen).getChildAt(1).performClick(); // Save
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "wallpaper_share");
    }
}

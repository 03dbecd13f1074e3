/*
 * Robolectric tests that walk the style screens end to end. Each test builds the next activity
 * from the intent the previous screen started, picks a generated photo, taps the crop or style
 * controls, and waits until the output shows and no "please wait" dialog is left. Tests that fetch
 * a style also check that ContentServer last saw an https request, and Screens.save keeps
 * screenshots along the way. Static Shared fields carry bitmaps, paths and flags between screens,
 * so some tests clear or set them before the step that should fill them.
 */
package com.selrirex.jungledualframes;

import static com.selrirex.jungledualframes.Effects.bottomNavigation;
import static com.selrirex.jungledualframes.Effects.shows;
import static com.selrirex.jungledualframes.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrirex.jungledualframes.Fragments.NewPrismaActivity;
import com.selrirex.jungledualframes.Utility.CropScreenPrisma;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.ContentServer;

/** The Prisma and sketch screens, whose styles come from the neural-style server (a plain transform in the stand-in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealImagesMedia.class)
public class PrismaSketchTest {

    /**
     * The Application from Effects.start; later steps read activities it started and its shared
     * preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        app = Effects.start();
        // Clears the dialog shadows so noDialog and getLatestDialog see only dialogs raised in the
        // current test, not one still showing from an earlier test.
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
    }

    /** True while no dialog (the screens' "please wait") is showing. */
    static boolean noDialog() {
        // Only the most recent dialog is checked; null means none was created since setUp, which
        // counts as no dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing();
    }

    /** Wallpaper editor -> "artistic effects?" Yes -> PrismaActivity: crop, a style from the server, back into the frame; save. */
    @Test
    public void prismaStyleGoesBackIntoTheWallpaper() throws Exception {
        // setup() runs create, start and resume; fromWallpapers(1) supplies the wallpaper editor's
        // starting intent.
        WallpaperEditorActivity wallpaper = Robolectric.buildActivity(WallpaperEditorActivity.class, Effects.fromWallpapers(1)).setup().get();
        waitUntil("the wallpaper frame", () -> shows(wallpaper, R.id.frame_view));
        Effects.pick(wallpaper, Effects.photo("prisma", Color.rgb(150, 190, 240)));
        // Picking a photo raises the "artistic effects?" alert; its positive button is what starts
        // PrismaActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent open = Effects.next(wallpaper, PrismaActivity.class);

        // Built from the very intent the wallpaper editor started, so that receiveResult below can
        // match it as the request.
        PrismaActivity prisma = Robolectric.buildActivity(PrismaActivity.class, open).setup().get();
        Screens.save(prisma, "prisma_crop");
        prisma.findViewById(R.id.btn_crop).performClick();
        prisma.findViewById(R.id.style_2).performClick();
        // Both parts are needed: the output view alone can show while the wait dialog is still up.
        waitUntil("the style", () -> shows(prisma, R.id.img_output) && noDialog());
        assertEquals("https", ContentServer.lastStyleScheme()); // the photo went over TLS
        Screens.save(prisma, "prisma_style");
        prisma.findViewById(R.id.btn_yes).performClick();
        waitUntil("the result", prisma::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(prisma).getResultCode());
        // The styled picture travels through this static field; the wallpaper editor is checked
        // below to show this exact Bitmap instance.
        assertNotNull(Shared.bm_result_prisma);

        // Hands the prisma screen's result to the wallpaper editor's onActivityResult, as the
        // system would after that screen finishes.
        shadowOf(wallpaper).receiveResult(open, Activity.RESULT_OK, shadowOf(prisma).getResultIntent());
        ImageView photo = wallpaper.findViewById(R.id.gallery_image_one);
        assertEquals(Shared.bm_result_prisma, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        Screens.save(wallpaper, "wallpaper_with_prisma");
        // Child 1 of the bottom bar is Save.
        bottomNavigation(wallpaper).getChildAt(1).performClick(); // Save
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "wallpaper_with_prisma_share");
    }

    /** More options -> "Pencil sketch": crop, a sketch style from the server; save, share. */
    @Test
    public void pencilSketchComesBackFromTheServer() throws Exception {
        PencilSketch sketch = TestSupport.openRow(2, PencilSketch.class);
        Effects.pick(sketch, Effects.photo("pencil", Color.rgb(220, 200, 170)));
        Screens.save(sketch, "pencil_crop");
        sketch.findViewById(R.id.btn_crop).performClick();
        // style_21 is the sketch style picked here; the click sends the cropped photo to the
        // server.
        sketch.findViewById(R.id.style_21).performClick();
        waitUntil("the sketch", () -> shows(sketch, R.id.img_output) && noDialog());
        assertEquals("https", ContentServer.lastStyleScheme()); // the photo went over TLS
        Screens.save(sketch, "pencil_sketch");

        sketch.findViewById(R.id.btn_save).performClick();
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "pencil_sketch_share");
    }

    /** New frames "Masterpiece" (type PRI) -> CropBitmapPotrait -> CommonPrismaSketch with the frame's style; share. */
    @Test
    public void newPrismaFrameCropsThenStyles() throws Exception {
        // The "mp_" prefix selects the Masterpiece frames in the new-frames list.
        NewFrameActivity frames = Effects.newFrames("mp_");
        TestSupport.tapRow(frames.findViewById(R.id.recycler_view), 0);
        Intent open = Effects.next(frames, CropBitmapPotrait.class);

        CropBitmapPotrait crop = Robolectric.buildActivity(CropBitmapPotrait.class, open).setup().get();
        Effects.pick(crop, Effects.photo("portrait", Color.rgb(240, 210, 200)));
        Screens.save(crop, "crop_portrait");
        crop.findViewById(R.id.crop_btn).performClick();
        waitUntil("the crop", crop::isFinishing);
        Intent next = Effects.next(crop, CommonPrismaSketch.class);
        // The tapped frame's style reaches CommonPrismaSketch as the "style" extra, here "style7".
        assertEquals("style7", next.getStringExtra("style"));
        // The crop screen leaves a 400-pixel-wide bitmap in its static field for the next screen.
        assertEquals(400, CropBitmapPotrait.cropBitmap.getWidth());

        CommonPrismaSketch sketch = Robolectric.buildActivity(CommonPrismaSketch.class, next).setup().get();
        // No style is tapped here: CommonPrismaSketch sends the photo with the style from its
        // intent on its own.
        waitUntil("the style", () -> shows(sketch, R.id.img_output) && noDialog());
        assertEquals("https", ContentServer.lastStyleScheme()); // the photo went over TLS
        Screens.save(sketch, "common_prisma_sketch");
        sketch.findViewById(R.id.btn_share).performClick();
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "common_prisma_sketch_share");
    }

    /** The "Prisma" tab -> a style cell -> CropScreenPrisma -> PrismaEditor: style and overlay; share. */
    @Test
    public void prismaCellCropsThenStylesInThePrismaEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 of the main screen holds the NewPrismaActivity list; its first row's rlFrame is
        // the style cell.
        TestSupport.row(Effects.tabList(main, 3, NewPrismaActivity.class), 0).findViewById(R.id.rlFrame).performClick();
        Intent open = Effects.started(main, CropScreenPrisma.class);
        // img_name names the chosen style for the crop and editor screens.
        assertEquals("o01_style2_opr1", open.getStringExtra("img_name"));

        CropScreenPrisma crop = Robolectric.buildActivity(CropScreenPrisma.class, open).setup().get();
        Effects.pick(crop, Effects.photo("prisma_cell", Color.rgb(200, 230, 250)));
        Screens.save(crop, "crop_screen_prisma");
        crop.findViewById(R.id.crop_btn).performClick();
        waitUntil("the crop", crop::isFinishing);
        Intent next = Effects.next(crop, PrismaEditor.class);

        // The controller is kept, not just the activity, so the screen can be recreated below.
        ActivityController<PrismaEditor> screen = Robolectric.buildActivity(PrismaEditor.class, next).setup();
        // Captured before styling; the wait below passes only once the gallery image holds some
        // other bitmap, that is, the styled one.
        Bitmap cropped = Shared.CropBitmap;
        BooleanSupplier styled = () -> {
            // screen.get() is called on every check, so after recreate the supplier looks at the
            // new editor instance, not the old one.
            ImageView photo = screen.get().findViewById(R.id.gallery_image);
            return noDialog() && photo.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) photo.getDrawable()).getBitmap() != cropped;
        };
        waitUntil("the style with its overlay", styled);
        assertEquals("https", ContentServer.lastStyleScheme()); // the photo went over TLS
        Screens.save(screen.get(), "prisma_editor");
        // Turning the device makes the editor anew from its saved state: it keeps its style and applies it again.
        PrismaEditor editor = screen.recreate().get();
        assertFalse(editor.isFinishing());
        waitUntil("the style after turning", styled);
        // A file where the Pictures/JPFD folder goes (a folder there is set aside): the picture can't be written, so nothing is shared.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JPFD");
        File aside = new File(folder.getParentFile(), "JPFD_aside");
        // renameTo returns false when no JPFD folder exists yet; setAside records whether there is
        // a folder to restore afterwards.
        boolean setAside = folder.renameTo(aside);
        // Makes the parent if needed, then puts a plain file at the JPFD name; createNewFile fails
        // if anything is already there, which fails the test.
        assertTrue((folder.getParentFile().isDirectory() || folder.getParentFile().mkdirs()) && folder.createNewFile());
        editor.findViewById(R.id.img_save).performClick();
        // Lets the save's background work finish, then runs what it posted to the main thread,
        // before checking that nothing was shared.
        Background.awaitTasks();
        ShadowLooper.idleMainLooper();
        assertNull(Shared.image_shareUri);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Removes the blocking file and moves the real folder back, so the second save can write
        // and go on to sharing.
        assertTrue(folder.delete() && (!setAside || aside.renameTo(folder)));
        editor.findViewById(R.id.img_save).performClick();
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "prisma_editor_share");

        // With the style server out of reach, the "please wait" closes and the editor says so.
        Shared.creations_prisma = "no";
        // Built without setup so a field can be changed before onCreate runs.
        ActivityController<PrismaEditor> unreachable = Robolectric.buildActivity(PrismaEditor.class, next);
        // A loopback address with no server behind it, so the style request cannot connect.
        ReflectionHelpers.setField(unreachable.get(), "server_url", "http://127.0.0.1:1");
        unreachable.setup();
        waitUntil("the message", () -> "Server busy please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // The wait dialog must be dismissed on failure, not left over the toast.
        assertTrue(noDialog());
    }

    /** Trending "Forest Single" -> SingleFrameLandActivity: a photo, "add effects?" Yes -> PictueEditor: a style from the server, then back to the editor. */
    @Test
    public void pictureEditorStylesTheFramedPicture() throws Exception {
        // The device's Download folder, where PictueEditor passes its result through a file.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        // fromTrending("S", ...) yields the intent for the trending single frame.
        Intent open = Effects.fromTrending("S", SingleFrameLandActivity.class);
        SingleFrameLandActivity single = Robolectric.buildActivity(SingleFrameLandActivity.class, open).setup().get();
        waitUntil("the frame", () -> shows(single, R.id.frame_view));
        // Child 0 of the bottom bar is Photo.
        bottomNavigation(single).getChildAt(0).performClick(); // Photo
        Effects.pick(single, Effects.photo("framed", Color.rgb(170, 220, 170)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick(); // "add effects?"
        PictueEditor editor = Robolectric.buildActivity(PictueEditor.class, Effects.next(single, PictueEditor.class)).setup().get();
        ImageView photo = editor.findViewById(R.id.gallery_image);
        // Captured so the wait can tell when the style replaced it: it accepts a different bitmap
        // or a drawable that is not a BitmapDrawable.
        Bitmap before = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        editor.findViewById(R.id.style_21).performClick();
        waitUntil("the style", () -> noDialog() && !(photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap() == before));
        assertEquals("https", ContentServer.lastStyleScheme()); // the photo went over TLS
        Screens.save(editor, "picture_editor");

        // Cleared so the assertion after saving proves this save set the field, not an earlier
        // test.
        Shared.bm_result_prisma = null;
        editor.findViewById(R.id.img_save).performClick();
        waitUntil("the result", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertNotNull(Shared.bm_result_prisma);
    }

    /** The double-exposure editor's "More" -> MoreOptionsTools -> "Sticker" -> ToolsEditor: a sticker on the picture; save; share. */
    @Test
    public void toolsEditorPutsAStickerOnThePicture() throws Exception {
        // Shared.str_more_opt_path is fixed when Shared is first loaded (under the storage of the
        // test that loaded it); a device keeps one external storage, so this test uses that one.
        File pictures = new File(Shared.str_more_opt_path).getParentFile().getParentFile().getParentFile();
        // Points the public-storage root at the folder above Pictures, so the app's Pictures paths
        // resolve under the same root as str_more_opt_path.
        ShadowEnvironment.setExternalStoragePublicDirectory(pictures.getParentFile().toPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tapMainCell(main, 4); // "Double exposure"
        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class, Effects.started(main, FrameActivity.class)).setup().get();
        TestSupport.row(frames.findViewById(R.id.recycler_view), 0).performClick();
        DoubleExpsureActivity exposure = Robolectric.buildActivity(DoubleExpsureActivity.class,
                Effects.next(frames, DoubleExpsureActivity.class)).setup().get();
        Effects.pick(exposure, Effects.photo("tools", Color.rgb(250, 240, 200)));
        waitUntil("the photo", () -> shows(exposure, R.id.gallery_image));
        // Zeroed so the wait below, which needs BitmapWidth > 0, proves ToolsEditor measured its
        // own picture.
        Shared.BitmapWidth = 0;
        Shared.BitmapHeight = 0;
        bottomNavigation(exposure).getChildAt(3).performClick(); // More
        MoreOptionsTools more = Robolectric.buildActivity(MoreOptionsTools.class, Effects.next(exposure, MoreOptionsTools.class)).setup().get();
        more.findViewById(R.id.btn_sticker).performClick();
        ToolsEditor tools = Robolectric.buildActivity(ToolsEditor.class, Effects.waitForStart(ToolsEditor.class)).setup().get();
        ViewGroup stickers = tools.findViewById(R.id.effects_list);
        waitUntil("the picture and the stickers", () -> shows(tools, R.id.gallery_image)
                && stickers.getChildCount() == 40 && Shared.BitmapWidth > 0);
        stickers.getChildAt(0).performClick();
        Screens.save(tools, "tools_editor");

        tools.findViewById(R.id.btn_save).performClick();
        // The save is done when a dialog holding the sure view shows.
        waitUntil("the saved dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null);
        // The bm_share preference holds the path of the saved picture, which must now exist as a
        // file.
        assertTrue(new File(Shared.SharedPrefrenceGetValues(app, "bm_share")).isFile());
        tools.findViewById(R.id.btn_share).performClick();
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "tools_editor_share");
    }

    /** New frames "Animal blend" (ab_) -> CommonPrismaSketch: photo, style, then CropActivity cuts it to its shape, which the sketch shows. */
    @Test
    public void styledPhotoIsCutToTheCropShape() throws Exception {
        // The "ab_" prefix selects the Animal blend frames.
        NewFrameActivity frames = Effects.newFrames("ab_");
        TestSupport.tapRow(frames.findViewById(R.id.recycler_view), 0);
        Intent open = Effects.next(frames, CommonPrismaSketch.class);

        CommonPrismaSketch sketch = Robolectric.buildActivity(CommonPrismaSketch.class, open).setup().get();
        Effects.pick(sketch, Effects.photo("blend", Color.rgb(210, 180, 240)));
        // CommonPrismaSketch starts CropActivity itself once the photo is styled; the test waits
        // for that start.
        waitUntil("CropActivity", () -> shadowOf(sketch).peekNextStartedActivity() != null);
        Intent cropIntent = Effects.next(sketch, CropActivity.class);
        // The styled photo is handed to CropActivity through this static field.
        assertNotNull(Shared.PrismaBitmap);

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        Screens.save(crop, "crop_activity");
        // A one-finger drag of 50,30 moves the picture by 50,30 (CropActivity.onTouch).
        ImageView picture = crop.findViewById(R.id.cp_img);
        // Down at 100,100, move to 150,130, up there: a drag of 50 across and 30 down, which the
        // matrix translation below must equal within half a pixel.
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 130, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 150, 130, 0));
        float[] m = new float[9];
        picture.getImageMatrix().getValues(m);
        assertEquals(50, m[android.graphics.Matrix.MTRANS_X], 0.5f);
        assertEquals(30, m[android.graphics.Matrix.MTRANS_Y], 0.5f);
        ((ViewGroup) crop.findViewById(R.id.cp_img).getParent().getParent()).getChildAt(1).performClick(); // Crop
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The heart of R.string.Cropping: the corners are cut away, the middle is kept.
        Bitmap face = Shared.result_Cropface;
        // Alpha 0 at two opposite corners and 255 at the centre shows the shape mask was applied.
        assertEquals(0, Color.alpha(face.getPixel(0, 0)));
        assertEquals(0, Color.alpha(face.getPixel(face.getWidth() - 1, face.getHeight() - 1)));
        assertEquals(255, Color.alpha(face.getPixel(face.getWidth() / 2, face.getHeight() / 2)));
        // Delivers the crop result back to the sketch screen, which must stay open and take the
        // cut as its output.
        shadowOf(sketch).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(!sketch.isFinishing());
        // The sketch shows the cut as its result, the photo no longer behind it.
        assertEquals(face, ((BitmapDrawable) ((ImageView) sketch.findViewById(R.id.img_output)).getDrawable()).getBitmap());
        assertEquals(android.view.View.GONE, sketch.findViewById(R.id.img_input).getVisibility());
        Screens.save(sketch, "crop_result_in_sketch");
    }
}

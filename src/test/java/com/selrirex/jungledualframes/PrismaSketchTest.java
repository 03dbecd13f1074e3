package com.selrirex.jungledualframes;

import static com.selrirex.jungledualframes.Effects.bottomNavigation;
import static com.selrirex.jungledualframes.Effects.shows;
import static com.selrirex.jungledualframes.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.selrirex.jungledualframes.FrameImages.FrameResourceItems;
import com.selrirex.jungledualframes.Fragments.NewPrismaActivity;
import com.selrirex.jungledualframes.Trending.JungleItems;
import com.selrirex.jungledualframes.Utility.CropScreenPrisma;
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

import java.io.File;
import java.io.FileOutputStream;

/** The Prisma and sketch screens, whose styles come from the neural-style server (a plain transform in the stand-in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealImagesMedia.class)
public class PrismaSketchTest {

    private Application app;

    @Before
    public void setUp() {
        app = Effects.start();
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
    }

    /** True while no dialog (the screens' "please wait") is showing. */
    static boolean noDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing();
    }

    /** Wallpaper editor -> "artistic effects?" Yes -> PrismaActivity: crop, a style from the server, back into the frame; save. */
    @Test
    public void prismaStyleGoesBackIntoTheWallpaper() throws Exception {
        JungleItems item = Shared.get_JungleImageslist(app, app.getString(R.string.url_jungle)).get(1);
        Shared.int_screen_num = 2;
        Shared.str_cat_frame_link = item.getStr_TrendImagePath();
        Shared.str_cat_name = "Jungle Wallpaper";
        WallpaperEditorActivity wallpaper = Robolectric.buildActivity(WallpaperEditorActivity.class).setup().get();
        waitUntil("the wallpaper frame", () -> shows(wallpaper, R.id.frame_view));
        Effects.pick(wallpaper, Effects.photo("prisma", Color.rgb(150, 190, 240)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent open = Effects.next(wallpaper, PrismaActivity.class);

        PrismaActivity prisma = Robolectric.buildActivity(PrismaActivity.class, open).setup().get();
        Screens.save(prisma, "prisma_crop");
        prisma.findViewById(R.id.btn_crop).performClick();
        prisma.findViewById(R.id.style_2).performClick();
        waitUntil("the style", () -> shows(prisma, R.id.img_output) && noDialog());
        Screens.save(prisma, "prisma_style");
        prisma.findViewById(R.id.btn_yes).performClick();
        waitUntil("the result", prisma::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(prisma).getResultCode());
        assertNotNull(Shared.bm_result_prisma);

        shadowOf(wallpaper).receiveResult(open, Activity.RESULT_OK, shadowOf(prisma).getResultIntent());
        ImageView photo = wallpaper.findViewById(R.id.gallery_image_one);
        assertEquals(Shared.bm_result_prisma, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        Screens.save(wallpaper, "wallpaper_with_prisma");
        bottomNavigation(wallpaper).getChildAt(1).performClick(); // Save
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "wallpaper_with_prisma_share");
    }

    /** More options -> "Pencil sketch": crop, a sketch style from the server; save, share. */
    @Test
    public void pencilSketchComesBackFromTheServer() throws Exception {
        Shared.str_cat_name = app.getString(R.string.pencil_sketch);
        PencilSketch sketch = Robolectric.buildActivity(PencilSketch.class).setup().get();
        Effects.pick(sketch, Effects.photo("pencil", Color.rgb(220, 200, 170)));
        Screens.save(sketch, "pencil_crop");
        sketch.findViewById(R.id.btn_crop).performClick();
        sketch.findViewById(R.id.style_21).performClick();
        waitUntil("the sketch", () -> shows(sketch, R.id.img_output) && noDialog());
        Screens.save(sketch, "pencil_sketch");

        sketch.findViewById(R.id.btn_save).performClick();
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "pencil_sketch_share");
    }

    /** New frames "Masterpiece" (type PRI) -> CropBitmapPotrait -> CommonPrismaSketch with the frame's style; share. */
    @Test
    public void newPrismaFrameCropsThenStyles() throws Exception {
        // What NewFrameActivity sets for the first frame of the "mp_" category.
        Shared.str_cat_file_link = "mp_";
        Shared.get_NewFrameImagesResource(app, 4, "mp_");
        FrameResourceItems frame = Shared.new_cat_frame_resource_list.get(0);
        Shared.int_screen_num = 2;
        Shared.ClickFromActivity = frame.getStr_frame_cat_type();
        Shared.str_cat_frame_link = frame.getStr_frame_imgLink();
        Shared.position_img = 1;
        Intent open = new Intent(app, CropBitmapPotrait.class).putExtra("style", "style7");

        CropBitmapPotrait crop = Robolectric.buildActivity(CropBitmapPotrait.class, open).setup().get();
        Effects.pick(crop, Effects.photo("portrait", Color.rgb(240, 210, 200)));
        Screens.save(crop, "crop_portrait");
        crop.findViewById(R.id.crop_btn).performClick();
        waitUntil("the crop", crop::isFinishing);
        Intent next = Effects.next(crop, CommonPrismaSketch.class);
        assertEquals("style7", next.getStringExtra("style"));
        assertEquals(400, CropBitmapPotrait.cropBitmap.getWidth());

        CommonPrismaSketch sketch = Robolectric.buildActivity(CommonPrismaSketch.class, next).setup().get();
        waitUntil("the style", () -> shows(sketch, R.id.img_output) && noDialog());
        Screens.save(sketch, "common_prisma_sketch");
        sketch.findViewById(R.id.btn_share).performClick();
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "common_prisma_sketch_share");
    }

    /** The "Prisma" tab -> a style cell -> CropScreenPrisma -> PrismaEditor: style and overlay; share. */
    @Test
    public void prismaCellCropsThenStylesInThePrismaEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.row(Effects.tabList(main, 3, NewPrismaActivity.class), 0).findViewById(R.id.rlFrame).performClick();
        Intent open = Effects.started(main, CropScreenPrisma.class);
        assertEquals("o01_style2_opr1", open.getStringExtra("img_name"));

        CropScreenPrisma crop = Robolectric.buildActivity(CropScreenPrisma.class, open).setup().get();
        Effects.pick(crop, Effects.photo("prisma_cell", Color.rgb(200, 230, 250)));
        Screens.save(crop, "crop_screen_prisma");
        crop.findViewById(R.id.crop_btn).performClick();
        waitUntil("the crop", crop::isFinishing);
        Intent next = Effects.next(crop, PrismaEditor.class);

        PrismaEditor editor = Robolectric.buildActivity(PrismaEditor.class, next).setup().get();
        Bitmap cropped = Shared.CropBitmap;
        ImageView photo = editor.findViewById(R.id.gallery_image);
        waitUntil("the style with its overlay", () -> noDialog() && photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap() != cropped);
        Screens.save(editor, "prisma_editor");
        editor.findViewById(R.id.img_save).performClick();
        Effects.saveAndShare(Effects.waitForStart(ShareBarActivity.class), "prisma_editor_share");
    }

    /** A frame editor's picture (bm_prisma) -> PictueEditor: a style from the server, then back to the editor. */
    @Test
    public void pictureEditorStylesTheFramedPicture() throws Exception {
        // The device's Download folder, where PictueEditor passes its result through a file.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        // What the frame editors store before they open PictueEditor for a result.
        Shared.SharedPrefrenceEditValues(app, "bm_prisma", Effects.photo("framed", Color.rgb(170, 220, 170)));
        PictueEditor editor = Robolectric.buildActivity(PictueEditor.class).setup().get();
        ImageView photo = editor.findViewById(R.id.gallery_image);
        Bitmap before = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        editor.findViewById(R.id.style_21).performClick();
        waitUntil("the style", () -> noDialog() && !(photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap() == before));
        Screens.save(editor, "picture_editor");

        Shared.bm_result_prisma = null;
        editor.findViewById(R.id.img_save).performClick();
        waitUntil("the result", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertNotNull(Shared.bm_result_prisma);
    }

    /** More options -> "Sticker" -> ToolsEditor: a sticker on the picture; save. */
    @Test
    public void toolsEditorPutsAStickerOnThePicture() throws Exception {
        // MoreOptionsTools opens the tools on the picture it wrote to Shared.str_more_opt_path.
        File picture = new File(Shared.str_more_opt_path);
        // Robolectric makes every path asked of getExternalStoragePublicDirectory a folder.
        picture.delete();
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.BitmapFactory.decodeFile(Effects.photo("tools", Color.rgb(250, 240, 200)))
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shared.BitmapWidth = 0;
        Shared.BitmapHeight = 0;
        ToolsEditor tools = Robolectric.buildActivity(ToolsEditor.class,
                new Intent(app, ToolsEditor.class).putExtra("tools", "Sticker")).setup().get();
        ViewGroup stickers = tools.findViewById(R.id.effects_list);
        waitUntil("the picture and the stickers", () -> shows(tools, R.id.gallery_image)
                && stickers.getChildCount() == 40 && Shared.BitmapWidth > 0);
        stickers.getChildAt(0).performClick();
        Screens.save(tools, "tools_editor");

        tools.findViewById(R.id.btn_save).performClick();
        waitUntil("the saved dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null);
        assertTrue(new File(Shared.SharedPrefrenceGetValues(app, "bm_share")).isFile());
    }

    /** New frames "Animal blend" (ab_) -> CommonPrismaSketch: photo, style, then CropActivity cuts it to its shape. */
    @Test
    public void styledPhotoIsCutToTheCropShape() throws Exception {
        // What NewFrameActivity sets for the first frame of the "ab_" category.
        Shared.str_cat_file_link = "ab_";
        Shared.get_NewFrameImagesResource(app, 4, "ab_");
        FrameResourceItems frame = Shared.new_cat_frame_resource_list.get(0);
        Shared.int_screen_num = 2;
        Shared.ClickFromActivity = frame.getStr_frame_cat_type();
        Shared.str_cat_frame_link = frame.getStr_frame_imgLink();
        Shared.position_img = 1;
        Intent open = new Intent(app, CommonPrismaSketch.class).putExtra("style", "style1");

        CommonPrismaSketch sketch = Robolectric.buildActivity(CommonPrismaSketch.class, open).setup().get();
        Effects.pick(sketch, Effects.photo("blend", Color.rgb(210, 180, 240)));
        waitUntil("CropActivity", () -> shadowOf(sketch).peekNextStartedActivity() != null);
        Intent cropIntent = Effects.next(sketch, CropActivity.class);
        assertNotNull(Shared.PrismaBitmap);

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        Screens.save(crop, "crop_activity");
        // A one-finger drag of 50,30 moves the picture's centre to 50,30 (CropActivity.onTouch).
        ImageView picture = crop.findViewById(R.id.cp_img);
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 130, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 150, 130, 0));
        float[] m = new float[9];
        picture.getImageMatrix().getValues(m);
        // The picture is shown at 0.8 of its size.
        assertEquals(50 - picture.getDrawable().getIntrinsicWidth() * 0.8f / 2, m[android.graphics.Matrix.MTRANS_X], 0.5f);
        assertEquals(30 - picture.getDrawable().getIntrinsicHeight() * 0.8f / 2, m[android.graphics.Matrix.MTRANS_Y], 0.5f);
        ((ViewGroup) crop.findViewById(R.id.cp_img).getParent().getParent()).getChildAt(1).performClick(); // Crop
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The heart of R.string.Cropping: the corners are cut away, the middle is kept.
        Bitmap face = Shared.result_Cropface;
        assertEquals(0, Color.alpha(face.getPixel(0, 0)));
        assertEquals(0, Color.alpha(face.getPixel(face.getWidth() - 1, face.getHeight() - 1)));
        assertEquals(255, Color.alpha(face.getPixel(face.getWidth() / 2, face.getHeight() / 2)));
        shadowOf(sketch).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(!sketch.isFinishing());
    }
}

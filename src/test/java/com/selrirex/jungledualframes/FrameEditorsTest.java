package com.selrirex.jungledualframes;

import static com.selrirex.jungledualframes.TestSupport.download;
import static com.selrirex.jungledualframes.TestSupport.fragment;
import static com.selrirex.jungledualframes.TestSupport.photoFile;
import static com.selrirex.jungledualframes.TestSupport.picassoOnThisApplication;
import static com.selrirex.jungledualframes.TestSupport.picture;
import static com.selrirex.jungledualframes.TestSupport.row;
import static com.selrirex.jungledualframes.TestSupport.tapRow;
import static com.selrirex.jungledualframes.TestSupport.waitForFrame;
import static com.selrirex.jungledualframes.TestSupport.waitForStartedActivity;
import static com.selrirex.jungledualframes.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.AudioRecorder.AudioWithFrameActivity;
import com.selrirex.jungledualframes.Fragments.CategoryFragmentResource;
import com.selrirex.jungledualframes.Fragments.NewFragmentResource;
import com.selrirex.jungledualframes.Utility.MultiPartsActivity;
import com.selrirex.jungledualframes.Utility.Shared;
import com.applovin.mediation.MaxError;
import com.fxn.pix.Pix;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.ContentServer;

/** Frame lists and frame editors: pick a frame, put photos in it, decorate, save, share, publish. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class FrameEditorsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        picassoOnThisApplication();
        // Shared.str_more_opt_path is fixed when Shared is first loaded (under the storage of the
        // test that loaded it); a device keeps one external storage, so every test uses that one.
        File pictures = new File(Shared.str_more_opt_path).getParentFile().getParentFile().getParentFile();
        ShadowEnvironment.setExternalStoragePublicDirectory(pictures.getParentFile().toPath());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Shared.LockedShow = false;
        Shared.holy_layout = "";
    }

    /** A category's frames and a new frame open their editors, which show the server's frame. */
    @Test
    public void categoryAndNewFramesOpenEditorsWithServerFrame() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = fragment(main, CategoryFragmentResource.class).getView().findViewById(R.id.recycler_view);
        fragment(main, CategoryFragmentResource.class).onAdLoadFailed("YOUR_MAX_AD_UNIT_ID", new MaxError() { }); // as the ad SDK would
        assertNull(shadowOf(main).getNextStartedActivity()); // a failed ad load without a tap opens nothing
        tapRow(categories, 1); // "Double frames 2020": df_ frames from url_edt_frame
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        Intent framesIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), framesIntent.getComponent().getClassName());

        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class, framesIntent).setup().get();
        RecyclerView grid = frames.findViewById(R.id.recycler_view);
        waitForThumbnails(grid);
        assertEquals(15, grid.getAdapter().getItemCount());
        Screens.save(frames, "frames_01_category_list");
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent editorIntent = shadowOf(frames).getNextStartedActivity();
        assertEquals(DualFrameActivity.class.getName(), editorIntent.getComponent().getClassName());
        assertTrue(Shared.str_cat_frame_link.endsWith("/EditFrames/df_3.webp"));

        DualFrameActivity dual = Robolectric.buildActivity(DualFrameActivity.class, editorIntent).setup().get();
        waitForFrame(dual);
        Screens.save(dual, "frames_02_dual_editor_server_frame");

        // The "New frames" tab: "Amazing frames" (af_, single frames from url_photo_lab).
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        shadowOf(main).clearNextStartedActivities(); // the tab opens NewFrameActivity on creation (BillingService)
        RecyclerView newCategories = fragment(main, NewFragmentResource.class).getView().findViewById(R.id.recycler_view);
        tapRow(newCategories, 8);
        Intent newFramesIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewFrameActivity.class.getName(), newFramesIntent.getComponent().getClassName());
        assertEquals("af_", Shared.str_cat_file_link);

        NewFrameActivity newFrames = Robolectric.buildActivity(NewFrameActivity.class, newFramesIntent).setup().get();
        RecyclerView newGrid = newFrames.findViewById(R.id.recycler_view);
        waitForThumbnails(newGrid);
        Screens.save(newFrames, "frames_03_new_frames_list");
        tapRow(newGrid, 1);
        Intent singleIntent = shadowOf(newFrames).getNextStartedActivity();
        assertEquals(SingleFrameLandActivity.class.getName(), singleIntent.getComponent().getClassName());

        SingleFrameLandActivity single = Robolectric.buildActivity(SingleFrameLandActivity.class, singleIntent).setup().get();
        waitForFrame(single);
        assertTrue(Shared.str_cat_frame_link.endsWith("/PhotoLab/af_2.png"));
        Screens.save(single, "frames_04_single_editor_server_frame");
    }


    /** Two photos picked through Pix go into the dual frame; one is moved, the other zoomed; "Record audio" takes the picture on. */
    @Test
    public void dualEditorTakesTwoPhotosThatMoveAndZoom() throws Exception {
        DualFrameActivity dual = openDualEditor();
        pickPhotos(dual, photo("one.jpg", Color.rgb(200, 40, 40)), photo("two.jpg", Color.rgb(40, 40, 200)));
        ImageView one = dual.findViewById(R.id.gallery_image_one);
        ImageView two = dual.findViewById(R.id.gallery_image_two);
        ViewGroup content = dual.findViewById(R.id.frame_layout);

        float[] before = matrix(one);
        drag(content, one.getWidth() / 2f, one.getHeight() / 2f, 30, 40);
        float[] moved = matrix(one);
        assertEquals(before[2] + 30, moved[2], 1f);
        assertEquals(before[5] + 40, moved[5], 1f);

        float scaleBefore = matrix(two)[0];
        pinch(content, two.getLeft() + two.getWidth() / 2f, two.getHeight() / 2f, 200, 320);
        assertTrue(matrix(two)[0] > scaleBefore * 1.3f);
        Screens.save(dual, "frames_05_dual_editor_photos");

        dual.findViewById(R.id.btn_add_voice).performClick(); // "Record audio": AudioActivity on the framed picture
        assertEquals(AudioActivity.class.getName(), shadowOf(dual).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shot(content).sameAs(Shared.PrismaBitmap));
    }

    /**
     * A picture sticker and a text sticker are added; the text is moved, flipped and deleted.
     * The editor counts its stickers (stickerClicks, which its onStickerDeleted keeps in step and
     * which locks the sticker view at none); the move and the flip are checked on what the screen shows.
     */
    @Test
    public void stickersAreAddedMovedFlippedAndDeleted() throws Exception {
        DualFrameActivity dual = openDualEditor();
        pickPhotos(dual, photo("one.jpg", Color.rgb(200, 40, 40)), photo("two.jpg", Color.rgb(40, 40, 200)));
        ViewGroup content = dual.findViewById(R.id.frame_layout);
        StickerView stickerView = dual.findViewById(R.id.sticker_view);

        navigate(dual, 1); // Emoji: the set chooser, then the strip of the chosen set
        dialogView(R.id.ems_heart).performClick();
        ViewGroup strip = dual.findViewById(R.id.rl_stickers);
        waitUntil(() -> strip.getChildCount() == 10);
        strip.getChildAt(3).performClick();
        assertEquals(1, dual.stickerClicks);

        navigate(dual, 2); // Text
        ((EditText) dialogView(R.id.main_edittext)).setText("Happy day");
        dialogView(R.id.btn_yes).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, dual.stickerClicks);
        List<Sticker> stickers = stickers(stickerView);
        assertTrue(stickers.get(0) instanceof DrawableSticker);
        Sticker text = stickers.get(1);
        assertTrue(text instanceof TextSticker);

        // Where the text shows now, and where it is to show 150 px lower: its box there, less the
        // part it already covers and the corner icons.
        float[] leftTop = mapped(text, 0, 0);
        float[] rightBottom = mapped(text, 1, 1);
        float icon = 25 * app.getResources().getDisplayMetrics().density;
        Rect below = new Rect(Math.round(leftTop[0] + icon), Math.round(Math.max(rightBottom[1], leftTop[1] + 150) + icon),
                Math.round(rightBottom[0] - icon), Math.round(rightBottom[1] + 150 - icon));
        Bitmap before = shot(stickerView);
        float[] centre = mapped(text, 0.5f, 0.5f);
        drag(content, centre[0], centre[1], 0, 150);
        Bitmap moved = shot(stickerView);
        assertTrue(differing(before, moved, below).size() > 100); // the text shows 150 px lower
        Screens.save(dual, "frames_06_stickers");

        tap(content, rightBottom[0], leftTop[1] + 150); // the flip icon (right top)
        Rect box = new Rect(Math.round(leftTop[0]), Math.round(leftTop[1] + 150 + icon),
                Math.round(rightBottom[0]), Math.round(rightBottom[1] + 150 - icon));
        List<Point> changed = differing(moved, shot(stickerView), box);
        assertTrue(changed.size() > 100);
        assertTrue("the text shows mirrored", mirrored(changed, box.exactCenterX()) > 0.95 * changed.size());

        tap(content, leftTop[0], leftTop[1] + 150); // the delete icon (left top)
        assertEquals(1, dual.stickerClicks); // the picture sticker is left
        assertFalse(stickerView.isLocked());
        assertTrue(differing(before, shot(stickerView), below).isEmpty()); // the text is gone
    }

    /** Save (not public) writes the framed picture under Pictures/JPFD; ShareBarActivity shows and shares it, and once flipped shares it flipped. */
    @Test
    public void saveWritesPictureAndShareBarSharesIt() throws Exception {
        DualFrameActivity dual = openDualEditor();
        pickPhotos(dual, photo("one.jpg", Color.rgb(200, 40, 40)), photo("two.jpg", Color.rgb(40, 40, 200)));
        dual.findViewById(R.id.img_share).performClick(); // the header's share button
        assertEquals(ShareBarActivity.class.getName(), waitForStartedActivity(dual).getComponent().getClassName());
        View content = dual.findViewById(R.id.frame_layout);
        navigate(dual, 3);
        dialogView(R.id.btn_no).performClick(); // keep it private
        Intent shareIntent = waitForStartedActivity(dual);
        assertEquals(ShareBarActivity.class.getName(), shareIntent.getComponent().getClassName());

        File saved = new File(Shared.SharedPrefrenceGetValues(app, "bm_share"));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JPFD");
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(content.getWidth(), picture.getWidth());
        assertEquals(content.getHeight(), picture.getHeight());

        ShareBarActivity share = Robolectric.buildActivity(ShareBarActivity.class, shareIntent).setup().get();
        ImageView shown = share.findViewById(R.id.share_image);
        waitUntil(() -> shown.getDrawable() != null);
        Screens.save(share, "frames_07_share_bar");
        share.findViewById(R.id.btn_whatsapp).performClick(); // not installed: the system chooser
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("file://" + saved.getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Flipped (red left, blue right becomes blue left), the share sends the mirrored picture.
        shadowOf(share).clickMenuItem(R.id.moreapp);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the button's click arrives as a message
        share.findViewById(R.id.btn_whatsapp).performClick();
        send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Bitmap flipped = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        int original = picture.getPixel(picture.getWidth() * 3 / 4, picture.getHeight() / 5);
        int left = flipped.getPixel(flipped.getWidth() / 4, flipped.getHeight() / 5);
        assertEquals(Color.red(original), Color.red(left), 30);
        assertEquals(Color.blue(original), Color.blue(left), 30);
    }

    /** Save with "make public" uploads the picture with insert_tbl, and the server's feed lists it. */
    @Test
    public void publishUploadsPictureIntoTheFeed() throws Exception {
        DualFrameActivity dual = openDualEditor();
        pickPhotos(dual, photo("one.jpg", Color.rgb(200, 40, 40)), photo("two.jpg", Color.rgb(40, 40, 200)));
        String frame = Shared.str_cat_frame_link;
        navigate(dual, 3);
        Screens.save(ShadowDialog.getLatestDialog(), "frames_08_make_public_choice");
        dialogView(R.id.btn_yes).performClick(); // make it public
        waitUntil(() -> new File(Shared.SharedPrefrenceGetValues(app, "bm_share")).exists()
                && latestFeedRow() != null && frame.equals(latestFeedRow().optString("fld_frame_imgae_path")));
        JSONObject row = latestFeedRow();
        assertEquals("true", row.getString("fld_server_img"));
        byte[] uploaded = download(row.getString("fld_user_imgae_path"));
        byte[] saved = java.nio.file.Files.readAllBytes(new File(Shared.SharedPrefrenceGetValues(app, "bm_share")).toPath());
        assertTrue(java.util.Arrays.equals(saved, uploaded));
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS); // the "saved" dialog follows the upload
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(dialogView(R.id.sure));
        Screens.save(ShadowDialog.getLatestDialog(), "frames_09_published_rate_us");
    }


    /**
     * GIF editors: "Make GIF" captures the framed photos once per GIF frame (frame drawables
     * gif_POS_1.._3) into Shared.PrismaBitmap1..3 and opens their voice recorder. No category lists gif_ frames, so the frame list
     * is opened with the Shared fields a category tap sets.
     */
    @Test
    public void gifEditorsCaptureOnePictureForEachGifFrame() throws Exception {
        Shared.str_cat_name = "GIF";
        Shared.str_cat_frame_count = "8";
        Shared.str_cat_file_link = "gif_";
        Shared.str_catDisplayID = "1";
        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class).setup().get();
        RecyclerView grid = frames.findViewById(R.id.recycler_view);
        waitForThumbnails(grid);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick(); // frames 1..5: two photos
        Intent dualIntent = shadowOf(frames).getNextStartedActivity();
        assertEquals(GifEditorActivity.class.getName(), dualIntent.getComponent().getClassName());
        GifEditorActivity dualGif = Robolectric.buildActivity(GifEditorActivity.class, dualIntent).setup().get();
        waitForFrame(dualGif);
        pickPhotos(dualGif, () -> dualGif.findViewById(R.id.bbn_item1).performClick(),
                photo("one.jpg", Color.rgb(200, 40, 40)), photo("two.jpg", Color.rgb(40, 40, 200)));
        dualGif.findViewById(R.id.bbn_item2).performClick();
        assertEquals(AudioWithFrameActivity.class.getName(), waitForStartedActivity(dualGif).getComponent().getClassName());
        assertGifFrames(dualGif, "1");
        Screens.save(dualGif, "frames_10_gif_dual_editor");

        row(grid, 5).performClick(); // frames 6..: one photo
        Intent singleIntent = shadowOf(frames).getNextStartedActivity();
        assertEquals(GifSingleEditorActivity.class.getName(), singleIntent.getComponent().getClassName());
        GifSingleEditorActivity singleGif = Robolectric.buildActivity(GifSingleEditorActivity.class, singleIntent).setup().get();
        waitForFrame(singleGif);
        pickPhotos(singleGif, () -> singleGif.findViewById(R.id.bbn_item1).performClick(), photo("one.jpg", Color.rgb(40, 160, 40)));
        singleGif.findViewById(R.id.bbn_item2).performClick();
        assertEquals(AudioWithFrameActivity.class.getName(), waitForStartedActivity(singleGif).getComponent().getClassName());
        assertGifFrames(singleGif, "6");
        Screens.save(singleGif, "frames_11_gif_single_editor");
    }

    /** The editors' own checks: saving without photos, publishing and loading a frame offline. */
    @Test
    public void editorChecksNoPhotoAndNoConnection() throws Exception {
        FrameActivity frames = openDoubleFrames();
        DualFrameActivity dual = dualEditorFrom(frames);
        navigate(dual, 3); // Save without photos: a toast, and the photo chooser instead
        assertEquals("Please select images first...!!!", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialogView(R.id.ll_one));
        assertEquals("DEFAULT", Shared.SharedPrefrenceGetValues(app, "bm_share")); // nothing saved

        pickPhotos(dual, photo("one.jpg", Color.rgb(200, 40, 40)), photo("two.jpg", Color.rgb(40, 40, 200)));
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(null);
        navigate(dual, 3);
        dialogView(R.id.btn_yes).performClick(); // make public, offline: only a toast, the choice stays open
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Internet Connection"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("DEFAULT", Shared.SharedPrefrenceGetValues(app, "bm_share")); // nothing saved

        // An editor opened offline (from the frame list shown before) cannot load its frame from the
        // server: its alert's OK closes it.
        row(frames.findViewById(R.id.recycler_view), 2).performClick();
        DualFrameActivity offline = Robolectric.buildActivity(DualFrameActivity.class, shadowOf(frames).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_internet_text), shadowOf(alert).getMessage().toString());
        Screens.save(ShadowDialog.getLatestDialog(), "frames_12_editor_offline");
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(offline.isFinishing());

        // An editor resumed without the camera permission sends the user to the main screen in a fresh task.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        row(frames.findViewById(R.id.recycler_view), 2).performClick();
        DualFrameActivity denied = Robolectric.buildActivity(DualFrameActivity.class, shadowOf(frames).getNextStartedActivity()).setup().get();
        Intent home = shadowOf(denied).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        int fresh = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(fresh, home.getFlags() & fresh);
    }


    /**
     * The other editors show their frame from the server (the sticker editor the cropped photo and
     * its sticker set); the suit photo list opens from its category; More opens MoreOptionsTools
     * with the picture. (The blender, photo-editor and card editors show theirs in MoreOptionsTest,
     * the feed's server-frame editors in FeedsTest.)
     */
    @Test
    public void otherEditorsAndListsOpenAndShowTheirFrame() throws Exception {
        // SingleFrameActivity asks for the photo first, then loads the frame. Only FrameImageAdapter
        // starts it, in SuitPhotoActivityold's list, which nothing starts: so it starts here with
        // the Shared fields that adapter sets.
        Shared.int_screen_num = 2;
        Shared.str_cat_frame_link = ContentServer.BASE + "/APPDeveloper/Jungle/Single/frame_3.png";
        SingleFrameActivity single = Robolectric.buildActivity(SingleFrameActivity.class).setup().get();
        pixResult(single, photo("one.jpg", Color.rgb(200, 40, 40)));
        waitUntil(() -> ((ImageView) single.findViewById(R.id.frame_view)).getDrawable() != null
                && ((ImageView) single.findViewById(R.id.gallery_image)).getDrawable() != null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // Picasso's fade-in
        Screens.save(single, "frames_18_single_frame_editor");

        // Suit photos (category "Couple photos") open SuitPhotoActivity; a frame there opens the dual editor.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = fragment(main, CategoryFragmentResource.class).getView().findViewById(R.id.recycler_view);
        tapRow(categories, 16);
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        Intent suitIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SuitPhotoActivity.class.getName(), suitIntent.getComponent().getClassName());
        SuitPhotoActivity suits = Robolectric.buildActivity(SuitPhotoActivity.class, suitIntent).setup().get();
        RecyclerView suitGrid = suits.findViewById(R.id.recycler_view);
        waitForThumbnails(suitGrid);
        Screens.save(suits, "frames_19_suit_photo_list");
        suitGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent suitEditor = shadowOf(suits).getNextStartedActivity();
        assertEquals(DualFrameActivity.class.getName(), suitEditor.getComponent().getClassName());
        waitForFrame(Robolectric.buildActivity(DualFrameActivity.class, suitEditor).setup().get());

        // Stickers (category 3, "loverbirds"): photo, crop, then the sticker set.
        tapRow(categories, 3);
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        FrameActivity stickerSets = Robolectric.buildActivity(FrameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView setGrid = stickerSets.findViewById(R.id.recycler_view);
        waitForThumbnails(setGrid);
        setGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        StickerActivity sticker = Robolectric.buildActivity(StickerActivity.class, shadowOf(stickerSets).getNextStartedActivity()).setup().get();
        pixResult(sticker, photo("one.jpg", Color.rgb(40, 160, 40)));
        sticker.findViewById(R.id.btn_crop).performClick();
        ViewGroup strip = sticker.findViewById(R.id.rl_stickers);
        waitUntil(() -> strip.getChildCount() == 15);
        strip.getChildAt(0).performClick();
        assertEquals(1, stickers(sticker.findViewById(R.id.sticker_view)).size());
        Screens.save(sticker, "frames_20_sticker_editor");

        // More (with photos) writes Pictures/JPFD/temp/IMG_More.jpg and opens MoreOptionsTools on it.
        DualFrameActivity dual = openDualEditor();
        pickPhotos(dual, photo("one.jpg", Color.rgb(200, 40, 40)), photo("two.jpg", Color.rgb(40, 40, 200)));
        navigate(dual, 4);
        Intent moreIntent = shadowOf(dual).getNextStartedActivity();
        assertEquals(MoreOptionsTools.class.getName(), moreIntent.getComponent().getClassName());
        assertTrue(new File(Shared.str_more_opt_path).exists());
        MoreOptionsTools more = Robolectric.buildActivity(MoreOptionsTools.class, moreIntent).setup().get();
        waitUntil(() -> ((ImageView) more.findViewById(R.id.share_image)).getDrawable() != null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // Picasso's fade-in
        Screens.save(more, "frames_21_more_options");
    }

    // ------------------------------------------------------------------ helpers

    /** Shared.PrismaBitmap1..3 are the framed photos with the GIF frames gif_POS_1, _2 and _3. */
    private void assertGifFrames(Activity editor, String pos) {
        Bitmap[] captured = {Shared.PrismaBitmap1, Shared.PrismaBitmap2, Shared.PrismaBitmap3};
        View content = editor.findViewById(R.id.frame_layout);
        for (int k = 0; k < 3; k++) {
            int id = app.getResources().getIdentifier("gif_" + pos + "_" + (k + 1), "drawable", app.getPackageName());
            int border = BitmapFactory.decodeResource(app.getResources(), id).getPixel(2, 2);
            assertEquals(content.getWidth(), captured[k].getWidth());
            assertEquals(border, captured[k].getPixel(2, 2));
        }
    }

    /** From the app's main screen: the category "Double frames 2020", its third frame, the dual editor. */
    private static DualFrameActivity openDualEditor() {
        return dualEditorFrom(openDoubleFrames());
    }

    /** From the app's main screen: the frame list of the category "Double frames 2020". */
    private static FrameActivity openDoubleFrames() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = fragment(main, CategoryFragmentResource.class).getView().findViewById(R.id.recycler_view);
        tapRow(categories, 1);
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = frames.findViewById(R.id.recycler_view);
        waitUntil(() -> grid.getChildCount() > 2);
        return frames;
    }

    /** The list's third frame in the dual editor, once it shows the frame. */
    private static DualFrameActivity dualEditorFrom(FrameActivity frames) {
        ((RecyclerView) frames.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        DualFrameActivity dual = Robolectric.buildActivity(DualFrameActivity.class, shadowOf(frames).getNextStartedActivity()).setup().get();
        waitForFrame(dual);
        return dual;
    }

    /** A photo on the device: a JPEG in the app's Pictures folder. */
    private static File photo(String name, int colour) throws Exception {
        return photoFile(name, picture(640, 480, colour, Color.WHITE));
    }

    /** Photo, then "first photo" / "second photo": each opens Pix, whose result is the given file. */
    private static void pickPhotos(Activity editor, File... files) {
        pickPhotos(editor, () -> navigate(editor, 0), files);
    }

    private static void pickPhotos(Activity editor, Runnable openPicker, File... files) {
        int[] slots = {R.id.ll_one, R.id.ll_two};
        int[] views = {R.id.gallery_image_one, R.id.gallery_image_two};
        for (int i = 0; i < files.length; i++) {
            openPicker.run();
            dialogView(slots[i]).performClick();
            pixResult(editor, files[i]);
            ImageView slot = editor.findViewById(views[i]);
            waitUntil(() -> slot.getDrawable() != null);
            View noEffects = dialogView(R.id.btn_no); // "add effects?" after each photo
            if (noEffects != null) {
                noEffects.performClick();
            }
        }
        shadowOf(editor).clearNextStartedActivities();
    }

    /** Answers the Pix picker the editor just started with one file. */
    private static void pixResult(Activity editor, File file) {
        Intent pix = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Pix.class.getName(), pix.getComponent().getClassName());
        shadowOf(editor).receiveResult(pix, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, new ArrayList<>(List.of(file.getPath()))));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the bottom-bar item at position. */
    private static void navigate(Activity editor, int position) {
        ViewGroup bar = editor.findViewById(R.id.BottomNavigation);
        bar.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A view of the dialog shown last. */
    private static View dialogView(int id) {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static float[] matrix(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @SuppressWarnings("unchecked")
    private static List<Sticker> stickers(StickerView view) throws Exception {
        Field field = StickerView.class.getDeclaredField("stickers");
        field.setAccessible(true);
        return new ArrayList<>((List<Sticker>) field.get(view));
    }

    /** What the view shows now. */
    private static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The pixels in the area where the two pictures differ clearly (any channel by more than 40). */
    private static List<Point> differing(Bitmap a, Bitmap b, Rect area) {
        List<Point> points = new ArrayList<>();
        for (int y = Math.max(area.top, 0); y < Math.min(area.bottom, a.getHeight()); y++) {
            for (int x = Math.max(area.left, 0); x < Math.min(area.right, a.getWidth()); x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(q)) > 40 || Math.abs(Color.green(p) - Color.green(q)) > 40
                        || Math.abs(Color.blue(p) - Color.blue(q)) > 40) {
                    points.add(new Point(x, y));
                }
            }
        }
        return points;
    }

    /** How many of the points have a point (within a pixel) at their mirror image across x = axis. */
    private static int mirrored(List<Point> points, float axis) {
        java.util.Set<Point> set = new java.util.HashSet<>(points);
        int count = 0;
        for (Point p : points) {
            int x = Math.round(2 * axis - p.x - 1);
            if (set.contains(new Point(x - 1, p.y)) || set.contains(new Point(x, p.y)) || set.contains(new Point(x + 1, p.y))) {
                count++;
            }
        }
        return count;
    }

    /** Where the point (fx, fy) of the sticker (fractions of its size) is on the screen. */
    private static float[] mapped(Sticker sticker, float fx, float fy) {
        float[] point = {sticker.getWidth() * fx, sticker.getHeight() * fy};
        sticker.getMatrix().mapPoints(point);
        return point;
    }

    /** Latest row of the public feed, asked for like FeedFragment asks (value=getValue, first page). */
    private JSONObject latestFeedRow() {
        try {
            MultiPartsActivity request = new MultiPartsActivity(app.getString(R.string.SERVER_PATH), "UTF-8");
            request.addFormField("value", "getValue");
            request.addFormField("limitstart", "0");
            request.addFormField("limitend", "10");
            JSONArray rows = new JSONArray(String.join("", request.finish()));
            return rows.length() == 0 ? null : rows.getJSONObject(0);
        } catch (Exception e) {
            return null;
        }
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** One finger from (x, y) by (dx, dy) in ten steps. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Two fingers above each other around (x, y), spreading from span to endSpan. */
    private static void pinch(View view, float x, float y, float span, float endSpan) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, x, y, span, 1));
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(fingers(t, t + 10, pointerDown, x, y, span, 2));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(fingers(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, x, y, span + (endSpan - span) * i / 10, 2));
        }
        int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(fingers(t, t + 300, pointerUp, x, y, endSpan, 2));
        view.dispatchTouchEvent(fingers(t, t + 310, MotionEvent.ACTION_UP, x, y, endSpan, 1));
        ShadowLooper.idleMainLooper();
    }

    private static MotionEvent fingers(long down, long time, int action, float x, float y, float span, int count) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            coords[i].y = y + (i == 0 ? -span / 2 : span / 2);
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Waits until the list is built and its first row shows its sample image. */
    private static void waitForThumbnails(RecyclerView list) {
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.imageOne)).getDrawable() != null);
    }
}

/*
 * Robolectric tests that walk the main grid's "Frames and Effects" cell and every screen it leads
 * to, against a local content server started before each test. A test opens a list screen through
 * TestSupport, selects tabs with showTab, taps rows with clickRow, and builds the started activity
 * from the intent the app recorded. Editors are driven through their bottom bar: pickPhotos feeds
 * a photo back as the picker's result, publish saves publicly and polls the server feed. Clicks
 * are checked through the static fields of Shared they set, so the tests read and reset that
 * shared state.
 */
package com.selrirex.jungledualframes;

import static com.selrirex.jungledualframes.TestSupport.fragment;
import static com.selrirex.jungledualframes.TestSupport.openMain;
import static com.selrirex.jungledualframes.TestSupport.openMoreOptions;
import static com.selrirex.jungledualframes.TestSupport.openRow;
import static com.selrirex.jungledualframes.TestSupport.photoOfOneColour;
import static com.selrirex.jungledualframes.TestSupport.tapMainCell;
import static com.selrirex.jungledualframes.TestSupport.picassoOnThisApplication;
import static com.selrirex.jungledualframes.TestSupport.tapRow;
import static com.selrirex.jungledualframes.TestSupport.waitForFrame;
import static com.selrirex.jungledualframes.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fxn.pix.Pix;
import com.google.android.material.tabs.TabLayout;
import com.selrirex.jungledualframes.AudioRecorder.AudioActivity;
import com.selrirex.jungledualframes.Fragments.CategoryFragmentResource;
import com.selrirex.jungledualframes.Utility.Shared;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.ContentServer;

/** The "Frames and Effects" cell of the main grid and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreOptionsTest {

    /**
     * Runs before each test, so every activity built later can reach the server and Picasso is in
     * place.
     */
    @Before
    public void start() throws Exception {
        ContentServer.start();
        picassoOnThisApplication(); // the blenders' editors load their frames with Picasso
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the screens run as if the user had already allowed camera and
        // storage access.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Main grid cell 6 -> MoreOptionActivity; each row starts its screen. */
    @Test
    public void moreOptionRowsOpenTheirScreens() throws Exception {
        MoreOptionActivity more = openMoreOptions();
        Screens.save(more, "more_options");
        RecyclerView rows = more.findViewById(R.id.recycler_view);
        // Five rows, matched by position to the five screens in expected below.
        assertEquals(5, rows.getAdapter().getItemCount());
        Class<?>[] expected = {WallpaperActivity.class, GreetingCardsActivity.class, PencilSketch.class,
                MultiplePhotoBlenders.class, PhotoEditorActivity.class};
        // getNextStartedActivity removes the intent it returns, so each pass reads only the start
        // caused by its own row's click.
        for (int i = 0; i < expected.length; i++) {
            clickRow(rows, i);
            assertEquals(expected[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Greeting cards: each tab lists the server's frames; a frame opens CardsFrameActivity, which shows it. */
    @Test
    public void greetingCardTabsListServerFrames() throws Exception {
        // Row 1 of the More Options list is the greeting cards screen, as
        // moreOptionRowsOpenTheirScreens checks.
        GreetingCardsActivity cards = openRow(1, GreetingCardsActivity.class);
        // Tab order of the screen's TabLayout; dirOf turns each name into the server directory its
        // frames come from.
        String[] names = {"birthday", "missyou", "love", "morning"};
        for (int t = 0; t < names.length; t++) {
            RecyclerView list = showTab(cards, t);
            Screens.save(cards, "cards_" + names[t]);
            clickRow(list, 0);
            Intent editor = shadowOf(cards).getNextStartedActivity();
            assertEquals(CardsFrameActivity.class.getName(), editor.getComponent().getClassName());
            // For "missyou", dirOf gives "MissYou", so the link must end in
            // "/MissYou/frame_1.png"; the link itself is the failure message.
            assertTrue(Shared.str_cat_frame_link, Shared.str_cat_frame_link.endsWith("/" + dirOf(names[t]) + "/frame_1.png"));
            // Only the first tab's editor is built and shown, as it is the same editor for every
            // tab.
            if (t == 0) {
                showsFrame(CardsFrameActivity.class, editor, "frames_15_cards_editor");
            }
        }
    }

    /** Wallpapers: each tab lists the server's frames; a frame opens WallpaperEditorActivity. */
    @Test
    public void wallpaperTabsListServerFrames() throws Exception {
        WallpaperActivity walls = openRow(0, WallpaperActivity.class);
        String[] names = {"jungle", "nature", "garden"};
        for (int t = 0; t < names.length; t++) {
            RecyclerView list = showTab(walls, t);
            Screens.save(walls, "wallpapers_" + names[t]);
            clickRow(list, 0);
            assertEquals(WallpaperEditorActivity.class.getName(), shadowOf(walls).getNextStartedActivity().getComponent().getClassName());
            // For "garden" the link must end in "/Garden/frame_1.png".
            assertTrue(Shared.str_cat_frame_link, Shared.str_cat_frame_link.endsWith("/" + dirOf(names[t]) + "/frame_1.png"));
        }
    }

    /** Photo blenders: the dual tab opens DualFrameOptActivity, the single tab SingleFrameLandOptActivity; each shows the frame. */
    @Test
    public void blenderTabsListServerFrames() throws Exception {
        MultiplePhotoBlenders blenders = openRow(3, MultiplePhotoBlenders.class);
        String[] names = {"dual", "single"};
        // Indexed like names: tab 0 leads to the dual editor, tab 1 to the single one.
        List<Class<? extends Activity>> editors = List.of(DualFrameOptActivity.class, SingleFrameLandOptActivity.class);
        for (int t = 0; t < names.length; t++) {
            RecyclerView list = showTab(blenders, t);
            Screens.save(blenders, "blenders_" + names[t]);
            // Position 1 is the second frame, which is why the link ends in frame_2.png and
            // Shared.int_screen_num is 2.
            clickRow(list, 1);
            Intent editor = shadowOf(blenders).getNextStartedActivity();
            assertEquals(editors.get(t).getName(), editor.getComponent().getClassName());
            assertTrue(Shared.str_cat_frame_link, Shared.str_cat_frame_link.endsWith("/" + dirOf(names[t]) + "/frame_2.png"));
            assertEquals(2, Shared.int_screen_num);
            // Gives "frames_13_dual_opt_editor" for t = 0 and "frames_14_single_opt_editor" for t
            // = 1.
            showsFrame(editors.get(t), editor, "frames_1" + (3 + t) + "_" + names[t] + "_opt_editor");
        }
    }

    /**
     * Each editor's bar holds one entry per branch of its handler: the dual blender's Share and
     * More, the single blender's and the card editor's Share, and the trending single frame's More
     * open their screens. The dual blender's More hands on its own picture, and its Record audio takes it to AudioActivity.
     */
    @Test
    public void editorBarsOpenShareAndMoreOptions() throws Exception {
        // Shared.str_more_opt_path is fixed when Shared is first loaded, under the storage of the test that loaded it.
        File moreFile = new File(Shared.str_more_opt_path);
        // The public storage root is set four parent levels above the file, so the file sits three
        // directories below the root of this test's storage and More can write it there.
        ShadowEnvironment.setExternalStoragePublicDirectory(moreFile.getParentFile().getParentFile().getParentFile().getParentFile().toPath());
        // Removed first, so the decode below can only read what More writes in this test.
        moreFile.delete();
        MultiplePhotoBlenders blenders = openRow(3, MultiplePhotoBlenders.class);
        clickRow(showTab(blenders, 0), 1);
        // The editor is built from the intent the blender's row click started.
        DualFrameOptActivity dual = Robolectric.buildActivity(DualFrameOptActivity.class, shadowOf(blenders).getNextStartedActivity()).setup().get();
        waitForFrame(dual);
        // Six entries on the dual bar; this test uses 0 (Photo), 4 (Share) and 5 (More).
        assertEquals(6, bar(dual).getChildCount());
        // Each of the dual frame's two picture slots gets its own photo, chosen through the
        // chooser's ll_one and ll_two.
        pickPhotos(dual, R.id.gallery_image_one, R.id.ll_one);
        pickPhotos(dual, R.id.gallery_image_two, R.id.ll_two);
        assertBarOpens(dual, 4, ShareBarActivity.class);
        assertBarOpens(dual, 5, MoreOptionsTools.class);
        View frame = dual.findViewById(R.id.frame_layout);
        // More writes the frame layout's picture to str_more_opt_path, so the file has the
        // layout's width and height.
        Bitmap handedOn = BitmapFactory.decodeFile(moreFile.getPath());
        assertEquals(frame.getWidth(), handedOn.getWidth());
        assertEquals(frame.getHeight(), handedOn.getHeight());
        dual.findViewById(R.id.btn_add_voice).performClick();
        assertEquals(AudioActivity.class.getName(), shadowOf(dual).getNextStartedActivity().getComponent().getClassName());
        // Record audio hands the same picture on through Shared.PrismaBitmap, hence the frame's
        // width again.
        assertEquals(frame.getWidth(), Shared.PrismaBitmap.getWidth());

        // The blenders screen is still live, so its single tab is used without reopening it.
        clickRow(showTab(blenders, 1), 1);
        SingleFrameLandOptActivity single = Robolectric.buildActivity(SingleFrameLandOptActivity.class, shadowOf(blenders).getNextStartedActivity()).setup().get();
        waitForFrame(single);
        // Five entries on the single bar; slot 0 tells pickPhotos that the picker opens without a
        // chooser.
        assertEquals(5, bar(single).getChildCount());
        pickPhotos(single, R.id.gallery_image_one, 0);
        assertBarOpens(single, 4, ShareBarActivity.class);

        GreetingCardsActivity cards = openRow(1, GreetingCardsActivity.class);
        clickRow(showTab(cards, 0), 0);
        CardsFrameActivity card = Robolectric.buildActivity(CardsFrameActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        waitForFrame(card);
        // On the card editor Share is the bar's fourth entry (index 3).
        assertBarOpens(card, 3, ShareBarActivity.class);

        // The trending single frame's editor is built from the intent Effects.fromTrending gives
        // for type "S".
        SingleFrameLandActivity land = Robolectric.buildActivity(SingleFrameLandActivity.class,
                Effects.fromTrending("S", SingleFrameLandActivity.class)).setup().get();
        waitForFrame(land);
        pickPhotos(land, R.id.gallery_image_one, 0);
        // On this editor More sits at index 4.
        assertBarOpens(land, 4, MoreOptionsTools.class);
    }

    /**
     * The blenders' editors publish their server frame as one ("true"), the single one with its own type "SL";
     * back still leaves it after the "saved" popup's cancel.
     */
    @Test
    public void blenderEditorsPublishTheirFramesTypeAndSource() throws Exception {
        MultiplePhotoBlenders blenders = openRow(3, MultiplePhotoBlenders.class);
        clickRow(showTab(blenders, 0), 1);
        DualFrameOptActivity dual = Robolectric.buildActivity(DualFrameOptActivity.class, shadowOf(blenders).getNextStartedActivity()).setup().get();
        waitForFrame(dual);
        pickPhotos(dual, R.id.gallery_image_one, R.id.ll_one);
        pickPhotos(dual, R.id.gallery_image_two, R.id.ll_two);
        // The newest feed row, once its frame path is the dual editor's server frame.
        JSONObject row = publish(dual);
        assertEquals("D", row.getString("fld_frame_type"));
        assertEquals("true", row.getString("fld_server_img"));

        clickRow(showTab(blenders, 1), 1);
        SingleFrameLandOptActivity single = Robolectric.buildActivity(SingleFrameLandOptActivity.class, shadowOf(blenders).getNextStartedActivity()).setup().get();
        waitForFrame(single);
        pickPhotos(single, R.id.gallery_image_one, 0);
        row = publish(single);
        // The single editor publishes type "SL" rather than the trending "S".
        assertEquals("SL", row.getString("fld_frame_type"));
        assertEquals("true", row.getString("fld_server_img"));
        // The "saved" popup follows the upload; after its cancel, back still leaves the editor.
        waitUntil(() -> single.isSave);
        // Moves the main looper's clock on 3500 ms, so work the editor posted after the upload has
        // run and the popup is the latest dialog.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        single.onBackPressed();
        // The popup's cancel must not keep back from finishing the activity.
        assertTrue(single.isFinishing());
    }

    /**
     * A trending single frame, published, comes back from the feed's Apply in the single
     * server-frame editor; published from there, its "Please wait" closes and the rating popup shows.
     */
    @Test
    public void publishedSingleFrameIsEditedAgainAndPublishedFromTheFeed() throws Exception {
        SingleFrameLandActivity land = Robolectric.buildActivity(SingleFrameLandActivity.class,
                Effects.fromTrending("S", SingleFrameLandActivity.class)).setup().get();
        waitForFrame(land);
        pickPhotos(land, R.id.gallery_image_one, 0);
        // The published row's frame path, field name as the server sends it, finds the post again
        // in the feed.
        String frame = publish(land).getString("fld_frame_imgae_path");

        // FeedsTest opens the stories feed and the preview of the post carrying this frame.
        PreviewImageActivity preview = FeedsTest.openFeedPreview(FeedsTest.openStories(), frame);
        // Apply on that preview must lead to the single server-frame editor, built here from the
        // intent it started.
        SingleServerFrameLandActivity again = Robolectric.buildActivity(SingleServerFrameLandActivity.class,
                FeedsTest.clickAndFollow(preview, R.id.apply_btn, SingleServerFrameLandActivity.class)).setup().get();
        waitForFrame(again);
        pickPhotos(again, R.id.gallery_image_one, 0);
        publish(again);
        // The editor's alertDialog is its "Please wait"; the rating popup is only checked once
        // that has closed.
        waitUntil(() -> !again.alertDialog.isShowing());
        // The latest dialog at that point is the rating popup, recognised by its cancel view.
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertTrue(rating.findViewById(R.id.cancel) != null);
        Screens.save(rating, "single_server_editor_published");
    }

    /** Photo editor: the server's list; a frame opens SingleFrameLandOptActivity. */
    @Test
    public void photoEditorListsServerFrames() throws Exception {
        // Row 4 of the More Options list is the photo editor.
        PhotoEditorActivity editor = openRow(4, PhotoEditorActivity.class);
        RecyclerView list = editor.findViewById(R.id.recycler_view);
        // The adapter is only set once the server's list has arrived, so it is waited for.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getItemCount());
        waitForThumbnails(list);
        Screens.save(editor, "photo_editor");
        clickRow(list, 0);
        assertEquals(SingleFrameLandOptActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The photo editor's frames come from the server's PhotoEditor directory.
        assertTrue(Shared.str_cat_frame_link, Shared.str_cat_frame_link.endsWith("/PhotoEditor/frame_1.png"));
    }

    /** Main grid cell 7 -> CollageActivity -> Pix (two photos) -> grid -> Save -> ShareBarActivity. */
    @Test
    public void collageOfTwoPhotosIsSavedAndShared() throws Exception {
        // A cell tapped, then back before the grid's 4 s wait ends: the closed main screen opens nothing.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        // Cell 7 is tapped on a main screen built directly, so its controller can destroy it
        // before the grid's delay ends.
        tapRow(fragment(closed.get(), CategoryFragmentResource.class).getView().findViewById(R.id.recycler_view), 7);
        closed.pause().stop().destroy();
        // 4000 ms is the grid's wait; after it, the destroyed screen must not have started
        // anything.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(closed.get()).getNextStartedActivity());

        MainActivity main = openMain();
        tapMainCell(main, 7);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), next.getComponent().getClassName());
        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, next).setup().get();
        assertEquals("Collage", collage.getTitle().toString());
        // CollageActivity starts Pix on creation, without any click.
        Intent pix = shadowOf(collage).getNextStartedActivity();
        assertEquals(Pix.class.getName(), pix.getComponent().getClassName());

        ArrayList<String> paths = new ArrayList<>();
        // Two one-colour photos, red then blue, so each collage cell can be told apart by colour.
        paths.add(photoOfOneColour("a.jpg", Color.rgb(200, 60, 60)));
        paths.add(photoOfOneColour("b.jpg", Color.rgb(60, 60, 200)));
        // Pix's answer is delivered as a result under Pix.IMAGE_RESULTS, as the real picker would
        // return it.
        shadowOf(collage).receiveResult(pix, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, paths));
        ViewGroup grid = collage.findViewById(R.id.collage_layout);
        // Two photos give one row holding two cells.
        assertEquals(1, grid.getChildCount());
        assertEquals(2, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        Screens.save(collage, "collage");

        collage.findViewById(R.id.btn_save).performClick();
        // Save finishes after the click returns, so the wait ends when ShareBarActivity has been
        // started.
        waitUntil(() -> shadowOf(collage).peekNextStartedActivity() != null);
        assertEquals(ShareBarActivity.class.getName(), shadowOf(collage).getNextStartedActivity().getComponent().getClassName());
        // The saved file's path is read back from the shared preference "bm_share".
        File saved = new File(Shared.SharedPrefrenceGetValues(collage, "bm_share"));
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(out.getWidth(), out.getHeight());
        // Samples at a quarter and three quarters of the width on the middle line: the first photo
        // (200,60,60) must land left, the second (60,60,200) right; the bounds of 150 and 110
        // leave room for encoding and scaling.
        int left = out.getPixel(out.getWidth() / 4, out.getHeight() / 2);
        int right = out.getPixel(out.getWidth() * 3 / 4, out.getHeight() / 2);
        assertTrue(Color.red(left) > 150 && Color.blue(left) < 110);
        assertTrue(Color.blue(right) > 150 && Color.red(right) < 110);
    }

    /**
     * Offline: the main grid answers the cell with an alert and opens nothing; a tab screen reached
     * without the connection shows "No internet connection" with Retry, and Retry once online
     * reloads the category list.
     */
    @Test
    public void offlineScreensOfferRetry() throws Exception {
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // The current network is kept so it can be put back later to go online again.
        NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        net.setActiveNetworkInfo(null);
        MainActivity main = openMain();
        // Cell 6 opens More Options when online; offline it must start nothing and show the
        // no-internet alert.
        tapMainCell(main, 6);
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.no_internet_text), shadowOf(alert).getMessage().toString());

        // Built without an intent, as if reached while the connection was already gone.
        GreetingCardsActivity cards = Robolectric.buildActivity(GreetingCardsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(cards.getString(R.string.no_internet_connection), snackbarText(cards));
        assertEquals(View.VISIBLE, tabPage(cards, 0).getView().findViewById(R.id.noconnectionText_id).getVisibility());
        // The first tab's page shows the no-connection text and gets no adapter.
        assertNull(page(cards, 0).getAdapter());
        Screens.save(cards, "cards_offline");

        // Retry while still offline shows the same snackbar again and leaves
        // Shared.isInternetPresent false.
        cards.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(cards.getString(R.string.no_internet_connection), snackbarText(cards));
        assertFalse(Shared.isInternetPresent);

        // Cleared so the wait below can only pass on a fresh load of the categories.
        Shared.cat_list.clear();
        net.setActiveNetworkInfo(online);
        cards.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The click itself sets Shared.isInternetPresent, before the categories arrive.
        assertTrue(Shared.isInternetPresent);
        // Four categories, one for each of the greeting cards' tabs.
        waitUntil(() -> Shared.cat_list.size() == 4);
    }

    /**
     * The promotion dialog: the main screen loads the server's app list, and the wallpaper screen
     * shows the first promotion on resume; Install opens its store page, Cancel closes it.
     */
    @Test
    public void promotionDialogOpensStorePage() throws Exception {
        // Shared.adzList is static, so the finally clears it and later tests start without
        // promotions.
        try {
            MoreOptionActivity more = openMoreOptions();
            // Waits for the main screen's background load of the server's app list.
            Background.awaitTasks();
            assertEquals(3, Shared.adzList.size());
            // Starts at the first promotion, whatever earlier screens advanced the index to.
            Shared.intAdz = 0;
            clickRow(more.findViewById(R.id.recycler_view), 0);
            // The wallpaper screen shows the promotion on resume, which setup() reaches.
            WallpaperActivity walls = Robolectric.buildActivity(WallpaperActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
            Dialog promo = ShadowDialog.getLatestDialog();
            assertTrue(promo.isShowing());
            // Showing a promotion advances Shared.intAdz from 0 to 1.
            assertEquals(1, Shared.intAdz);
            Screens.save(promo, "wallpapers_promotion");
            promo.findViewById(R.id.btn_install).performClick();
            Intent store = shadowOf(walls).getNextStartedActivity();
            assertEquals("market://details?id=com.example.stubapp1", store.getDataString());
            promo.findViewById(R.id.btn_cancel).performClick();
            assertFalse(promo.isShowing());
        } finally {
            Shared.adzList.clear();
        }
    }

    /** Builds the editor the app started and waits until it shows its frame. */
    private static void showsFrame(Class<? extends Activity> editor, Intent intent, String png) throws Exception {
        // Builds the editor from the intent the app started, waits for its frame and saves a
        // picture of it under png.
        Activity activity = Robolectric.buildActivity(editor, intent).setup().get();
        waitForFrame(activity);
        Screens.save(activity, png);
    }

    /**
     * The editor's bottom bar; entries are found by index: 0 Photo, 3 Save, then Share and More by
     * editor.
     */
    private static ViewGroup bar(Activity editor) {
        return editor.findViewById(R.id.BottomNavigation);
    }

    /** The bar's Photo, the chooser's slot (0: the picker opens at once), a photo from the picker, "add effects?" No. */
    private static void pickPhotos(Activity editor, int imageView, int slot) throws Exception {
        bar(editor).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // A nonzero slot means the Photo entry opens a chooser first, and that slot's view is
        // tapped in it.
        if (slot != 0) {
            ShadowDialog.getLatestDialog().findViewById(slot).performClick();
        }
        // The picker is started for a result, so its intent is taken from the result starts.
        Intent pix = shadowOf(editor).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>(List.of(photoOfOneColour("bar.jpg", Color.rgb(200, 60, 60))));
        shadowOf(editor).receiveResult(pix, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, paths));
        // The photo has arrived once the given ImageView holds a drawable.
        waitUntil(() -> ((android.widget.ImageView) editor.findViewById(imageView)).getDrawable() != null);
        View no = ShadowDialog.getLatestDialog().findViewById(R.id.btn_no);
        // The "add effects?" dialog may not appear; without a btn_no view nothing is tapped.
        if (no != null) {
            no.performClick();
        }
        ShadowLooper.idleMainLooper();
        // Clears the starts seen so far, so a later check reads only starts caused by the next
        // tap.
        shadowOf(editor).clearNextStartedActivities();
    }

    /** Save (the bar's fourth entry) -> "make public?" YES; the feed's newest picture once it is the editor's frame's. */
    private static JSONObject publish(Activity editor) throws Exception {
        // The frame link is read before Save, as the link the published row must carry.
        String frame = Shared.str_cat_frame_link;
        // Save is the bar's fourth entry; its "make public?" dialog is answered YES below.
        bar(editor).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // A one-element array lets the lambda keep the last row it read.
        JSONObject[] row = new JSONObject[1];
        // Polls until the newest row's frame path equals the link; an empty row gives "" from
        // optString and the wait goes on.
        waitUntil(() -> frame.equals((row[0] = newestFeedRow()).optString("fld_frame_imgae_path")));
        return row[0];
    }

    private static JSONObject newestFeedRow() {
        try {
            // Asks the server for one row, from 0 to 1, of the feed, as a JSON array.
            String rows = TestSupport.httpPost(RuntimeEnvironment.getApplication().getString(R.string.SERVER_PATH), "value=getValue&limitstart=0&limitend=1");
            return new org.json.JSONArray(rows).getJSONObject(0);
        } catch (Exception e) {
            // Any failure gives an empty row, so the polling in publish keeps waiting rather than
            // throwing.
            return new JSONObject();
        }
    }

    /** Taps the bar's entry and checks the screen it opens. */
    private static void assertBarOpens(Activity editor, int entry, Class<?> screen) {
        bar(editor).getChildAt(entry).performClick();
        // waitForStartedActivity waits for the start, as some entries start their screen after the
        // click returns.
        assertEquals(screen.getName(), TestSupport.waitForStartedActivity(editor).getComponent().getClassName());
    }

    private static String snackbarText(Activity activity) {
        // Material's snackbar text view, found through the activity.
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /**
     * "missyou" maps to "MissYou"; any other name gets a capital first letter, e.g. "birthday" to
     * "Birthday"; an empty name throws at charAt(0).
     */
    private static String dirOf(String list) {
        switch (list) {
            case "missyou": return "MissYou";
            default: return Character.toUpperCase(list.charAt(0)) + list.substring(1);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Selects tab t and waits until its page's grid shows the server's six frames. */
    private RecyclerView showTab(FragmentActivity activity, int t) {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        tabs.getTabAt(t).select();
        // Lets the ViewPager create the page for the selected tab.
        ShadowLooper.idleMainLooper();
        // The page's fragment, its view and the adapter all appear later, so each is waited for.
        waitUntil(() -> page(activity, t) != null && page(activity, t).getAdapter() != null);
        RecyclerView list = page(activity, t);
        // Every tab lists six frames from the server.
        assertEquals(6, list.getAdapter().getItemCount());
        waitForThumbnails(list);
        return list;
    }

    /** The rows hide their spinner once Glide has put the server's picture in. */
    private static void waitForThumbnails(RecyclerView list) {
        // Done when every laid-out row has hidden its spinner (pbrOne gone) and at least one row
        // is laid out.
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.pbrOne).getVisibility() != View.GONE) {
                    return false;
                }
            }
            // With no rows laid out the loop passes at once, so zero children must not count as
            // loaded.
            return list.getChildCount() > 0;
        });
    }

    private static Fragment tabPage(FragmentActivity activity, int t) {
        // The tag under which FragmentPagerAdapter adds its page t to the ViewPager, e.g.
        // "android:switcher:<viewpager id>:0".
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + t);
    }

    private static RecyclerView page(FragmentActivity activity, int t) {
        Fragment f = tabPage(activity, t);
        // Null while the page's fragment or its view does not exist yet, which showTab's wait
        // relies on.
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
    }

    private static void clickRow(RecyclerView list, int position) {
        // Scrolling and a layout pass make sure the row has a view holder before it is clicked.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}

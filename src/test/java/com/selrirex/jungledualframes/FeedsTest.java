/*
 * Drives the app's Stories, preview, "more", report and server-frame editor screens under
 * Robolectric against the local ContentServer. Each test follows one user path: it builds an
 * activity, clicks a view, takes the intent Robolectric recorded instead of launching it, and
 * builds the next activity from that intent. The @Before step seeds the server with pictures
 * posted through the same multipart form the editors use, and some tests publish extra pictures
 * with their own frames. The static published flag is shared state between tests, and so is
 * Shared.int_screen_num, which one test changes and then resets.
 */
package com.selrirex.jungledualframes;

import static com.selrirex.jungledualframes.TestSupport.fragment;
import static com.selrirex.jungledualframes.TestSupport.picassoOnThisApplication;
import static com.selrirex.jungledualframes.TestSupport.picture;
import static com.selrirex.jungledualframes.TestSupport.tapRow;
import static com.selrirex.jungledualframes.TestSupport.waitForFrame;
import static com.selrirex.jungledualframes.TestSupport.waitUntil;
import static com.selrirex.jungledualframes.TestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.selrirex.jungledualframes.CameraApp.VideoPlayerCameraOnline;
import com.selrirex.jungledualframes.Fragments.FeedFragment;
import com.selrirex.jungledualframes.Fragments.FeedPrismaFragment;
import com.selrirex.jungledualframes.Fragments.FeedVideoFragment;
import com.selrirex.jungledualframes.Trending.FeedItems;
import com.selrirex.jungledualframes.Trending.FeedVideoItems;
import com.selrirex.jungledualframes.Utility.CropScreenPrisma;
import com.selrirex.jungledualframes.Utility.MultiPartsActivity;
import com.selrirex.jungledualframes.Utility.Shared;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.ContentServer;

/** Stories (creations and feed tabs), previews, "more" with the same frame, and re-editing a feed picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedsTest {
    /**
     * The frame path of every seeded feed picture; positionOf looks it up to pick the row, and the
     * "more" checks compare each row's frame against it.
     */
    static final String SINGLE_FRAME = ContentServer.BASE + "/APPDeveloper/Jungle/Single/frame_1.png";
    /**
     * Static so it outlives the new instance JUnit creates for each test method, which keeps the
     * seed pictures from being posted again before every test.
     */
    static boolean published;

    @Before
    public void serverWithPublishedPictures() throws Exception {
        // Runs before each test and before any publish call posts to it.
        ContentServer.start();
        // Only the first @Before publishes; later tests rely on the rows already being there.
        if (!published) {
            // Pictures published the way the frame editors publish them (insert_tbl), enough for a second page.
            for (int i = 0; i < 12; i++) {
                // Each round posts one feed picture (type SL, server image "true") and one
                // creation (frame "style2_opr1", type prs), with one colour channel stepping so
                // every file has different pixels. Twelve of each is two more than a first page of
                // 10, so a scroll must fetch a second page.
                publish(SINGLE_FRAME, "SL", "true", Color.rgb(40, 120 + i * 10, 200));
                publish("style2_opr1", "prs", "false", Color.rgb(200, 60 + i * 12, 80));
            }
            // Set only after all 24 uploads have succeeded, because publish asserts on every
            // reply.
            published = true;
        }
    }

    /** MainActivity menu -> Stories: the creations tab and the feed tab each load a second page on scrolling. */
    @Test
    public void browseCreationsAndFeedWithLoadMore() throws Exception {
        StoriesActivity stories = openStories();
        TabLayout tabs = stories.findViewById(R.id.tablayout2);
        // The helpers depend on this order: tab 0 holds the creations and tab 1 holds the feed.
        assertEquals("Creation", tabs.getTabAt(0).getText());
        assertEquals("Feed", tabs.getTabAt(1).getText());

        FeedPrismaFragment creations = fragment(stories, FeedPrismaFragment.class);
        // A non-null mAdapter is taken as the sign that the first page has arrived.
        waitUntil(() -> creations.mAdapter != null);
        assertEquals(11, creations.user_frame_list.size()); // first page: 10 pictures and the ad slot at 4
        scrollToEnd(creations.getView().findViewById(R.id.recycler_view));
        // Any size above the first page's 11 means rows from the second page were appended.
        waitUntil(() -> creations.user_frame_list.size() > 11);
        // Checks that no id repeats across the two pages and that every row is a "prs" creation.
        assertDistinctPictures(creations.user_frame_list, "prs");
        waitForPictures(creations.getView());
        Screens.save(stories, "stories_01_creations");

        // The tab is selected before FeedFragment is looked up.
        tabs.getTabAt(1).select();
        FeedFragment feed = fragment(stories, FeedFragment.class);
        waitUntil(() -> feed.mAdapter != null);
        // The feed's first page holds 10 entries, unlike the 11 of the creations tab.
        assertEquals(10, feed.user_frame_list.size());
        scrollToEnd(feed.getView().findViewById(R.id.recycler_view));
        waitUntil(() -> feed.user_frame_list.size() > 10);
        // A null type means that any type except "prs" passes, so no creation may appear in the
        // feed.
        assertDistinctPictures(feed.user_frame_list, null);
        waitForPictures(feed.getView());
        Screens.save(stories, "stories_02_feed");
    }

    /** A feed picture and a creation open in their previews, which show the large picture. */
    @Test
    public void previewShowsTheLargePicture() throws Exception {
        StoriesActivity stories = openStories();
        PreviewImageActivity preview = openFeedPreview(stories);
        ImageView picture = preview.findViewById(R.id.frame_view);
        waitUntil(() -> picture.getDrawable() != null);
        // The progress bar is expected to be hidden once the large picture has been drawn.
        assertEquals(View.GONE, preview.findViewById(R.id.pb_image).getVisibility());
        // The preview's item has to point at the large file, whose name ends in "_Large.jpg".
        assertTrue(preview.userManualItems.get_user_imgae_path_large().endsWith("_Large.jpg"));
        Screens.save(preview, "stories_03_preview");

        // Reuses the same StoriesActivity and switches back to tab 0 to reach a creation.
        PrismaPreviewImageActivity prismaPreview = openCreationPreview(stories);
        ImageView creation = prismaPreview.findViewById(R.id.frame_view);
        waitUntil(() -> creation.getDrawable() != null);
        assertEquals(View.GONE, prismaPreview.findViewById(R.id.pb_image).getVisibility());
        Screens.save(prismaPreview, "stories_04_creation_preview");
    }

    /** "More" in a preview lists the other pictures made with the same frame (feed and creations). */
    @Test
    public void moreListsPicturesWithTheSameFrame() throws Exception {
        StoriesActivity stories = openStories();
        PreviewImageActivity preview = openFeedPreview(stories);
        // clickAndFollow checks that the button is visible, clicks it and checks that the started
        // intent names UserFeedActivity.
        Intent intent = clickAndFollow(preview, R.id.btn_show_more, UserFeedActivity.class);
        UserFeedActivity userFeed = Robolectric.buildActivity(UserFeedActivity.class, intent).setup().get();
        waitUntil(() -> userFeed.mAdapter != null);
        assertEquals(11, userFeed.user_frame_list.size()); // 10 pictures and the ad slot
        for (FeedItems item : userFeed.user_frame_list) {
            // A null row is the ad slot; every other row must have been made with the preview's
            // frame.
            assertTrue(item == null || SINGLE_FRAME.equals(item.get_frame_imgae_path()));
        }
        waitForPictures(userFeed.getWindow().getDecorView());
        Screens.save(userFeed, "stories_05_more_feed");
        // Row 1 is tapped. The preview it starts must carry show_more set to true.
        tapRow(userFeed.findViewById(R.id.recycler_view), 1);
        Intent again = shadowOf(userFeed).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("show_more", false));

        PrismaPreviewImageActivity prismaPreview = openCreationPreview(stories);
        intent = clickAndFollow(prismaPreview, R.id.btn_show_more, UserPrismaFeedActivity.class);
        UserPrismaFeedActivity prismaFeed = Robolectric.buildActivity(UserPrismaFeedActivity.class, intent).setup().get();
        waitUntil(() -> prismaFeed.mAdapter != null);
        // No row count is asserted for the creations' "more" list, only that every row uses the
        // creation's frame.
        for (FeedItems item : prismaFeed.user_frame_list) {
            assertTrue(item == null || "style2_opr1".equals(item.get_frame_imgae_path()));
        }
        waitForPictures(prismaFeed.getWindow().getDecorView());
        Screens.save(prismaFeed, "stories_06_more_creations");
    }

    /** "Use this frame" opens the editor for the picture's frame: the single server-frame editor, which shows it, or the Prisma crop screen for a creation. */
    @Test
    public void applyOpensTheEditorWithThePicturesFrame() throws Exception {
        picassoOnThisApplication(); // the editor loads the frame with Picasso
        StoriesActivity stories = openStories();
        PreviewImageActivity preview = openFeedPreview(stories);
        // The started intent is captured before the editor is built, so its extras can be checked.
        Intent editor = clickAndFollow(preview, R.id.apply_btn, SingleServerFrameLandActivity.class);
        // The tapped picture travels as a serialized FeedItems under "server_img".
        FeedItems item = (FeedItems) editor.getSerializableExtra("server_img");
        assertEquals(SINGLE_FRAME, item.get_frame_imgae_path());
        assertEquals("true", item.get_server_img());
        // The preview finishes itself after it starts the editor.
        assertTrue(preview.isFinishing());
        SingleServerFrameLandActivity single = Robolectric.buildActivity(SingleServerFrameLandActivity.class, editor).setup().get();
        waitForFrame(single);
        Screens.save(single, "frames_17_single_server_editor");

        PrismaPreviewImageActivity prismaPreview = openCreationPreview(stories);
        Intent crop = clickAndFollow(prismaPreview, R.id.apply_btn, CropScreenPrisma.class);
        // The crop screen receives the creation's frame path as "img_name".
        assertEquals("style2_opr1", crop.getStringExtra("img_name"));
        assertTrue(prismaPreview.isFinishing());
    }

    /** The feed's dual and single server-frame editors: each emoji set (20 hearts, 16 fruits) lists its stickers, and a tap adds one. */
    @Test
    public void serverFrameEditorsAddStickersOfBothEmojiSets() throws Exception {
        picassoOnThisApplication();
        // Frames that the seed pictures do not use, so positionOf finds exactly these new
        // pictures.
        String dual = ContentServer.BASE + "/APPDeveloper/Jungle/Dual/frame_4.png";
        String single = ContentServer.BASE + "/APPDeveloper/Jungle/Single/frame_4.png";
        publish(dual, "D", "true", Color.rgb(150, 90, 30));
        publish(single, "SL", "true", Color.rgb(30, 90, 150));
        StoriesActivity stories = openStories();
        // Opens the dual picture's preview, follows "Use this frame" into DualServerFrameActivity,
        // builds that activity and runs the sticker checks on it.
        addsEmojiOfBothSets(Robolectric.buildActivity(DualServerFrameActivity.class,
                clickAndFollow(openFeedPreview(stories, dual), R.id.apply_btn, DualServerFrameActivity.class)).setup().get());
        addsEmojiOfBothSets(Robolectric.buildActivity(SingleServerFrameLandActivity.class,
                clickAndFollow(openFeedPreview(stories, single), R.id.apply_btn, SingleServerFrameLandActivity.class)).setup().get());
    }

    /**
     * For each emoji set, opens the emoji dialog from the second BottomNavigation item, picks the
     * set, waits for the sticker strip to fill, and taps its last sticker. The private "stickers"
     * list of the sticker view must then hold one sticker per round: 1 after the hearts and 2
     * after the fruits.
     */
    private static void addsEmojiOfBothSets(android.app.Activity editor) {
        waitForFrame(editor);
        ViewGroup strip = editor.findViewById(R.id.rl_stickers);
        // Each pair is the dialog button's id and the number of stickers that set must show.
        int[][] sets = {{R.id.ems_heart, 20}, {R.id.ems_fruits, 16}};
        for (int k = 0; k < sets.length; k++) {
            ((ViewGroup) editor.findViewById(R.id.BottomNavigation)).getChildAt(1).performClick(); // Emoji
            // Lets the dialog open before getLatestDialog is read.
            ShadowLooper.idleMainLooper();
            ShadowDialog.getLatestDialog().findViewById(sets[k][0]).performClick();
            int count = sets[k][1];
            // The count must be equal, not merely reached. In the second round the strip must show
            // 16, not 36, so choosing a set replaces the previous stickers instead of adding to
            // them.
            waitUntil(() -> strip.getChildCount() == count);
            // The last sticker is tapped, which proves the whole set has loaded and can be
            // clicked.
            strip.getChildAt(count - 1).performClick();
            // Read by reflection because the list is a field and has no getter.
            assertEquals(k + 1, ((List<?>) ReflectionHelpers.getField(editor.findViewById(R.id.sticker_view), "stickers")).size());
        }
    }

    /** Report in a feed picture's preview: the reason typed is sent with the picture's names, and the screen closes. */
    @Test
    public void reportAPicture() throws Exception {
        StoriesActivity stories = openStories();
        PreviewImageActivity preview = openFeedPreview(stories);
        Intent intent = clickAndFollow(preview, R.id.btn_report, UserReportActivity.class);
        UserReportActivity report = Robolectric.buildActivity(UserReportActivity.class, intent).setup().get();
        ((TextView) report.findViewById(R.id.report_txt)).setText("Not my picture");
        Screens.save(report, "stories_07_report_picture");
        // The count is taken beforehand, so get(before) is this test's report even when earlier
        // tests have already sent reports.
        int before = ContentServer.reports().size();
        report.findViewById(R.id.btn_send_report).performClick();
        // Sending is asynchronous; the screen finishing is what marks that the reply has arrived.
        waitUntil(report::isFinishing);
        Map<String, String> sent = ContentServer.reports().get(before);
        // The small picture's path is sent as image_name and the large path as image_url.
        assertEquals(preview.userManualItems.get_user_imgae_path(), sent.get("image_name"));
        assertEquals(preview.userManualItems.get_user_imgae_path_large(), sent.get("image_url"));
        assertEquals("Not my picture", sent.get("report_explain"));
        assertEquals("Reporting image sent successfully", ShadowToast.getTextOfLatestToast());
    }

    /** Videos tab -> a camera video -> its player's Report -> sent with the reason left empty: the code's placeholder reason goes out. */
    @Test
    public void reportAVideoWithTheReasonLeftEmpty() throws Exception {
        // A new MainActivity; tab 6 holds the videos list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(6).select();
        FeedVideoFragment videos = fragment(main, FeedVideoFragment.class);
        waitUntil(() -> videos.mAdapter != null);
        tapRow(videos.getView().findViewById(R.id.recycler_view), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerCameraOnline.class.getName(), intent.getComponent().getClassName());
        FeedVideoItems video = (FeedVideoItems) intent.getSerializableExtra("server_img");
        VideoPlayerCameraOnline player = Robolectric.buildActivity(VideoPlayerCameraOnline.class, intent).setup().get();
        // The click handler is called directly, with the report button passed as its view.
        player.onReportClick(player.findViewById(R.id.btn_report));
        intent = shadowOf(player).getNextStartedActivity();
        assertEquals(UserReportVideoActivity.class.getName(), intent.getComponent().getClassName());

        UserReportVideoActivity report = Robolectric.buildActivity(UserReportVideoActivity.class, intent).setup().get();
        Screens.save(report, "stories_08_report_video");
        // As in reportAPicture, the count taken first gives the index of this report.
        int before = ContentServer.reports().size();
        // The report text is never filled in, so the placeholder reason is sent.
        report.findViewById(R.id.btn_send_report).performClick();
        waitUntil(report::isFinishing);
        Map<String, String> sent = ContentServer.reports().get(before);
        assertEquals(video.get_video_path(), sent.get("image_name"));
        // For a video, the URL is built from the server base, the camera download script and the
        // video path.
        assertEquals(ContentServer.BASE + "/jungleapi/download_camera.php?filename=" + video.get_video_path(), sent.get("image_url"));
        assertEquals("There is no reason mentioned by the user", sent.get("report_explain"));
        assertEquals("Video reported successfully", ShadowToast.getTextOfLatestToast());
    }

    /** The "more" list keeps paging while pages come: the third page follows the second. */
    @Test
    public void moreListLoadsEveryPage() throws Exception {
        String frame = ContentServer.BASE + "/APPDeveloper/Jungle/Single/frame_4.png";
        // Twenty-five pictures with one frame, more than two pages hold.
        for (int i = 0; i < 25; i++) {
            publish(frame, "SL", "true", Color.rgb(20 + i * 8, 90, 60));
        }
        StoriesActivity stories = openStories();
        // The second round opens a new preview and a new list, which must page from the start
        // again.
        for (int visit = 0; visit < 2; visit++) { // a second visit pages as well
            PreviewImageActivity preview = openFeedPreview(stories, frame);
            Intent moreIntent = clickAndFollow(preview, R.id.btn_show_more, UserFeedActivity.class);
            UserFeedActivity more = Robolectric.buildActivity(UserFeedActivity.class, moreIntent).setup().get();
            waitUntil(() -> more.mAdapter != null);
            RecyclerView list = more.findViewById(R.id.recycler_view);
            // Two pages of 10 pictures, even with an ad slot on each, give at most 22 rows, so
            // reaching 26 needs the third page.
            while (more.user_frame_list.size() < 26) {
                // A fresh copy for each round lets the lambda wait for growth beyond this round's
                // size.
                int shown = more.user_frame_list.size();
                scrollToEnd(list);
                waitUntil(() -> more.user_frame_list.size() > shown);
            }
            // Checks that the three pages share no id and that all rows are single-frame pictures.
            assertDistinctPictures(more.user_frame_list, "SL");
        }
    }

    /** With the connection lost after the feed has loaded, the preview says so, and OK closes it. */
    @Test
    public void previewOfflineSaysSoAndCloses() throws Exception {
        StoriesActivity stories = openStories();
        ((TabLayout) stories.findViewById(R.id.tablayout2)).getTabAt(1).select();
        FeedFragment feed = fragment(stories, FeedFragment.class);
        // The feed is loaded before the connection is cut, so there is a row to tap.
        waitUntil(() -> feed.mAdapter != null);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports that there is no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PreviewImageActivity preview = openFeedPreview(stories);
        // Opening the preview while offline is expected to show this alert straight away.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's pending work so that the finish takes effect before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(preview.isFinishing());
    }

    /**
     * "Use this frame" picks the editor by frame type (D: dual, which shows the frame; a type with
     * E: double exposure on screen 1), and "more" shows from two pictures with the frame.
     */
    @Test
    public void applyPicksTheEditorByFrameType() throws Exception {
        picassoOnThisApplication(); // the dual editor loads the frame with Picasso
        String dual = ContentServer.BASE + "/APPDeveloper/Jungle/Dual/frame_5.png";
        String exposure = ContentServer.BASE + "/APPDeveloper/Jungle/Exposure/frame_3.png";
        String single = ContentServer.BASE + "/APPDeveloper/Jungle/Single/frame_6.png";
        // The dual and exposure frames get two pictures each, so "more" is visible. The single
        // frame gets one picture, so "more" must be hidden.
        for (int i = 0; i < 2; i++) {
            publish(dual, "D", "true", Color.rgb(150, 90 + i * 40, 30));
            publish(exposure, "E3", "true", Color.rgb(30, 150, 90 + i * 40));
        }
        publish(single, "SL", "true", Color.rgb(90, 30, 150));
        StoriesActivity stories = openStories();

        // applyOn also checks the "more" button's visibility before it taps "Use this frame".
        Intent editor = applyOn(stories, dual, View.VISIBLE);
        assertEquals(DualServerFrameActivity.class.getName(), editor.getComponent().getClassName());
        DualServerFrameActivity dualEditor = Robolectric.buildActivity(DualServerFrameActivity.class, editor).setup().get();
        waitForFrame(dualEditor);
        Screens.save(dualEditor, "frames_16_dual_server_editor");
        // An E3 picture starts the double-exposure editor and sets the global screen number to 1.
        assertEquals(DoubleServerExpsureActivity.class.getName(), applyOn(stories, exposure, View.VISIBLE).getComponent().getClassName());
        assertEquals(1, Shared.int_screen_num);
        assertEquals(SingleServerFrameLandActivity.class.getName(), applyOn(stories, single, View.GONE).getComponent().getClassName());
        // The screen number is static and outlives this test, so it is reset by hand.
        Shared.int_screen_num = 0; // back to its start value for the tests that follow
    }

    /** Opens the feed's picture with the frame, checks its "more" button and taps "Use this frame"; returns what that starts. */
    static Intent applyOn(StoriesActivity stories, String frame, int more) throws Exception {
        // Opens the preview of the first feed row made with the given frame.
        PreviewImageActivity preview = openFeedPreview(stories, frame);
        assertEquals(more, preview.findViewById(R.id.btn_show_more).getVisibility());
        // Clicked directly, not through clickAndFollow, because the caller checks which editor the
        // intent names.
        preview.findViewById(R.id.apply_btn).performClick();
        assertTrue(preview.isFinishing());
        // Returns the intent without launching it; the caller decides whether to build the editor.
        return shadowOf(preview).getNextStartedActivity();
    }

    // ------------------------------------------------------------------ helpers

    static PreviewImageActivity openFeedPreview(StoriesActivity stories) throws Exception {
        // Uses the frame of the seed pictures.
        return openFeedPreview(stories, SINGLE_FRAME);
    }

    /** The feed tab's newest picture made with the frame, opened in its preview. */
    static PreviewImageActivity openFeedPreview(StoriesActivity stories, String frame) throws Exception {
        ((TabLayout) stories.findViewById(R.id.tablayout2)).getTabAt(1).select();
        FeedFragment feed = fragment(stories, FeedFragment.class);
        waitUntil(() -> feed.mAdapter != null);
        // positionOf gives the first matching row, skipping ad slots, and the row at that position
        // is tapped.
        tapRow(feed.getView().findViewById(R.id.recycler_view), positionOf(feed.user_frame_list, frame));
        // Robolectric removes the intent when it returns it, so each call sees only intents
        // started since the last call.
        Intent intent = shadowOf(stories).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views and loading
        // are in place.
        return Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
    }

    /**
     * Does for the creations tab what openFeedPreview does for the feed, always choosing the first
     * "style2_opr1" creation.
     */
    static PrismaPreviewImageActivity openCreationPreview(StoriesActivity stories) throws Exception {
        ((TabLayout) stories.findViewById(R.id.tablayout2)).getTabAt(0).select();
        FeedPrismaFragment creations = fragment(stories, FeedPrismaFragment.class);
        waitUntil(() -> creations.mAdapter != null);
        tapRow(creations.getView().findViewById(R.id.recycler_view), positionOf(creations.user_frame_list, "style2_opr1"));
        Intent intent = shadowOf(stories).getNextStartedActivity();
        assertEquals(PrismaPreviewImageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrismaPreviewImageActivity.class, intent).setup().get();
    }

    /**
     * Returns the index of the first non-null row whose frame path equals the given one. If there
     * is none, it throws an AssertionError, which fails the test instead of tapping an invalid
     * position.
     */
    static int positionOf(List<FeedItems> list, String frame) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && frame.equals(list.get(i).get_frame_imgae_path())) {
                return i;
            }
        }
        throw new AssertionError("no picture with " + frame);
    }

    /** Clicks the view and returns the intent it started, checking the screen it names. */
    static Intent clickAndFollow(android.app.Activity activity, int viewId, Class<?> expected) {
        View view = activity.findViewById(viewId);
        assertEquals(View.VISIBLE, view.getVisibility());
        // performClick returns true only when the view has a click listener, so a dead button
        // fails here.
        assertTrue(view.performClick());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Publishes a picture as the editors do (insert_tbl, user 0) and returns its row id. */
    static String publish(String frame, String type, String serverImg, int color) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Every call rewrites the same cache file.
        File file = writeJpeg(picture(200, 150, color), new File(context.getCacheDir(), "IMG_published.jpg"));
        // The endpoint comes from the app's SERVER_PATH string, so these uploads reach the same
        // server the screens read from.
        MultiPartsActivity multipart = new MultiPartsActivity(context.getString(R.string.SERVER_PATH), "UTF-8");
        multipart.addFormField("value", "insert_tbl");
        multipart.addFormField("user_id", "0");
        multipart.addFormField("app_frame_path", frame);
        multipart.addFormField("frame_type", type);
        multipart.addFormField("is_server_img", serverImg);
        multipart.addFilePart("uploadedfile", file);
        // The reply lines are joined with no separator and parsed as one JSON object.
        JSONObject reply = new JSONObject(String.join("", multipart.finish()));
        // Any other status fails the caller's test at once.
        assertEquals("Record inserted", reply.getString("status"));
        return reply.getString("id");
    }

    /**
     * Builds a new MainActivity each time and reaches Stories through the options menu.
     */
    static StoriesActivity openStories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem returns true only when the activity handled the menu item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_stories));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StoriesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StoriesActivity.class, intent).setup().get();
    }

    /** Waits until every shown row's picture has arrived (its spinner is gone) and no page is loading. */
    static void waitForPictures(View screen) {
        // Both views are looked up from the given root, so it serves fragments and activities
        // alike.
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swipe_refresh_layout);
        waitUntil(() -> {
            // An empty list counts as not ready, so the wait does not end before any rows exist.
            if (refresh.isRefreshing() || list.getChildCount() == 0) {
                return false;
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only rows currently attached to the RecyclerView are checked; rows scrolled out
                // of view are not.
                View spinner = list.getChildAt(i).findViewById(R.id.pbrOne);
                // An ad slot's row has no spinner.
                if (spinner != null && spinner.getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            // Every row is loaded and no refresh is running.
            return true;
        });
    }

    /**
     * Drains pending layout first, scrolls far past any list's end to trigger loading the next
     * page, then drains again so the scroll listeners and any posted work run.
     */
    static void scrollToEnd(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fails on any repeated id among non-null rows. It also checks the frame type: every row must
     * have onlyType, or, when onlyType is null, no row may be a "prs" creation.
     */
    static void assertDistinctPictures(List<FeedItems> list, String onlyType) {
        Set<String> ids = new HashSet<>();
        for (FeedItems item : list) {
            if (item == null) {
                continue; // the ad slot
            }
            // HashSet.add returns false for an id already seen, and the message names the repeated
            // id.
            assertTrue("repeated " + item.get_id(), ids.add(item.get_id()));
            if (onlyType != null) {
                assertEquals(onlyType, item.get_frame_type());
            } else {
                assertFalse("prs".equals(item.get_frame_type()));
            }
        }
    }
}

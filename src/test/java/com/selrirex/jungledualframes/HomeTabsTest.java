/*
 * Robolectric tests that build MainActivity, select each of its seven tabs through the TabLayout,
 * and check the page's RecyclerView. The expected rows are either fixed counts or the JSON the
 * stub content server returns for the same URL the app reads. A tap on a row is then checked
 * through the next started intent and the Shared statics it sets. setUp starts the server, waits
 * out background loads and empties the static lists, so every test loads them anew. showTab drives
 * the ViewPager's scroll by hand, and drain empties the started-activity queue so each assertion
 * sees only the intent it expects.
 */
package com.selrirex.jungledualframes;

import static com.selrirex.jungledualframes.TestSupport.httpGet;
import static com.selrirex.jungledualframes.TestSupport.httpPost;
import static com.selrirex.jungledualframes.TestSupport.tapRow;
import static com.selrirex.jungledualframes.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selrirex.jungledualframes.CameraApp.VideoPlayerCameraOnline;
import com.selrirex.jungledualframes.Utility.CropScreenPrisma;
import com.selrirex.jungledualframes.Utility.Shared;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.ContentServer;

/** MainActivity's seven tabs: each shows its list (from the content server where the code fetches one) and opens the screen its code names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabsTest {
    /**
     * The Robolectric application the activities run in; the tests read string resources (URLs,
     * expected titles) and the connectivity service from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before any activity is built, because MainActivity's list loads and the tests' own
        // httpGet/httpPost calls both go to this server.
        ContentServer.start();
        // A list load still running from an earlier test would refill the lists cleared below.
        Background.awaitTasks();
        // Picasso (the prisma tab) gets its context from this provider, which a merged manifest would declare.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The lists are statics that load once per process; each test loads them afresh.
        Shared.trending_frame_list.clear();
        // An empty cat_list lets the categories test wait for exactly the served count and the
        // offline test assert zero before Retry.
        Shared.cat_list.clear();
    }

    @Test
    public void framesTabListsTheLocalCategoriesAndOpensFrames() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = showTab(main, 0);
        // Twenty is a fixed row count: this tab shows local categories and fetches nothing, so no
        // server data is compared.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.double_frames), title(list, 0));
        Screens.save(main, "home_0_frames_effects");

        tapRow(list, 1);
        // Advancing the main looper four seconds runs work the tap posted with a delay, so the
        // started intent exists when next() reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(FrameActivity.class.getName(), next(main).getComponent().getClassName());
        // The second row stores its file prefix in Shared.str_cat_file_link; "df_" is what row 1
        // must set.
        assertEquals("df_", Shared.str_cat_file_link);
    }

    @Test
    public void trendingTabShowsTheServersTrendingListAndOpensItsEditor() throws Exception {
        // The expected list is fetched from the same URL the app uses, so names and count follow
        // the served JSON rather than fixed values.
        JSONArray served = new JSONObject(httpGet(context.getString(R.string.url_trending))).getJSONArray("category");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = showTab(main, 1);
        // The trending list loads in the background, so the adapter can be null or partly filled
        // until the count matches the served array length.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == served.length());
        for (int i = 0; i < served.length(); i++) {
            // Index-by-index comparison proves the static list keeps the server's order, e.g.
            // served item 2's image_name is the third list entry's name.
            assertEquals(served.getJSONObject(i).getString("image_name"), Shared.trending_frame_list.get(i).getStr_TrendName());
        }
        assertEquals(served.getJSONObject(0).getString("image_name"), title(list, 0));
        // The screenshot waits for the first thumbnail so the saved picture shows the loaded image
        // instead of an empty cell.
        waitForImage(list, 0);
        Screens.save(main, "home_1_trending");

        // Position 0 is an "S" frame: SingleFrameLandActivity with the served frame.
        tapRow(list, 0);
        assertEquals(SingleFrameLandActivity.class.getName(), next(main).getComponent().getClassName());
        // The tap copies the row's frame_path into Shared.str_cat_frame_link, which the started
        // editor reads.
        assertEquals(served.getJSONObject(0).getString("frame_path"), Shared.str_cat_frame_link);
    }

    @Test
    public void newFramesTabOpensNewFrameActivityAtOnceAndOnTap() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pages beside the shown one have already started their screens; draining them here makes
        // the next read return the intent started when page 2 is made.
        drain(main);
        RecyclerView list = showTab(main, 2);
        // BillingService() in onCreateView starts the frame screen as soon as the page is made.
        assertEquals(NewFrameActivity.class.getName(), next(main).getComponent().getClassName());
        // The row count equals Shared.new_list_resource's size, so this tab is fed from that
        // static list and not from the server.
        assertEquals(Shared.new_list_resource.size(), list.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.new_reality), title(list, 0));
        Screens.save(main, "home_2_new_frames");

        // The intent queued by making the page was read above, but other pages may have added
        // more; draining again leaves only the tap's intent.
        drain(main);
        tapRow(list, 1);
        assertEquals(NewFrameActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals("mp_", Shared.str_cat_file_link);
    }

    @Test
    public void prismaTabOpensTheCropScreenWithTheStyleName() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = showTab(main, 3);
        // Fifty-six is the fixed number of prisma styles; the first image is awaited because
        // Picasso loads it asynchronously.
        assertEquals(56, list.getAdapter().getItemCount());
        waitForImage(list, 0);
        Screens.save(main, "home_3_prisma");

        drain(main);
        tapRow(list, 0);
        Intent crop = next(main);
        assertEquals(CropScreenPrisma.class.getName(), crop.getComponent().getClassName());
        // The crop screen receives the style's name in the "img_name" extra; row 0 carries
        // "o01_style2_opr1".
        assertEquals("o01_style2_opr1", crop.getStringExtra("img_name"));
    }

    @Test
    public void suitPhotoTabOpensSuitPhotoActivity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drain(main);
        RecyclerView list = showTab(main, 4);
        // As with the new-frames tab, building this page starts SuitPhotoActivity at once, before
        // any tap.
        assertEquals(SuitPhotoActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.wedding_couple), title(list, 0));
        Screens.save(main, "home_4_suit_photo");

        drain(main);
        tapRow(list, 1);
        assertEquals(SuitPhotoActivity.class.getName(), next(main).getComponent().getClassName());
        // Row 1 sets the "cp_" prefix; SuitPhotoActivity reads Shared.str_cat_file_link to choose
        // its frames.
        assertEquals("cp_", Shared.str_cat_file_link);
    }

    @Test
    public void categoriesTabShowsTheServersSuitCategories() throws Exception {
        JSONArray served = new JSONObject(httpGet(context.getString(R.string.url_suitphoto))).getJSONArray("category");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity loads Shared.cat_list from url_suitphoto; the tab shows it.
        waitUntil(() -> Shared.cat_list.size() == served.length());
        RecyclerView list = showTab(main, 5);
        assertEquals(served.length(), list.getAdapter().getItemCount());
        assertEquals(served.getJSONObject(0).getString("name"), title(list, 0));
        waitForImage(list, 0);
        Screens.save(main, "home_5_categories");

        // A category ("Police Suits": ps_, seven frames) lists its suit frames; a frame opens its editor.
        drain(main);
        tapRow(list, 1);
        Intent suitIntent = next(main);
        assertEquals(SuitPhotoActivity.class.getName(), suitIntent.getComponent().getClassName());
        assertEquals("ps_", Shared.str_cat_file_link);
        // The category screen is built from the captured intent to check that its frame list has
        // the row's served frames_count entries.
        SuitPhotoActivity suits = Robolectric.buildActivity(SuitPhotoActivity.class, suitIntent).setup().get();
        RecyclerView frames = suits.findViewById(R.id.recycler_view);
        assertEquals(served.getJSONObject(1).getInt("frames_count"), frames.getAdapter().getItemCount());
        waitForImage(frames, 0);
        Screens.save(suits, "home_5_categories_suits");
        // The click goes to the first row's rlFrame child, not to the row view, and the editor it
        // starts is read from the category screen's shadow.
        frames.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlFrame).performClick();
        Intent editor = shadowOf(suits).getNextStartedActivity();
        assertEquals(SingleFrameLandActivity.class.getName(), editor.getComponent().getClassName());
        // Building the editor and waiting for its frame checks that the served frame path actually
        // loads.
        TestSupport.waitForFrame(Robolectric.buildActivity(SingleFrameLandActivity.class, editor).setup().get());

        // The other categories list their frames too, in the row layout that their display id picks.
        for (int row = 2; row < served.length(); row++) {
            // Each tap's intent is read at once by next(main), so every later category in the
            // served list is opened in turn with an empty queue.
            tapRow(list, row);
            suits = Robolectric.buildActivity(SuitPhotoActivity.class, next(main)).setup().get();
            frames = suits.findViewById(R.id.recycler_view);
            assertEquals(served.getJSONObject(row).getInt("frames_count"), frames.getAdapter().getItemCount());
            waitForImage(frames, 0);
        }
    }

    @Test
    public void videosTabShowsTheServersVideoFeedAndOpensThePlayer() throws Exception {
        // The video feed is a POST with these form fields; the test asks for the same first ten
        // rows the fragment shows.
        JSONArray served = new JSONArray(httpPost(context.getString(R.string.SERVER_PATH), "&value=getValue_video&limitstart=0&limitend=10"));
        assertTrue(served.length() > 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = showTab(main, 6);
        // From four videos on, the fragment puts an ad slot at index 4.
        int rows = served.length() > 3 ? served.length() + 1 : served.length();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // Robolectric decodes no video frames, so the rows keep their spinner instead of a thumbnail.
        Screens.save(main, "home_6_videos");

        drain(main);
        tapRow(list, 0);
        Intent player = next(main);
        assertEquals(VideoPlayerCameraOnline.class.getName(), player.getComponent().getClassName());
        // The player's "share_vid" extra is SERVER_PATH_IMAGE, the download script path and row
        // 0's fld_video_path joined into one URL.
        assertEquals(context.getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/download_camera.php?filename="
                + served.getJSONObject(0).getString("fld_video_path"), player.getStringExtra("share_vid"));
    }

    /** Offline: the retry snackbar, the no-connection text on the trending tab, an alert instead of a screen on a tap; Retry once online loads the categories. */
    @Test
    public void offlineShowsSnackbarTextAndAlert() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that connectivity can be restored before Retry at the
        // end.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the snackbar MainActivity shows on a missing connection be laid out before
        // its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snack = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(context.getString(R.string.no_internet_connection), snack.getText().toString());

        drain(main);
        tapRow(showTab(main, 0), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals(context.getString(R.string.no_internet_text), shadowOf(alert).getMessage().toString());
        // A null next intent confirms that offline the tap shows the alert and starts nothing.
        assertNull(next(main));
        alert.dismiss();

        RecyclerView trending = showTab(main, 1);
        // Offline the trending page never gets an adapter; its no-connection text sits two parents
        // above the RecyclerView.
        assertNull(trending.getAdapter());
        View noConnection = ((View) trending.getParent().getParent()).findViewById(R.id.noconnectionText_id);
        assertEquals(View.VISIBLE, noConnection.getVisibility());
        Screens.save(main, "home_offline");

        assertEquals(0, Shared.cat_list.size());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is restored before Retry is clicked, so the category reload it triggers can
        // reach the server.
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        int served = new JSONObject(httpGet(context.getString(R.string.url_suitphoto))).getJSONArray("category").length();
        waitUntil(() -> Shared.cat_list.size() == served);
    }

    /** Trending's list loads once per process; a page made again (after paging away) shows it again. */
    @Test
    public void trendingPageMadeAgainShowsTheLoadedList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView first = showTab(main, 1);
        waitUntil(() -> first.getAdapter() != null && first.getAdapter().getItemCount() > 0);
        int loaded = Shared.trending_frame_list.size();
        // Moving to tab 4 lets the pager drop the pages far from it, page 1 among them, so
        // selecting tab 1 again builds a new page and view.
        showTab(main, 4);
        RecyclerView again = showTab(main, 1);
        assertTrue(again != first);
        assertNotNull(again.getAdapter());
        // The rebuilt page shows Shared.trending_frame_list as already loaded, so its count equals
        // the size recorded before paging away.
        assertEquals(loaded, again.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the tab, as a user does, and returns its page's list. */
    private static RecyclerView showTab(MainActivity main, int position) {
        TabLayout tabs = main.findViewById(R.id.tablayout);
        tabs.getTabAt(position).select();
        // The pager scrolls to the page over the next frames (each frame's draw calls computeScroll,
        // which Robolectric does not draw); at the end it drops the pages far from it.
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Sixty frames of 16 ms give the scroll about a second to reach the selected page and
        // settle.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which is
        // how the selected page's fragment is found.
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return page.getView().findViewById(R.id.recycler_view);
    }

    private static String title(RecyclerView list, int position) {
        // The row must already be laid out; a position off screen has no view holder and the call
        // fails.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title_imgeOne)).getText().toString();
    }

    private static void waitForImage(RecyclerView list, int position) throws Exception {
        // Polls until Picasso or the list's loader has set a drawable on the row's imageOne.
        waitUntil(() -> ((ImageView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageOne)).getDrawable() != null);
    }

    private static Intent next(MainActivity main) {
        // Reading the next started intent removes it from the shadow's queue; null means none is
        // left.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void drain(MainActivity main) {
        // The loop body is empty because every call to next() removes one intent; it stops when
        // the queue is empty.
        while (next(main) != null) {
            // the pages made beside the tab start their screens at once (BillingService)
        }
    }
}

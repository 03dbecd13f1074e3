/*
 * Robolectric tests of the user's gallery screen against ContentServer. The public feed fragment
 * stays empty until a simulated pull-down triggers its refresh, after which each visible row is
 * checked against its FeedItems entry. The saved tab is checked against a JPEG the test writes
 * into Pictures/JPFD, and a tap there followed by a tab switch must start nothing. The delete test
 * publishes a picture with FeedsTest.publish, finds its row by id, and compares the server's
 * public list before and after pressing Delete in the preview. Helpers drive the swipe gesture,
 * read private fields by reflection and query the server directly.
 */
package com.selrirex.jungledualframes;

import static com.selrirex.jungledualframes.FeedsTest.publish;
import static com.selrirex.jungledualframes.FeedsTest.waitForPictures;
import static com.selrirex.jungledualframes.TestSupport.fragment;
import static com.selrirex.jungledualframes.TestSupport.httpPost;
import static com.selrirex.jungledualframes.TestSupport.picture;
import static com.selrirex.jungledualframes.TestSupport.tapRow;
import static com.selrirex.jungledualframes.TestSupport.waitUntil;
import static com.selrirex.jungledualframes.TestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selrirex.jungledualframes.Fragments.PublicFeedFragment;
import com.selrirex.jungledualframes.Trending.FeedItems;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubserver.ContentServer;

/**
 * The user's gallery (UserSavedGallaryActivity): the public pictures list with pull-to-refresh, deleting
 * one's own picture, and the saved-pictures tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublicGalleryTest {

    @Before
    public void startServer() {
        // Started before every test, since both the gallery's requests and the helpers' direct
        // posts go to it.
        ContentServer.start();
    }

    /** The public list is empty until pulled down; then it shows the user's uploads with their review state. The Saved tab lists the saved files. */
    @Test
    public void pullToRefreshListsOnesPublicPictures() throws Exception {
        UserSavedGallaryActivity gallery = openGallery();
        PublicFeedFragment pictures = fragment(gallery, PublicFeedFragment.class);
        assertTrue(pictures.user_frame_list.isEmpty());
        pullDown(pictures.getView());
        // The adapter is created only by the refresh, so a non-null adapter marks the pull-down's
        // result as loaded.
        waitUntil(() -> pictures.mAdapter != null);
        RecyclerView list = pictures.getView().findViewById(R.id.recycler_view);
        waitForPictures(pictures.getView());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each visible child is mapped through its adapter position, so a row is checked
            // against its own item even when the list is scrolled.
            FeedItems item = pictures.user_frame_list.get(list.getChildAdapterPosition(list.getChildAt(i)));
            assertEquals("0", item.get_user_id());
            TextView state = list.getChildAt(i).findViewById(R.id.title_imgeOne);
            // Status "1" must read "Approved"; any other status must read "In review".
            assertEquals("1".equals(item.get_status()) ? "Approved" : "In review", state.getText().toString());
        }
        Screens.save(gallery, "gallery_01_public_pictures");

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JPFD/IMG_20240101_120000.jpg");
        // The JPEG is written before the Saved tab is chosen, so the tab lists it when it loads.
        writeJpeg(picture(240, 180, Color.rgb(230, 120, 30)), saved);
        ((BottomNavigationView) gallery.findViewById(R.id.BottomNavigation)).setSelectedItemId(R.id.bbn_item1);
        // Runs the fragment switch that selecting the tab posted.
        ShadowLooper.idleMainLooper();
        SaveGalleryActivity savedTab = fragment(gallery, SaveGalleryActivity.class);
        RecyclerView savedList = savedTab.getView().findViewById(R.id.recycler_view);
        // Waits until the first saved row has its picture loaded, not only until the row exists.
        waitUntil(() -> savedList.getChildCount() > 0
                && ((android.widget.ImageView) savedList.getChildAt(0).findViewById(R.id.imageOne)).getDrawable() != null);
        // If the list has no adapter, the saved path is compared with null and the test fails.
        assertEquals(saved.getPath(), savedList.getAdapter() == null ? null : savedTabPath(savedTab));
        Screens.save(gallery, "gallery_02_saved_pictures");

        // A picture tapped, then the other tab chosen before the share screen's 1 s wait ends: nothing opens.
        tapRow(savedList, 0);
        // Lets the tap's background work finish and its posted callbacks run, leaving the delayed
        // start pending.
        Background.awaitTasks();
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) gallery.findViewById(R.id.BottomNavigation)).setSelectedItemId(R.id.bbn_item2);
        // Advances the clock 1000 ms, past the share screen's wait, so a start that was not
        // cancelled would have happened.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    /**
     * One's own published picture: tapped in the public list, its preview offers Delete, and the server no longer
     * lists it; a second Delete fails.
     */
    @Test
    public void deleteOnesOwnPicture() throws Exception {
        // publish returns the new picture's server id, used to find its row and check the server's
        // list.
        String id = publish(ContentServer.BASE + "/APPDeveloper/Jungle/Dual/frame_2.png", "D", "true", Color.rgb(90, 40, 160));
        UserSavedGallaryActivity gallery = openGallery();
        PublicFeedFragment pictures = fragment(gallery, PublicFeedFragment.class);
        pullDown(pictures.getView());
        waitUntil(() -> pictures.mAdapter != null);
        int position = 0;
        // Linear search by id; if the picture is missing, get throws and the test fails.
        while (!id.equals(pictures.user_frame_list.get(position).get_id())) {
            position++;
        }
        tapRow(pictures.getView().findViewById(R.id.recycler_view), position);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), intent.getComponent().getClassName());
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        TextView delete = preview.findViewById(R.id.btn_report);
        assertEquals("Delete", delete.getText().toString());
        // Own pictures hide Apply and Show more; only Delete is offered.
        assertEquals(View.GONE, preview.findViewById(R.id.apply_btn).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.btn_show_more).getVisibility());
        waitUntil(() -> ((android.widget.ImageView) preview.findViewById(R.id.frame_view)).getDrawable() != null);
        Screens.save(preview, "gallery_03_own_picture");

        // Ids are matched with their quotes, so id 1 is not found inside 12: publicGalleryIds
        // wraps each id the same way.
        assertTrue(publicGalleryIds().contains("\"" + id + "\""));
        delete.performClick();
        assertEquals("Delete", delete.getText().toString()); // the loading text shows in its own view
        waitUntil(preview::isFinishing);
        assertEquals("Delete image successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(publicGalleryIds().contains("\"" + id + "\""));

        // Deleted again, the picture already gone on the server: a failure toast, and the preview stays open.
        PreviewImageActivity again = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        again.findViewById(R.id.btn_report).performClick();
        // The loading view rel_ad going away marks the delete request as finished.
        waitUntil(() -> again.findViewById(R.id.rel_ad).getVisibility() == View.GONE);
        assertEquals("Could not delete image", ShadowToast.getTextOfLatestToast());
        // A failed delete leaves the preview open.
        assertFalse(again.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** VideoPlayerCamera starts it with a plain intent (its "No" after a camera video upload). */
    static UserSavedGallaryActivity openGallery() {
        // No extras are set, matching the way VideoPlayerCamera opens the gallery.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSavedGallaryActivity.class);
        return Robolectric.buildActivity(UserSavedGallaryActivity.class, intent).setup().get();
    }

    /**
     * A finger pulls the list down from its top and lets go: the spinner starts. The layout calls its
     * refresh listener when the spinner's animation ends, which Robolectric does not run, so the test
     * calls that listener then.
     */
    static void pullDown(View screen) throws Exception {
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swipe_refresh_layout);
        // The gesture runs down the middle of the layout, from y 10 to y 400.
        float x = refresh.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Twenty moves of 20 pixels each, with event times rising alongside, form a steady drag
        // the layout reads as a pull.
        for (int y = 20; y <= 400; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 400, 0));
        // The spinner must be running already, which proves the gesture was taken as a pull.
        assertTrue(refresh.isRefreshing());
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /**
     * Returns the first path in the saved tab's private images list; an empty list makes get
     * throw.
     */
    static String savedTabPath(SaveGalleryActivity tab) throws Exception {
        java.lang.reflect.Field f = SaveGalleryActivity.class.getDeclaredField("images");
        f.setAccessible(true);
        return (String) ((java.util.List<?>) f.get(tab)).get(0);
    }

    static String publicGalleryIds() throws Exception {
        // Posts the same public-gallery query the app uses for user 0 and reads the JSON rows it
        // returns.
        JSONArray rows = new JSONArray(httpPost(ContentServer.BASE + "/jungleapi/index.php", "value=getValue_public_gallery&user_id=0"));
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            // Each fld_id is wrapped in double quotes so callers can match a whole id with
            // contains.
            ids.append('"').append(rows.getJSONObject(i).getString("fld_id")).append('"');
        }
        return ids.toString();
    }
}

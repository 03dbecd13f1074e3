package com.selrirex.jungledualframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selrirex.jungledualframes.Fragments.CategoryFragmentResource;
import com.selrirex.jungledualframes.Fragments.NewFragmentResource;
import com.selrirex.jungledualframes.Utility.Shared;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.ContentServer;

/** Frame lists and frame editors: pick a frame, put photos in it, decorate, save, share, publish. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class FrameEditorsTest {

    private Application app;

    @Before
    public void setUp() {
        ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        // The system creates the content providers of the manifest; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Shared.LockedShow = false;
        Shared.holy_layout = "";
    }

    /** Job 1: a category's frames and a new frame open their editors, which show the server's frame. */
    @Test
    public void categoryAndNewFramesOpenEditorsWithServerFrame() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = fragment(main, CategoryFragmentResource.class).getView().findViewById(R.id.recycler_view);
        tapItem(categories, 1); // "Double frames 2020": df_ frames from url_edt_frame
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
        tapItem(newCategories, 8);
        Intent newFramesIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewFrameActivity.class.getName(), newFramesIntent.getComponent().getClassName());
        assertEquals("af_", Shared.str_cat_file_link);

        NewFrameActivity newFrames = Robolectric.buildActivity(NewFrameActivity.class, newFramesIntent).setup().get();
        RecyclerView newGrid = newFrames.findViewById(R.id.recycler_view);
        waitForThumbnails(newGrid);
        Screens.save(newFrames, "frames_03_new_frames_list");
        tapItem(newGrid, 1);
        Intent singleIntent = shadowOf(newFrames).getNextStartedActivity();
        assertEquals(SingleFrameLandActivity.class.getName(), singleIntent.getComponent().getClassName());

        SingleFrameLandActivity single = Robolectric.buildActivity(SingleFrameLandActivity.class, singleIntent).setup().get();
        waitForFrame(single);
        assertTrue(Shared.str_cat_frame_link.endsWith("/PhotoLab/af_2.png"));
        Screens.save(single, "frames_04_single_editor_server_frame");
    }

    // ------------------------------------------------------------------ helpers

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in MainActivity");
    }

    /** Waits (running the main looper) until the frame image from the server is in the editor. */
    private static void waitForFrame(Activity editor) {
        ImageView frame = editor.findViewById(R.id.frame_view);
        View frameArea = editor.findViewById(R.id.image_layout);
        waitUntil(() -> frame.getDrawable() != null && frameArea.getVisibility() == View.VISIBLE);
    }

    /** Waits until the list is built and its first row shows its sample image. */
    private static void waitForThumbnails(RecyclerView list) {
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.imageOne)).getDrawable() != null);
    }

    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    /** A tap (down, up) in the middle of the list's row at position, as a finger gives it. */
    private static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}

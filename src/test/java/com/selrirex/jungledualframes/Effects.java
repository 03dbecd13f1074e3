/*
 * Shared helpers for the editor tests. They reset app state and build a synthetic photo file. They
 * answer the Pix picker with that file and walk from MainActivity's tabs or grids to the screen
 * under test, returning the intent it started. Robolectric records started activities instead of
 * launching them, so each step consumes the next recorded intent and checks its class. Tests then
 * build the target activity from that intent themselves. saveAndShare closes each flow by checking
 * the file whose path the app stored in shared preferences and the send intent ShareBarActivity
 * builds for it. Helpers that wait use TestSupport.waitUntil because server loads finish in the
 * background.
 */
package com.selrirex.jungledualframes;

import static com.selrirex.jungledualframes.TestSupport.row;
import static com.selrirex.jungledualframes.TestSupport.tapRow;
import static com.selrirex.jungledualframes.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fxn.pix.Pix;
import com.squareup.picasso.PicassoProvider;
import com.selrirex.jungledualframes.Category.CategoryResourceItems;
import com.selrirex.jungledualframes.Fragments.JungleFragment;
import com.selrirex.jungledualframes.Fragments.NewFragmentResource;
import com.selrirex.jungledualframes.Fragments.TrendingFragment;
import com.selrirex.jungledualframes.Trending.TrendingItems;
import com.selrirex.jungledualframes.Utility.Shared;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ContentServer;

import java.io.File;
import java.util.ArrayList;

/** Helpers for the photo-effect tests: a made photo, the picker's answer, the screens they lead to. */
final class Effects {
    private Effects() {
    }

    /**
     * What a fresh start of the app has: the server, the permissions the user grants on the main
     * screen, and Picasso's provider (declared in the manifest; Robolectric does not create it).
     */
    static Application start() {
        // The stub server must be running before any screen asks for lists or frames.
        ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without this provider instance, the app's Picasso calls would find no context to
        // initialise from.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return app;
    }

    /** Writes a 800x600 JPEG (sky, ground and a sun) under the app's Pictures dir and returns its path. */
    static String photo(String name, int sky) throws Exception {
        // The layout gives fixed colour regions: sky everywhere, ground from y 380 down, a sun of
        // radius 150 at (400,260). Tests can sample a point and know its original colour.
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(sky);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(60, 140, 60));
        c.drawRect(0, 380, 800, 600, p);
        p.setColor(Color.rgb(250, 200, 40));
        c.drawCircle(400, 260, 150, p);
        // TestSupport.photoFile writes the bitmap; only the absolute path goes back into the
        // picker result.
        return TestSupport.photoFile(name + ".jpg", b).getAbsolutePath();
    }

    /** The screen's bottom bar (R.id.BottomNavigation); its children are its items. */
    static ViewGroup bottomNavigation(Activity screen) {
        // Cast to ViewGroup so tests can reach items by index with getChildAt.
        return (ViewGroup) screen.findViewById(R.id.BottomNavigation);
    }

    /** True once the screen's ImageView with the id has a picture. */
    static boolean shows(Activity screen, int imageViewId) {
        // Assumes the id belongs to an ImageView; any other view type throws ClassCastException.
        return ((ImageView) screen.findViewById(imageViewId)).getDrawable() != null;
    }

    /** Answers the Pix picker that the activity just started with the given photo. */
    static void pick(Activity activity, String path) {
        // Consumes the activity's next recorded start, so it must be the picker. An earlier
        // unconsumed start makes this check fail.
        Intent request = shadowOf(activity).getNextStartedActivity();
        if (request == null || !Pix.class.getName().equals(request.getComponent().getClassName())) {
            throw new AssertionError("the picker was not started: " + request);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        // The result carries a one-element list under Pix.IMAGE_RESULTS, delivered to the
        // activity's onActivityResult.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, paths));
    }

    /**
     * Like pick, with the lifecycle of a real return from the picker screen: the screen is paused
     * and stopped while the picker shows, gets the result, then restarts and resumes.
     */
    static void pickReturning(ActivityController<? extends Activity> screen, String path) {
        // The screen must be resumed beforehand, since pause and stop are applied to its current
        // state.
        screen.pause().stop();
        pick(screen.get(), path);
        // Restart and resume after the result mirror a return from a full-screen picker, so code
        // run in onResume sees the photo.
        screen.restart().resume();
    }

    /**
     * Opens ShareBarActivity with the intent an editor started, saves its PNG, checks that it shows
     * the saved picture (bm_share) and shares it with the first share button; returns the file.
     */
    static File saveAndShare(Intent shareBar, String png) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The editor is expected to have written the saved file's path under the bm_share
        // preference before it starts the share bar.
        File saved = new File(Shared.SharedPrefrenceGetValues(context, "bm_share"));
        // A missing or empty file fails here, before the share screen is built.
        if (!saved.isFile() || saved.length() == 0) {
            throw new AssertionError("nothing saved at " + saved);
        }
        ShareBarActivity share = Robolectric.buildActivity(ShareBarActivity.class, shareBar).setup().get();
        waitUntil("the shared picture", () -> ((ImageView) share.findViewById(R.id.share_image)).getDrawable() != null);
        Screens.save(share, png);
        // The WhatsApp button is the first share button. Its started intent is a chooser wrapping
        // the real send intent under EXTRA_INTENT.
        share.findViewById(R.id.btn_whatsapp).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The send must be ACTION_SEND with a stream Uri equal to a file Uri of exactly the saved
        // path.
        if (!Intent.ACTION_SEND.equals(send.getAction())
                || !Uri.fromFile(saved).equals(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            throw new AssertionError("not shared: " + send);
        }
        return saved;
    }

    /**
     * The app's start for the trending screens: MainActivity, its "Trending" tab filled from the
     * server, a tap on the first row of the given category; returns the intent of the screen it opens.
     */
    static Intent fromTrending(String category, Class<?> screen) throws Exception {
        // A fresh start of the app: the tab loads its list only while the static list is empty.
        Shared.trending_frame_list.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 holds TrendingFragment; tabList waits until its list has rows.
        RecyclerView list = tabList(main, 1, TrendingFragment.class);
        int position = -1;
        // Picks the first item whose category matches, ignoring case. Position stays -1 when no
        // item matches.
        for (int i = 0; i < Shared.trending_frame_list.size() && position < 0; i++) {
            TrendingItems item = Shared.trending_frame_list.get(i);
            if (item != null && category.equalsIgnoreCase(item.getStr_TrenCat())) {
                position = i;
            }
        }
        View row = row(list, position);
        Screens.save(main, "main_trending");
        // The screenshot is taken before the tap so it shows the filled trending list.
        row.performClick();
        // started() drains every start MainActivity made and keeps the one for the requested
        // screen.
        return started(main, screen);
    }

    /**
     * The app's start for the new frames: MainActivity's "New frames" tab, a tap on the category
     * with the file prefix; returns its NewFrameActivity once the frame grid has rows.
     */
    static NewFrameActivity newFrames(String fileLink) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 2 holds NewFragmentResource. Its list is the shared new_list_resource, matched here
        // on the exact file prefix.
        RecyclerView list = tabList(main, 2, NewFragmentResource.class);
        int position = -1;
        for (int i = 0; i < Shared.new_list_resource.size() && position < 0; i++) {
            CategoryResourceItems item = Shared.new_list_resource.get(i);
            if (item != null && fileLink.equals(item.getStr_CatFileLink())) {
                position = i;
            }
        }
        tapRow(list, position);
        // The NewFrameActivity that the fragment may open on creation is skipped only because
        // started keeps the last match. That match follows this tap.
        NewFrameActivity frames = Robolectric.buildActivity(NewFrameActivity.class, started(main, NewFrameActivity.class)).setup().get();
        RecyclerView grid = frames.findViewById(R.id.recycler_view);
        // Returns only once the grid has at least one frame, so callers can tap rows at once.
        waitUntil("the frames of " + fileLink, () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        return frames;
    }

    /** Main grid -> More options -> Wallpapers -> the "Jungle" tab's frame at the position; returns the editor's intent. */
    static Intent fromWallpapers(int position) throws Exception {
        // Row 0 of the main grid's More options path leads to WallpaperActivity.
        WallpaperActivity walls = TestSupport.openRow(0, WallpaperActivity.class);
        RecyclerView list = TestSupport.fragment(walls, JungleFragment.class).getView().findViewById(R.id.recycler_view);
        // Waits until the list has more than position items, so the requested row exists. For
        // example position 0 needs at least one.
        waitUntil("the wallpapers", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        row(list, position).performClick();
        return next(walls, WallpaperEditorActivity.class);
    }

    /** Shows MainActivity's tab and returns the list of its fragment once the list has rows. */
    static RecyclerView tabList(MainActivity main, int tab, Class<? extends Fragment> fragment) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // The fragment's view may not exist until the pager has created the page, so list() is
        // re-queried on every poll.
        waitUntil("the tab's list", () -> list(main, fragment) != null && list(main, fragment).getAdapter() != null
                && list(main, fragment).getAdapter().getItemCount() > 0);
        return list(main, fragment);
    }

    /**
     * The screen a tap on the main screen opened. Other tabs may have started screens of their
     * own meanwhile (NewFragmentResource opens NewFrameActivity as soon as it is created).
     */
    static Intent started(MainActivity main, Class<?> screen) {
        Intent intent = null;
        // Drains all recorded starts and keeps the last one naming the screen. For example with
        // NewFrameActivity then FrameActivity queued, asking for FrameActivity returns the second,
        // and both are consumed.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            if (screen.getName().equals(i.getComponent().getClassName())) {
                intent = i;
            }
        }
        return check(intent, screen);
    }

    /**
     * Returns the recycler_view of the first fragment of the type whose view exists, or null while
     * none has one yet.
     */
    private static RecyclerView list(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    /** Waits until background work has started the given screen (from any context) and returns its intent. */
    static Intent waitForStart(Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent in place so next() can consume and check it afterwards.
        waitUntil(screen.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        return next(app, screen);
    }

    /** The next started activity, checked to be the given screen. */
    static Intent next(Activity activity, Class<?> screen) {
        // Runs pending main-thread messages first, so a start posted by a click handler is
        // recorded before it is read.
        ShadowLooper.idleMainLooper(); // e.g. a dialog button's click arrives as a message
        return check(shadowOf(activity).getNextStartedActivity(), screen);
    }

    /**
     * Same check for starts recorded on the application, which background work uses. Unlike the
     * activity version it does not idle the looper, because waitForStart has already waited.
     */
    static Intent next(Application app, Class<?> screen) {
        return check(shadowOf(app).getNextStartedActivity(), screen);
    }

    private static Intent check(Intent intent, Class<?> screen) {
        // A null intent or one for another class fails with both the expected screen and what was
        // found.
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " but got " + intent);
        }
        return intent;
    }
}

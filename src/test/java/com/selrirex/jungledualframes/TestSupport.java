/*
 * Shared helpers for the Robolectric tests. They include a polling wait that advances the paused
 * main looper while background threads and HTTP run, tap and click helpers for RecyclerView rows,
 * and navigation chains that build each next screen from the intent its predecessor recorded.
 * There are also plain HTTP calls to the test server, and single-colour pictures written as JPEGs
 * to MediaStore or to the app's files. Started activities are never launched, so every navigation
 * step reads getNextStartedActivity, which consumes the intent, and must read it exactly once.
 */
package com.selrirex.jungledualframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.Fragments.CategoryFragmentResource;
import com.selrirex.jungledualframes.activity.CropPhotoActivity;
import com.selrirex.jungledualframes.activity.GalleryActivity;
import com.selrirex.jungledualframes.activity.HomeActivity;
import com.selrirex.jungledualframes.activity.SplashScreenActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What several test classes need: waiting, tapping a list's row, the app's start, an editor's frame, asking the test server, photo files. */
final class TestSupport {
    private TestSupport() {
    }

    /** Like waitUntil(what, condition), for a condition the test's next lines make plain. */
    static void waitUntil(BooleanSupplier condition) {
        waitUntil("the condition", condition);
    }

    /**
     * Runs the main looper until the condition holds; background tasks and HTTP run meanwhile on
     * their own threads. The app's clock moves on a little each step, so delayed posts (e.g.
     * Picasso batching its results for 200 ms) run. Fails after 30 s.
     */
    static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is in real wall-clock time, not the app's clock, because the HTTP and
        // background work run in real time; 30000 ms is the 30 s limit.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Each step advances the app clock 20 ms and runs the tasks that are due, so a 200 ms
            // delayed post runs after about 10 steps.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The condition is checked after idling, so a condition already met returns after one
            // step. It is checked before the timeout, so a late success still passes.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The real sleep gives the other threads time. Without it, the loop would move the
                // app clock ahead much faster than the real work finishes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so the caller can still see it.
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted waiting for " + what, e);
            }
        }
    }

    /** Waits until the activity (or its background work) has started a screen and returns its intent. */
    static Intent waitForStartedActivity(Activity activity) {
        // The one-element array lets the lambda keep the popped intent. The pop consumes it, so it
        // cannot be read a second time.
        Intent[] next = new Intent[1];
        waitUntil("a screen started by " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The row at the position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Scrolling only requests a layout; the row's holder exists only after the looper runs
        // that layout, hence the wait.
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap (down, up) in the middle of the list's row at position, as RecyclerViewTouchListener sees it. */
    static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        View row = holder.itemView;
        // These give the centre of the row in the list's own coordinates, which is what
        // dispatchTouchEvent on the list expects. For example, a 200 px high row with its top at
        // 400 gets y = 500.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Down and up come 50 ms apart at the same point, which is well under the long-press
        // timeout, so this is a tap.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        // The events obtained from the pool are handed back once they have been dispatched.
        down.recycle();
        up.recycle();
        // Runs whatever the touch handling posted to the main looper, such as the row's click.
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the editor shows its frame (from the server) and its photo area. */
    static void waitForFrame(Activity editor) {
        ImageView frame = editor.findViewById(R.id.frame_view);
        View photoArea = editor.findViewById(R.id.image_layout);
        // Some editors have no image_layout; then only the frame's drawable is waited for.
        waitUntil("the frame", () -> frame.getDrawable() != null && (photoArea == null || photoArea.getVisibility() == View.VISIBLE));
    }

    /**
     * Picasso for this test's application: the system creates the content providers of the
     * manifest, Robolectric leaves that to the test; Picasso's singleton is dropped so it is built
     * again on this application.
     */
    static void picassoOnThisApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Picasso takes its context from this provider, so the provider must be created on this
        // test's application under the package's authority.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        // Clearing the private static singleton makes the next Picasso.get build a new instance on
        // the provider just set up, not one tied to an earlier test's application.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    /** The activity's fragment of the given type. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment that is an instance of the type, so a subclass also matches.
        // When none matches, an AssertionError is thrown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity.getClass().getSimpleName());
    }

    // ------------------------------------------------------------------ the app's start

    /** The main screen, once the lists it loads at start have arrived. */
    static MainActivity openMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for Background's tasks first, then idles so that whatever they posted to the main
        // looper runs.
        Background.awaitTasks();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps a cell of the main category grid; the grid navigates 4 s after the tap. */
    static void tapMainCell(MainActivity main, int cell) {
        CategoryFragmentResource grid = fragment(main, CategoryFragmentResource.class);
        tapRow(grid.getView().findViewById(R.id.recycler_view), cell);
        // Advances the app clock by the 4 s the grid waits, so the started intent is already
        // recorded when this returns.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
    }

    /** Main grid cell 6 -> MoreOptionActivity. */
    static MoreOptionActivity openMoreOptions() throws Exception {
        MainActivity main = openMain();
        tapMainCell(main, 6);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreOptionActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MoreOptionActivity.class, next).setup().get();
    }

    /** Main grid cell 6 -> MoreOptionActivity -> its row -> the screen the row opens. */
    static <T extends Activity> T openRow(int row, Class<T> screen) throws Exception {
        MoreOptionActivity more = openMoreOptions();
        // row scrolls the row into view and waits for its holder before the click.
        row(more.findViewById(R.id.recycler_view), row).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    // ------------------------------------------------------------------ the other version's start

    /** SplashScreenActivity, started by intent -> its countdown -> start button -> HomeActivity. */
    static HomeActivity openOtherHome() {
        Application app = RuntimeEnvironment.getApplication();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(app, SplashScreenActivity.class)).setup().get();
        // Five seconds of app clock end the countdown so the start button is shown. With the
        // permissions denied, the click would ask for them instead, and no Home intent would
        // follow.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        splash.findViewById(R.id.startButton).performClick();
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * Splash -> Home -> the tool button -> GalleryActivity -> a tap on its newest picture (and, where the
     * gallery asks for it, the crop screen's Crop); returns the intent of the editor the gallery starts.
     */
    static Intent pickNewestPhoto(int tool) {
        HomeActivity home = openOtherHome();
        home.findViewById(tool).performClick();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.galleryGridView);
        // Waiting for a non-empty adapter avoids tapping before the pictures are listed; row 0 is
        // taken as the newest.
        waitUntil("the gallery's pictures", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        row(grid, 0).findViewById(R.id.bucket_image).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        // Some tools go through CropPhotoActivity first. The test then presses Crop, hands the
        // crop's result back to the gallery, and reads the editor intent the gallery starts in
        // reply.
        if (next.getComponent().getClassName().equals(CropPhotoActivity.class.getName())) {
            CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, next).setup().get();
            // The Crop button is found by position: the container's first child, that child's
            // second child, then its second child, the one after Cancel.
            ViewGroup page = (ViewGroup) ((ViewGroup) crop.findViewById(R.id.container)).getChildAt(0);
            ((ViewGroup) page.getChildAt(1)).getChildAt(1).performClick(); // Cancel, Crop
            shadowOf(gallery).receiveResult(next, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
            next = shadowOf(gallery).getNextStartedActivity();
        }
        return next;
    }

    /** The screen the activity starts next, checked to be of the type, built from its intent. */
    static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        // Unlike tapTo, this waits, so it also works for screens that background work starts after
        // the triggering call has returned.
        Intent next = waitForStartedActivity(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Taps the view with the id; the screen it starts must be of the given type, which is built and returned. */
    static <T extends Activity> T tapTo(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        // Read at once: the click must start the screen synchronously, or next is null and the
        // assertion line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Puts the picture into the device's MediaStore (Robolectric's FakeMediaProvider) as a JPEG; returns its Uri. */
    static Uri insertPicture(String name, Bitmap picture) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Application app = RuntimeEnvironment.getApplication();
        // The insert creates the row and returns its Uri; the JPEG bytes are then written through
        // that Uri before it is returned.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return uri;
    }

    // ------------------------------------------------------------------ the test server

    /** The body of a GET of the URL. */
    static byte[] download(String url) throws IOException {
        // getInputStream throws an IOException for an HTTP error status, so a failed GET surfaces
        // as an exception, not as an error body.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The body of a GET of the URL, as text. */
    static String httpGet(String url) throws IOException {
        return new String(download(url), StandardCharsets.UTF_8);
    }

    /** The answer to a POST of the form (name=value&...) to the URL, as text. */
    static String httpPost(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput turns the request into a POST. The form is written and the stream closed
        // before the answer is read.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ------------------------------------------------------------------ pictures

    /** A picture of one colour. */
    static Bitmap picture(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** A picture of one colour with a circle (radius 120) of another in its middle. */
    static Bitmap picture(int width, int height, int colour, int circleColour) {
        Bitmap bitmap = picture(width, height, colour);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(circleColour);
        // The circle is centred; its radius of 120 spans 240 px, so in a 400x300 picture it leaves
        // 30 px above and below.
        new Canvas(bitmap).drawCircle(width / 2f, height / 2f, 120, paint);
        return bitmap;
    }

    /** Writes the picture as a JPEG file (its folder made first) and returns the file. */
    static File writeJpeg(Bitmap picture, File file) throws IOException {
        // The file must have a parent folder: a bare file name has no parent, and this line would
        // then throw.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** A photo on the device as the picker returns it: the picture as a JPEG in the app's Pictures folder. */
    static File photoFile(String fileName, Bitmap picture) throws IOException {
        // getExternalFilesDir points inside the app's own storage, so writing there needs no
        // storage permission.
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return writeJpeg(picture, new File(pictures, fileName));
    }

    /** The path of a 400x300 photo of one colour in the app's Pictures folder. */
    static String photoOfOneColour(String fileName, int colour) throws IOException {
        // For example, a call with "a.jpg" writes a 400x300 a.jpg filled with the colour into the
        // Pictures folder and returns that file's path.
        return photoFile(fileName, picture(400, 300, colour)).getPath();
    }
}

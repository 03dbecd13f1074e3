package com.selrirex.jungledualframes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.fxn.pix.Pix;
import com.selrirex.jungledualframes.Utility.Shared;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Helpers for the photo-effect tests: a made photo, the picker's answer, waiting for background work. */
final class Effects {
    private Effects() {
    }

    /** Writes a 800x600 JPEG (sky, ground and a sun) under the app's Pictures dir and returns its path. */
    static String photo(String name, int sky) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(sky);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(60, 140, 60));
        c.drawRect(0, 380, 800, 600, p);
        p.setColor(Color.rgb(250, 200, 40));
        c.drawCircle(400, 260, 150, p);
        File f = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f.getAbsolutePath();
    }

    /** Answers the Pix picker that the activity just started with the given photo. */
    static void pick(Activity activity, String path) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        if (request == null || !Pix.class.getName().equals(request.getComponent().getClassName())) {
            throw new AssertionError("the picker was not started: " + request);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, paths));
    }

    /** Runs the main looper until the condition holds (background tasks and HTTP run meanwhile). */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Opens ShareBarActivity with the intent an editor started, saves its PNG, checks that it shows
     * the saved picture (bm_share) and shares it with the first share button; returns the file.
     */
    static File saveAndShare(Intent shareBar, String png) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File saved = new File(Shared.SharedPrefrenceGetValues(context, "bm_share"));
        if (!saved.isFile() || saved.length() == 0) {
            throw new AssertionError("nothing saved at " + saved);
        }
        ShareBarActivity share = Robolectric.buildActivity(ShareBarActivity.class, shareBar).setup().get();
        waitUntil("the shared picture", () -> ((ImageView) share.findViewById(R.id.share_image)).getDrawable() != null);
        Screens.save(share, png);
        share.findViewById(R.id.btn_whatsapp).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        if (!Intent.ACTION_SEND.equals(send.getAction())
                || !Uri.fromFile(saved).equals(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            throw new AssertionError("not shared: " + send);
        }
        return saved;
    }

    /** Waits until background work has started the given screen (from any context) and returns its intent. */
    static Intent waitForStart(Class<?> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(screen.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        return next(app, screen);
    }

    /** The next started activity, checked to be the given screen. */
    static Intent next(Activity activity, Class<?> screen) {
        return check(shadowOf(activity).getNextStartedActivity(), screen);
    }

    static Intent next(Application app, Class<?> screen) {
        return check(shadowOf(app).getNextStartedActivity(), screen);
    }

    private static Intent check(Intent intent, Class<?> screen) {
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " but got " + intent);
        }
        return intent;
    }
}

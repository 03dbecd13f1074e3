/*
 * Renders an activity's or a dialog's decor view onto a bitmap and writes it as a PNG under
 * target/screens. Each public save first idles the main looper, so pending layout and posted work
 * show in the picture.
 */
package com.selrirex.jungledualframes;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Saves what an activity or a dialog shows as target/screens/NAME.png, for a person to look at. */
final class Screens {
    private Screens() {
    }

    static void save(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        save(activity.getWindow().getDecorView(), Color.TRANSPARENT, name);
    }

    /** The dialog's window over a dark backdrop, as the dimmed screen behind it. */
    static void save(Dialog dialog, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        save(dialog.getWindow().getDecorView(), Color.DKGRAY, name);
    }

    private static void save(View root, int backdrop, String name) throws Exception {
        // Math.max keeps the bitmap at least 1x1, because createBitmap rejects zero sizes; a view
        // that was never laid out gives a blank 1x1 file rather than an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backdrop);
        root.draw(canvas);
        File dir = new File("target/screens");
        // The mkdirs result is ignored because it is false when the folder already exists. Reusing
        // a name overwrites the earlier PNG.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

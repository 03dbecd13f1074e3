/*
 * Keeps one shared Bitmap in a static slot across screens; every method ignores its Context.
 * prepare and store both overwrite the slot. clear empties it unless it holds the very same object
 * passed in, compared by reference. get returns whatever is in the slot.
 */
package cache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Holds the picture last handed to an editor: callers prepare and clear it (dropping the one
 * before), then store the new picture, which the editor's segmentation reads.
 */
public final class SharedBitmapHolder {
    private static Bitmap held;

    private SharedBitmapHolder() {
    }

    /** Holds the given picture, or none, before a new hand-over. */
    public static void prepare(Context context, Bitmap bitmap) {
        held = bitmap;
    }

    /** Drops the held picture unless it is the given one. */
    public static void clear(Context context, Bitmap keep) {
        if (held != keep) held = null;
    }

    public static void store(Context context, Bitmap bitmap) {
        held = bitmap;
    }

    /** The picture stored last, or null after a clear. */
    public static Bitmap get() {
        return held;
    }
}

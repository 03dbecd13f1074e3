/*
 * Logs an uncaught exception under the screen's class name and then passes it on. Creating one
 * does not install it as the default handler.
 */
package utils;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception with the screen that was open, then hands it on to the handler that
 * was in place before the first CrashHandler.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final String screen;
    private final Thread.UncaughtExceptionHandler next;

    public CrashHandler(Activity activity) {
        screen = activity.getClass().getSimpleName();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping past an existing CrashHandler makes each new one chain to the original handler,
        // so a crash is logged once rather than once per screen.
        next = current instanceof CrashHandler ? ((CrashHandler) current).next : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "Crash in " + screen, throwable);
        if (next != null) next.uncaughtException(thread, throwable);
    }
}

// Stand-in for CrashReporter (com.balsikandar.crashreporter), written for this app: logs caught exceptions to logcat.
package com.balsikandar.crashreporter;

import android.util.Log;

public final class CrashReporter {
    private static final String TAG = "CrashReporter";

    private CrashReporter() {
    }

    public static void logException(Exception exception) {
        Log.e(TAG, "Logged exception", exception);
    }
}

/*
 * Asks a new ConnectionDetector on each call, so the answer reflects the moment of the call and
 * nothing is kept between calls.
 */
package utils;

import android.content.Context;

import com.selrirex.jungledualframes.Utility.ConnectionDetector;

/** Whether a network is connected now, as ConnectionDetector answers it. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isOnline(Context context) {
        return new ConnectionDetector(context).isConnectingToInternet();
    }
}

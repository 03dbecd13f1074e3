/*
 * Holds a Context and queries ConnectivityManager on every call to isConnectingToInternet. It
 * returns false rather than failing when the context, the service or the active network is
 * missing.
 */
package com.selrirex.jungledualframes.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether a network is connected at the moment of the call. Nothing is cached, so every
 * screen that asks gets a live answer.
 */
public class ConnectionDetector {

    private final Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    /**
     * True when the active network reports itself connected. No active network, or no
     * ConnectivityManager at all, counts as offline.
     */
    public boolean isConnectingToInternet() {
        // A detector built with a null context always reports offline.
        if (_context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // An active network that exists but is still connecting, or has dropped, gives false.
            return info != null && info.isConnected();
        }
        return false;
    }
}

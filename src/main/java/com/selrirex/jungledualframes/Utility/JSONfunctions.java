/*
 * Performs a blocking HTTP GET and parses the whole reply body as one JSON object. Every failure
 * becomes a null result plus a log line, and each call opens and closes its own connection.
 */
package com.selrirex.jungledualframes.Utility;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a JSON object from a list URL. The call blocks, so callers run it in doInBackground.
 */
public class JSONfunctions {

    private static final String TAG = "JSONfunctions";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    public JSONfunctions() {
    }

    /**
     * GETs url and parses the body as a JSONObject. Returns null when the request fails, the
     * server answers with a non-2xx status, or the body is not a JSON object; the loaders in
     * Shared then fail on getJSONArray and keep their lists as they were.
     */
    public JSONObject getJSONfromURL(String url, Context context) {
        HttpURLConnection conn = null;
        try {
            // Opening the connection sends nothing yet; getResponseCode below performs the request
            // and waits, bounded by the two timeouts.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            int code = conn.getResponseCode();
            // A 304 or a 404 gives null without the body being read.
            if (code < 200 || code >= 300) {
                Log.w(TAG, "HTTP " + code + " for " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are rejoined with '\n', which JSON treats as whitespace, so the parser sees
            // the body unchanged apart from line endings.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            Log.w(TAG, "Could not load " + url + ": " + e);
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

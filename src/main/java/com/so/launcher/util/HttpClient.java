package com.so.launcher.util;

import android.os.Bundle;

import java.io.InputStream;
import java.net.HttpURLConnection;

public final class HttpClient {

    private static final int TIMEOUT_MS = 15000;

    private HttpClient() {
    }

    /**
     * GETs the URL with the params as its query and returns the body as UTF-8 text, or null when the
     * request fails or the answer is not 2xx.
     */
    public static String request(String url, Bundle params) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) UrlUtils.buildUrl(url, params).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // Any answer outside 200 to 299 gives null without reading the body.
            if (code < 200 || code >= 300) {
                return null;
            }
            in = conn.getInputStream();
            // readText closes the stream itself; the second close in finally is ignored.
            return IoUtil.readText(in);
        } catch (Exception e) {
            // Any failure, a bad URL included, gives null.
            return null;
        } finally {
            IoUtil.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

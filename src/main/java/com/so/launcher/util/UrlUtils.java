package com.so.launcher.util;

import android.net.Uri;
import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Appends each param as an encoded key=value pair to the query of the base URL ("?" or "&" as the
     * base needs). Null values are sent as empty strings.
     */
    public static URL buildUrl(String baseUrl, Bundle params) throws MalformedURLException {
        StringBuilder url = new StringBuilder(baseUrl);
        if (params != null && !params.isEmpty()) {
            char sep = baseUrl.indexOf('?') < 0 ? '?' : (baseUrl.endsWith("?") || baseUrl.endsWith("&") ? 0 : '&');
            // Pairs follow the keySet's order.
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (sep != 0) {
                    url.append(sep);
                }
                url.append(Uri.encode(key)).append('=').append(Uri.encode(value == null ? "" : String.valueOf(value)));
                // Every pair after the first is joined with "&".
                sep = '&';
            }
        }
        return new URL(url.toString());
    }
}

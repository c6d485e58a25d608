package com.so.launcher.util;

import android.util.Log;

/** Debug log under the given tag. */
public final class Slog {

    private Slog() {
    }

    public static void d(String tag, String msg) {
        // Every call goes straight to Log.d; nothing here switches it off.
        Log.d(tag, msg);
    }
}

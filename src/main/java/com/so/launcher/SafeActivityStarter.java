package com.so.launcher;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Starts activities without letting a missing or refusing target crash the caller. */
public final class SafeActivityStarter {

    private SafeActivityStarter() {
    }

    /** Starts the activity; returns false, and logs, when it cannot be started. */
    public static boolean start(Context context, Intent intent) {
        // ActivityNotFoundException and SecurityException are both RuntimeExceptions, so a missing
        // or refusing target returns false here instead of throwing.
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Log.w("SafeActivityStarter", "cannot start " + intent, e);
            return false;
        }
    }
}

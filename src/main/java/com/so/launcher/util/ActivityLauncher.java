package com.so.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public final class ActivityLauncher {

    /** Workspace gesture codes (Workspace.onGesture and the double tap). */
    public static final int GESTURE_DOUBLE_TAP = 7;
    public static final int GESTURE_SHOVE_UP = 10;
    public static final int GESTURE_SHOVE_DOWN = 11;
    public static final int GESTURE_FLING_UP = 12;
    public static final int GESTURE_FLING_DOWN = 13;

    private ActivityLauncher() {
    }

    /** Splits a flag "pkg;cls;label;" into its parts: package, class, label. */
    public static String[] splitFlag(String flag) {
        // split drops trailing empty parts, so "pkg;cls;label;" gives 3 items. A flag with fewer
        // parts gives a shorter array.
        return flag.split(";");
    }

    /** Makes the status and navigation bars translucent (API 19 on), or opaque again. */
    public static void setTranslucentBars(Activity activity, boolean translucent) {
        // Both translucent flags exist from API 19 only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        if (translucent) {
            activity.getWindow().addFlags(flags);
        } else {
            activity.getWindow().clearFlags(flags);
        }
    }

    /**
     * Runs the action of a workspace gesture: an upward swipe opens the app drawer, a downward one the
     * notification shade. Other gestures have no action here.
     */
    public static void launchGestureAction(int gesture, Context context, Activity launcher, View workspace) {
        switch (gesture) {
            case GESTURE_SHOVE_UP:
            case GESTURE_FLING_UP:
                // setPackage limits the broadcast to this app.
                context.sendBroadcast(new Intent("com.so.launcher.ACTION_ALL_APPS").setPackage(context.getPackageName()));
                break;
            case GESTURE_SHOVE_DOWN:
            case GESTURE_FLING_DOWN:
                expandNotifications(context);
                break;
            default:
                break;
        }
    }

    private static void expandNotifications(Context context) {
        try {
            Object statusBar = context.getSystemService("statusbar");
            // The method is "expandNotificationsPanel" from API 17 and "expand" before that. A
            // null service throws here and is caught.
            statusBar.getClass().getMethod(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? "expandNotificationsPanel" : "expand")
                    .invoke(statusBar);
        } catch (Exception e) {
            // no status bar service, or the method is hidden on this system
        }
    }
}

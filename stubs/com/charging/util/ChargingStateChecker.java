// Stand-in for the charging library's state helper (com.charging.util.ChargingStateChecker).
package com.charging.util;

import android.app.Activity;
import android.content.Context;

public class ChargingStateChecker {
    /** A window shown from outside an activity (e.g. over the charging screen) must be a system alert. */
    public static boolean shouldUseSystemAlert(Context context) {
        return !(context instanceof Activity);
    }
}

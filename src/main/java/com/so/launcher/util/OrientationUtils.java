package com.so.launcher.util;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.so.launcher.R;
import com.so.launcher.setting.prefs.LauncherPreferences;

public final class OrientationUtils {

    private OrientationUtils() {
    }

    /**
     * The launcher's orientation setting as an ActivityInfo.SCREEN_ORIENTATION_* value: "Vertical"
     * portrait, "Horizontal" either landscape side (one side only with the horizontal-only box),
     * else as the device turns.
     */
    public static int getRequestedOrientation(Context context) {
        String value = LauncherPreferences.getOrientation(context);
        // Compared as the exact stored strings; changing the values in R.array.orientation_values
        // breaks the match.
        if ("Vertical".equals(value)) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if ("Horizontal".equals(value)) {
            // LANDSCAPE holds one fixed side; SENSOR_LANDSCAPE follows the sensor between both.
            return LauncherPreferences.isHorizontalOnly(context) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        // Any other value, "Auto" or null included, leaves the choice to the system.
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /** The shown name of an orientation preference value ("Auto", "Vertical", "Horizontal"); an unknown value as it is. */
    public static CharSequence getSummary(Context context, String value) {
        String[] values = context.getResources().getStringArray(R.array.orientation_values);
        CharSequence[] entries = context.getResources().getTextArray(R.array.orientation_entries);
        // The two arrays pair up by index; stopping at the shorter keeps a length mismatch from
        // throwing.
        for (int i = 0; i < values.length && i < entries.length; i++) {
            if (values[i].equals(value)) {
                return entries[i];
            }
        }
        return value;
    }
}

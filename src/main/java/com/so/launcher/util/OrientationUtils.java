package com.so.launcher.util;

import android.content.Context;

import com.so.launcher.R;

public final class OrientationUtils {

    private OrientationUtils() {
    }

    /** The shown name of an orientation preference value ("Auto", "Vertical", "Horizontal"); an unknown value as it is. */
    public static CharSequence getSummary(Context context, String value) {
        String[] values = context.getResources().getStringArray(R.array.orientation_values);
        CharSequence[] entries = context.getResources().getTextArray(R.array.orientation_entries);
        for (int i = 0; i < values.length && i < entries.length; i++) {
            if (values[i].equals(value)) {
                return entries[i];
            }
        }
        return value;
    }
}

package com.so.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public final class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    /**
     * Whether the accessibility service given as a flattened component ("pkg/cls" or "pkg/.cls") is
     * on: accessibility is enabled and the service is in the enabled-services list.
     */
    public static boolean isServiceEnabled(Context context, String service) {
        ComponentName wanted = ComponentName.unflattenFromString(service);
        if (wanted == null) {
            return false;
        }
        // An unset setting reads as 0, meaning off.
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        // Colon-separated list. Components are compared, not strings, so "pkg/.cls" matches
        // "pkg/pkg.cls".
        for (String entry : enabled.split(":")) {
            if (wanted.equals(ComponentName.unflattenFromString(entry))) {
                return true;
            }
        }
        return false;
    }
}

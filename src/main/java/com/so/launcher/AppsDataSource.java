package com.so.launcher;

import android.content.ComponentName;
import android.content.Context;

/**
 * Decides which launchable activities make it into the all-apps list: all but the launcher's own.
 */
public class AppsDataSource {

    private final String ownPackage;

    public AppsDataSource(Context context) {
        ownPackage = context.getPackageName();
    }

    public boolean shouldShowApp(ComponentName component) {
        // Compares the package only, so every activity in the launcher's own package is left out.
        return !ownPackage.equals(component.getPackageName());
    }
}

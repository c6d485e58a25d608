package com.so.launcher;

import java.util.ArrayList;

/**
 * Calls bindAppsRemoved with the names, apps and flag exactly as captured.
 */
final class BindAppsRemovedRunnable implements Runnable {
    final Launcher launcher;
    final ArrayList packageNames;
    final ArrayList apps;
    final boolean packageRemoved;

    BindAppsRemovedRunnable(Launcher launcher, ArrayList packageNames, ArrayList apps, boolean packageRemoved) {
        this.launcher = launcher;
        this.packageNames = packageNames;
        this.apps = apps;
        this.packageRemoved = packageRemoved;
    }

    @Override
    public final void run() {
        this.launcher.bindAppsRemoved(this.packageNames, this.apps, this.packageRemoved);
    }
}

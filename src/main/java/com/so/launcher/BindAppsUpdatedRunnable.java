package com.so.launcher;

import java.util.ArrayList;

/**
 * Calls bindAppsUpdated with the captured list when run.
 */
final class BindAppsUpdatedRunnable implements Runnable {
    final Launcher launcher;
    final ArrayList apps;

    BindAppsUpdatedRunnable(Launcher launcher, ArrayList apps) {
        this.launcher = launcher;
        this.apps = apps;
    }

    @Override
    public final void run() {
        this.launcher.bindAppsUpdated(this.apps);
    }
}

package com.so.launcher;

import java.util.ArrayList;

final class LauncherListBinder implements Runnable {
    final Launcher launcher;
    final ArrayList items;

    LauncherListBinder(Launcher launcher, ArrayList items) {
        this.launcher = launcher;
        this.items = items;
    }

    @Override
    public final void run() {
        this.launcher.bindAppsUpdated(this.items);
    }
}

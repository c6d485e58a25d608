package com.so.launcher;

import java.util.HashMap;

final class LauncherMapRunnable implements Runnable {
    final Launcher launcher;
    final HashMap map;

    LauncherMapRunnable(Launcher launcher, HashMap map) {
        this.launcher = launcher;
        this.map = map;
    }

    @Override
    public final void run() {
        this.launcher.bindFolders(this.map);
    }
}

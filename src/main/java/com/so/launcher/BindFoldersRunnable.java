package com.so.launcher;

import java.util.HashMap;

/**
 * Calls bindFolders with the captured map when run.
 */
final class BindFoldersRunnable implements Runnable {
    final Launcher launcher;
    final HashMap folders;

    BindFoldersRunnable(Launcher launcher, HashMap folders) {
        this.launcher = launcher;
        this.folders = folders;
    }

    @Override
    public final void run() {
        this.launcher.bindFolders(this.folders);
    }
}

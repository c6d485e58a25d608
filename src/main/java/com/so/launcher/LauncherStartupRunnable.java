/*
 * A deferred task that calls the Launcher's onStartup when run.
 */
package com.so.launcher;

final class LauncherStartupRunnable implements Runnable {
    final Launcher launcher;

    LauncherStartupRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.onStartup();
    }
}

/*
 * When run, reapplies the Launcher's saved state and then calls onSavedStateApplied, in that
 * order.
 */
package com.so.launcher;

final class LauncherRefreshRunnable implements Runnable {
    final Launcher launcher;

    LauncherRefreshRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.applySavedState(this.launcher.savedState);
        this.launcher.onSavedStateApplied();
    }
}

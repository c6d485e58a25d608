/*
 * A deferred task that asks the Launcher to bind the widget for one stored item when it runs.
 */
package com.so.launcher;

final class BindAppWidgetRunnable implements Runnable {
    final Launcher launcher;
    final LauncherItemInfo info;

    BindAppWidgetRunnable(Launcher launcher, LauncherItemInfo info) {
        this.launcher = launcher;
        this.info = info;
    }

    @Override
    public final void run() {
        this.launcher.bindAppWidget(this.info);
    }
}

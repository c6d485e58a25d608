/*
 * Snaps the workspace to a page, then schedules the callback after Launcher.SNAP_CALLBACK_DELAY
 * milliseconds so the snap has time to play.
 */
package com.so.launcher;

final class DelayedCallbackRunnable implements Runnable {
    final Launcher launcher;
    final int position;
    final Runnable callback;

    DelayedCallbackRunnable(Launcher launcher, int position, Runnable callback) {
        this.launcher = launcher;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // When the workspace is null, neither the snap nor the callback happens.
        if (this.launcher.workspace != null) {
            this.launcher.workspace.snapToPage(this.position);
            this.launcher.workspace.postDelayed(this.callback, Launcher.SNAP_CALLBACK_DELAY);
        }
    }
}

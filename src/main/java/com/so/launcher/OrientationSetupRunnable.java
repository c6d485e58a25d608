/*
 * Sets up the system bars. On Jelly Bean and later the Launcher updates them itself; older
 * platforms get translucent bars, plus full screen when fullScreenMode is set.
 */
package com.so.launcher;

import android.os.Build;

import com.so.launcher.util.ActivityLauncher;

final class OrientationSetupRunnable implements Runnable {
    final Launcher launcher;

    OrientationSetupRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.launcher.updateSystemBars();
            // Returning here skips the older-platform path entirely.
            return;
        }
        ActivityLauncher.setTranslucentBars(this.launcher, true);
        if (this.launcher.fullScreenMode) {
            this.launcher.applyFullScreen(true);
        }
    }
}

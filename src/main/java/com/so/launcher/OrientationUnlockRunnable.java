/*
 * Releases any orientation lock by setting the requested orientation back to unspecified, so the
 * system chooses the orientation again.
 */
package com.so.launcher;

import android.content.pm.ActivityInfo;

final class OrientationUnlockRunnable implements Runnable {
    final Launcher launcher;

    OrientationUnlockRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}

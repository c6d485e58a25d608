/*
 * Runnable that asks ProcessUtils to kill background apps, passing the launcher as its context.
 */
package com.so.launcher;

import com.so.cleanupwidget.ProcessUtils;

final class CleanupWidgetRunnable implements Runnable {
    public final void run() {
         ProcessUtils.killBackgroundApps(launcher);
    }

    CleanupWidgetRunnable(Launcher launcher) {
    	this.launcher = launcher;
    }

    final Launcher launcher;
}

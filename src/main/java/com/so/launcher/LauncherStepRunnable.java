/*
 * A deferred task that runs the Launcher's next deferred step each time it is run.
 */
package com.so.launcher;

final class LauncherStepRunnable implements Runnable {
    final Launcher launcher;

    LauncherStepRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.runDeferredStep();
    }
}

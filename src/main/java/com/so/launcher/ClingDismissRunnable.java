/*
 * Hides a cling and records its dismissal under prefKey on a background thread, then runs the
 * optional follow-up.
 */
package com.so.launcher;

final class ClingDismissRunnable implements Runnable {
    final Launcher launcher;
    final Cling cling;
    final String prefKey;
    final Runnable onDone;

    ClingDismissRunnable(Launcher launcher, Cling cling, String prefKey, Runnable onDone) {
        this.launcher = launcher;
        this.cling = cling;
        this.prefKey = prefKey;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        this.cling.hide();
        // The flag is written on PrefWriteThread, so onDone can run before the preference is
        // committed.
        new PrefWriteThread(this, "dismissClingThread").start();
        if (this.onDone != null) {
            this.onDone.run();
        }
    }
}

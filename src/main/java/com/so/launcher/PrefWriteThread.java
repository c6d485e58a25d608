/*
 * A background thread that stores true under the dismissed cling's preference key in the
 * Launcher's shared preferences.
 */
package com.so.launcher;

import android.content.SharedPreferences;

final class PrefWriteThread extends Thread {
    final ClingDismissRunnable task;

    PrefWriteThread(ClingDismissRunnable task, String name) {
        super(name);
        this.task = task;
    }

    @Override
    public final void run() {
        SharedPreferences.Editor edit = this.task.launcher.prefs.edit();
        edit.putBoolean(this.task.prefKey, true);
        // commit blocks until the value is written, and it does so on this thread rather than the
        // one that dismissed the cling.
        edit.commit();
    }
}

/*
 * Runnable, posted 200 ms after the uninstall menu action, that opens UninstallKKActivity only for
 * the two launcher package names. Any other name, null included, does nothing.
 */
package com.so.launcher;

import com.so.launcher.desktop.UninstallKKActivity;

final class UninstallRunnable implements Runnable {

    final WorkspaceMenuListener parent;

    final String packageName;

    UninstallRunnable(WorkspaceMenuListener parent, String packageName) {
        this.parent = parent;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        if ("com.so.launcher".equals(packageName)
                || "com.kk.launcher".equals(packageName)) {
            UninstallKKActivity.launch(parent.workspace.launcher);
        }
    }
}

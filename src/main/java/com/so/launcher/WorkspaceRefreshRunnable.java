/*
 * Asks the Launcher's workspace to refresh its pages when run; the workspace must be non-null by
 * then.
 */
package com.so.launcher;

final class WorkspaceRefreshRunnable implements Runnable {
    final Launcher launcher;

    WorkspaceRefreshRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        this.launcher.workspace.refreshPages();
    }
}

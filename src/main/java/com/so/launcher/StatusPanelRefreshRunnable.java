/*
 * Runnable that refreshes the launcher's status panel when it runs, and skips the refresh when the
 * launcher has no panel.
 */
package com.so.launcher;

final class StatusPanelRefreshRunnable implements Runnable {

    final Workspace workspace;

    StatusPanelRefreshRunnable(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        if (workspace.launcher.getStatusPanel() != null) {
            workspace.launcher.getStatusPanel().refresh();
        }
    }
}

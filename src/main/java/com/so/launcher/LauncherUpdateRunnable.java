/*
 * Runnable that asks the workspace's launcher to update its workspace, so the update can be posted
 * as deferred work.
 */
package com.so.launcher;

final class LauncherUpdateRunnable implements Runnable {

    final Workspace workspace;

    LauncherUpdateRunnable(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        workspace.launcher.updateWorkspace();
    }
}

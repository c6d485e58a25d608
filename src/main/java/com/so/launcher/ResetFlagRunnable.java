/*
 * Runnable that clears the waitingForResult flag on the workspace's launcher when it runs.
 */
package com.so.launcher;

final class ResetFlagRunnable implements Runnable {

    final Workspace workspace;

    ResetFlagRunnable(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        workspace.launcher.waitingForResult = false;
    }
}

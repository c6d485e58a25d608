/*
 * Runnable that runs the workspace's pending layout only if the layoutPending flag is still set
 * when it runs.
 */
package com.so.launcher;

final class PendingLayoutRunnable implements Runnable {

    final Workspace workspace;

    PendingLayoutRunnable(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        if (workspace.layoutPending) {
            workspace.doPendingLayout();
        }
    }
}

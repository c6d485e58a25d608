package com.so.launcher;

final class WorkspaceNotifyRunnable implements Runnable {

    final Workspace workspace;

    WorkspaceNotifyRunnable(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        // The status panel may be absent, in which case no refresh happens.
        if (workspace.launcher.getStatusPanel() != null) {
            workspace.launcher.getStatusPanel().refresh();
        }
    }
}

/*
 * Runnable that applies the launcher's current custom icon creator and then finishes it, in that
 * order.
 */
package com.so.launcher;

final class CustomIconApplyRunnable implements Runnable {

    final Workspace workspace;

    CustomIconApplyRunnable(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        workspace.launcher.customIconCreator.apply();
        workspace.launcher.customIconCreator.finish();
    }
}

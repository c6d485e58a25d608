/*
 * Click listener that forwards every click on its view to the workspace's background-click
 * handler.
 */
package com.so.launcher;

import android.view.View;

final class WorkspaceClickListener implements View.OnClickListener {

    final Workspace workspace;

    WorkspaceClickListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public void onClick(View v) {
        workspace.onBackgroundClicked();
    }
}

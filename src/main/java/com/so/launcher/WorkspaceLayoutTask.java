package com.so.launcher;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Reorders the target layout to make room for the dragged item near the drag view's visual center.
 */
final class WorkspaceLayoutTask implements ReorderCallback {

    final Workspace workspace;

    float[] position;

    int startX;

    int startY;

    int spanX;

    int spanY;

    View child;

    DragView info;

    public WorkspaceLayoutTask(Workspace workspace, float[] pos, int mlcx, int mlcy, int spnX,
            int spnY, DragView inf, View dlc) {
        this.workspace = workspace;
        position = pos;
        startX = mlcx;
        startY = mlcy;
        spanX = spnX;
        spanY = spnY;
        child = dlc;
        info = inf;
    }

    @Override
    public final void execute() {
        int[] span = new int[2];
        workspace.targetCell = Workspace.findNearestArea((int) workspace.dragViewVisualCenter[0],
                (int) workspace.dragViewVisualCenter[1], startX, startY, workspace.dragTargetLayout,
                workspace.targetCell);
        // The nearest cell is recorded before createArea replaces targetCell.
        workspace.lastReorderX = workspace.targetCell[0];
        workspace.lastReorderY = workspace.targetCell[1];

        workspace.targetCell = workspace.dragTargetLayout.createArea(
                (int) workspace.dragViewVisualCenter[0], (int) workspace.dragViewVisualCenter[1], startX,
                startY, spanX, spanY, child, workspace.targetCell, span,
                0);

        // A negative cell means no room was found, so the layout's temporary moves are reverted.
        if (workspace.targetCell[0] >= 0 && workspace.targetCell[1] >= 0) {
            workspace.setDragMode(3);
        } else {
            workspace.dragTargetLayout.revertTempState();
        }
        // createArea may return a span different from the requested one. In that case the outline
        // is drawn resized.
        boolean resize = (span[0] != spanX || span[1] != spanY);

        Bitmap outline = workspace.dragOutline;
        workspace.dragTargetLayout.visualizeDropLocation(child, outline,
                workspace.targetCell[0], workspace.targetCell[1],
                span[0], span[1], resize,
                info.getDragVisualizeOffset(), info.getDragRegion());
    }
}

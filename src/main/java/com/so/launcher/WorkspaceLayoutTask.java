/*
 * Reorder callback that, during a drag, finds where the dragged item would land on the workspace's
 * drag target layout and shows the drop outline there. It reads the drag view's visual center from
 * the workspace and writes the result back to targetCell and the last reorder cell. It switches to
 * reorder mode when an area was made.
 */
package com.so.launcher;

import android.graphics.Bitmap;
import android.view.View;

final class WorkspaceLayoutTask implements ReorderCallback {

    final Workspace workspace;

    float[] position;

    int minSpanX;

    int minSpanY;

    int spanX;

    int spanY;

    View child;

    DragView dragView;

    public WorkspaceLayoutTask(Workspace workspace, float[] position, int minSpanX, int minSpanY, int spanX,
            int spanY, DragView dragView, View child) {
        this.workspace = workspace;
        this.position = position;
        this.minSpanX = minSpanX;
        this.minSpanY = minSpanY;
        this.spanX = spanX;
        this.spanY = spanY;
        this.child = child;
        this.dragView = dragView;
    }

    @Override
    public final void execute() {
        int[] span = new int[2];
        // The nearest area for the minimum span is recorded in lastReorderX/Y before createArea
        // replaces targetCell.
        workspace.targetCell = Workspace.findNearestArea((int) workspace.dragViewVisualCenter[0],
                (int) workspace.dragViewVisualCenter[1], minSpanX, minSpanY, workspace.dragTargetLayout,
                workspace.targetCell);
        workspace.lastReorderX = workspace.targetCell[0];
        workspace.lastReorderY = workspace.targetCell[1];

        // createArea writes the span it actually granted into span and returns the cell. A
        // negative coordinate means no area could be made.
        workspace.targetCell = workspace.dragTargetLayout.createArea(
                (int) workspace.dragViewVisualCenter[0], (int) workspace.dragViewVisualCenter[1], minSpanX,
                minSpanY, spanX, spanY, child, workspace.targetCell, span,
                0);

        if (workspace.targetCell[0] >= 0 && workspace.targetCell[1] >= 0) {
            workspace.setDragMode(Workspace.DRAG_MODE_REORDER);
        } else {
            // When no area was made, the layout's temporary rearrangement is undone and the drag
            // mode is left unchanged.
            workspace.dragTargetLayout.revertTempState();
        }
        // Example: a requested 2x2 granted as 1x2 sets resize to true.
        boolean resize = (span[0] != spanX || span[1] != spanY);

        Bitmap outline = workspace.dragOutline;
        // The outline uses the resolved cell and the granted span, placed with the drag view's
        // visualize offset and drag region.
        workspace.dragTargetLayout.visualizeDropLocation(child, outline,
                workspace.targetCell[0], workspace.targetCell[1],
                span[0], span[1], resize,
                dragView.getDragVisualizeOffset(), dragView.getDragRegion());
    }
}

/*
 * Reorder callback that shows folder-creation feedback on a drop cell. Any previous folder-accept
 * animator on the workspace is returned to normal. A new animator for the stored cell and layout
 * then replaces it, starts its accept animation and is shown by the layout, and the layout's drag
 * outlines are cleared.
 */
package com.so.launcher;

final class WorkspaceCellAnimationTask implements ReorderCallback {

    final Workspace workspace;

    CellLayout layout;

    int cellX;

    int cellY;

    public WorkspaceCellAnimationTask(Workspace workspace, CellLayout layout, int cellX,
            int cellY) {
        this.workspace = workspace;
        this.layout = layout;
        this.cellX = cellX;
        this.cellY = cellY;
    }

    @Override
    public final void execute() {
        // The workspace keeps only one accept animator, so the old one is animated back to normal
        // before its reference is overwritten.
        if (workspace.dragFolderAnimator != null) {
            workspace.dragFolderAnimator.animateToNormal();
        }
        workspace.dragFolderAnimator = new FolderAcceptAnimator(workspace.launcher, null);
        workspace.dragFolderAnimator.setCell(cellX, cellY);
        workspace.dragFolderAnimator.setCellLayout(layout);
        workspace.dragFolderAnimator.animateToAccept();
        layout.showFolderAccept(workspace.dragFolderAnimator);
        layout.clearDragOutlines();
        // DRAG_MODE_CREATE_FOLDER is set only after the accept animation is attached to the layout.
        workspace.setDragMode(Workspace.DRAG_MODE_CREATE_FOLDER);
    }
}

package com.so.launcher;

import android.view.View;

final class DropCompleteRunnable implements Runnable {

    final Workspace workspace;

    final View view;

    final DragObject dragObject;

    final boolean animated;

    final boolean instant;

    DropCompleteRunnable(Workspace workspace, View view, DragObject dragObject, boolean animated, boolean instant) {
        this.workspace = workspace;
        this.view = view;
        this.dragObject = dragObject;
        this.animated = animated;
        this.instant = instant;
    }

    /**
     * Finishes a drop with the captured arguments. onDrop (DragSource) runs first, then onDeferredDropCompleted on
     * the same workspace.
     */
    @Override
    public final void run() {
        workspace.onDrop(view, dragObject, animated, instant);

        workspace.onDeferredDropCompleted();
    }
}

package com.so.launcher;

import android.view.View;

/**
 * A drop that ended while the folder deferred drops; endDeferDrops replays it once.
 */
final class DeferredDropRunnable implements Runnable {

    final Folder folder;
    final View target;
    final DragObject dragObject;
    final boolean isFlingToDelete;
    final boolean success;

    DeferredDropRunnable(Folder folder, View target, DragObject dragObject, boolean isFlingToDelete,
            boolean success) {
        this.folder = folder;
        this.target = target;
        this.dragObject = dragObject;
        this.isFlingToDelete = isFlingToDelete;
        this.success = success;
    }

    @Override
    public void run() {
        // deferredDrop is cleared only after the replay, so it still points at this runnable while
        // onDrop runs.
        folder.onDrop(target, dragObject, isFlingToDelete, success);
        folder.deferredDrop = null;
    }
}

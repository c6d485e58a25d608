package com.so.launcher;

/**
 * Fires when the drag has rested on a cell: the items between the empty cell and that cell shift
 * over, and the empty cell moves there.
 */
final class FolderReorderListener implements AlarmListener {

    final Folder folder;

    FolderReorderListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void onAlarm(DelayedRunner runner) {
        // Reads dragOrigin and lastCell when the alarm fires, not when it was set.
        folder.realTimeReorder(folder.dragOrigin, folder.lastCell);
    }
}

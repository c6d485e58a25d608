package com.so.launcher;

/**
 * Fires when a drag has stayed out of the folder for the exit delay: the folder closes and forgets
 * the dragged item.
 */
final class FolderExitListener implements AlarmListener {

    final Folder folder;

    FolderExitListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void onAlarm(DelayedRunner runner) {
        folder.launcher.closeFolder();
        folder.resetDragState();
    }
}

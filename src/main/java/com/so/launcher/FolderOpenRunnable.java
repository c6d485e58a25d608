package com.so.launcher;

/**
 * Runs once the folder has finished opening: the first item takes the focus.
 */
final class FolderOpenRunnable implements Runnable {

    final Folder folder;

    FolderOpenRunnable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void run() {
        // Cleared first so the open action is not posted again.
        folder.pendingAnimEnd = null;
        folder.focusFirstItem();
    }
}

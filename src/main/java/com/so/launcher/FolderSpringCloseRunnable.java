package com.so.launcher;

/**
 * Closes the folder after an item was dragged out of it, so the drag goes on over the desktop.
 */
final class FolderSpringCloseRunnable implements Runnable {

    final Folder folder;

    FolderSpringCloseRunnable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void run() {
        // Closes whichever folder the launcher has open.
        folder.launcher.closeFolder();
    }
}

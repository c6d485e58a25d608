package com.so.launcher;

/**
 * The game folder's ad request failed: the row shows the saved offers instead.
 */
final class AdErrorRunnable implements Runnable {

    final Folder folder;

    AdErrorRunnable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void run() {
        folder.loadGameAds();
    }
}

package com.so.launcher;

/**
 * Builds the chooser's pages once its padding and page spacing are set.
 */
final class SyncPagesRunnable implements Runnable {

    final SimpleAllAppsView view;

    SyncPagesRunnable(SimpleAllAppsView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Being posted, syncPages runs after the padding and spacing changes already queued.
        view.syncPages();
    }
}

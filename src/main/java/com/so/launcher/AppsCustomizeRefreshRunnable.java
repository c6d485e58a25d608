/*
 * Runnable that acts only once the launcher's loader task reports finished: it invalidates the
 * paged view's pages and then tells the launcher that apps are loaded.
 */
package com.so.launcher;

final class AppsCustomizeRefreshRunnable implements Runnable {

    final AppsCustomizePagedView pagedView;

    AppsCustomizeRefreshRunnable(AppsCustomizePagedView pagedView) {
        this.pagedView = pagedView;
    }

    @Override
    public final void run() {
        if (pagedView.launcher.getLoaderTask().isFinished()) {
            pagedView.invalidatePages();
            pagedView.launcher.onAppsLoaded();
        }
    }

}

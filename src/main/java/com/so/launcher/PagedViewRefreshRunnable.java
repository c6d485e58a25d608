/*
 * Wraps AppsCustomizePagedView.refresh in a Runnable so the refresh can be posted and run later.
 */
package com.so.launcher;

final class PagedViewRefreshRunnable implements Runnable {
    final AppsCustomizePagedView pagedView;

	PagedViewRefreshRunnable(AppsCustomizePagedView view) {
		pagedView = view;
	}

	@Override
	public final void run() {
		pagedView.refresh();
	}
}

/*
 * Reloads the local wallpaper list, then shows it, in that order, when run.
 */
package com.so.launcher.theme.store;

final class RefreshRunnable implements Runnable {

	final WallpaperLocalView localView;

	RefreshRunnable(WallpaperLocalView demo) {
		localView = demo;
	}

	public final void run() {
		localView.loadWallpapers();
		localView.showWallpapers();
	}

}

/*
 * Closes the wallpaper pager screen when its view is clicked, by finishing the activity it was
 * given.
 */
package com.so.launcher.theme.store;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final WallpaperViewPagerActivity activity;

	CloseClickListener(WallpaperViewPagerActivity viewpagerdemo) {
		activity = viewpagerdemo;
	}

	public final void onClick(View view) {
		activity.finish();
	}

}

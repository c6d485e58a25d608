/*
 * Switches the wallpaper tab screen to its first tab, index 0, when its view is clicked.
 */
package com.so.launcher.theme.store;

import android.view.View;

final class FirstTabClickListener implements View.OnClickListener {

	final WallpaperTabActivity activity;

	FirstTabClickListener(WallpaperTabActivity wallpapertab) {
		activity = wallpapertab;
	}

	public final void onClick(View view) {
		activity.switchTab(0);
	}
}

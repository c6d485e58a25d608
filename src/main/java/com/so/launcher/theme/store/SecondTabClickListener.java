/*
 * Switches the wallpaper tab screen to its second tab, index 1, when its view is clicked.
 */
package com.so.launcher.theme.store;

import android.view.View;

final class SecondTabClickListener implements View.OnClickListener {

	final WallpaperTabActivity activity;

	SecondTabClickListener(WallpaperTabActivity wallpapertab) {
		activity = wallpapertab;
	}

	public final void onClick(View view) {
		activity.switchTab(1);
	}
}

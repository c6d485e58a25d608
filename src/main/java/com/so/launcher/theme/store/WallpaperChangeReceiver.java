/*
 * When its broadcast arrives, reloads the local wallpaper list, refreshes the grid and unregisters
 * itself before telling the view the reload is done, so each registration handles a single
 * broadcast.
 */
package com.so.launcher.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.so.launcher.theme.store.storage.WallpaperStorage;

/**
 * 收到广播后重新加载本地壁纸列表
 * */

final class WallpaperChangeReceiver extends BroadcastReceiver {
	final WallpaperLocalView view;

	WallpaperChangeReceiver(WallpaperLocalView wallpaperlocal) {
		view = wallpaperlocal;
	}

	public final void onReceive(Context arg0, Intent arg1) {
		view.wallpaperPaths = WallpaperStorage.getLocalWallpapers();
		view.adapter.notifyDataSetChanged();

		view.activity.unregisterReceiver(view.wallpaperReceiver);
		view.onWallpapersReloaded();
	}

}

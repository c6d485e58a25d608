/*
 * Opens a tapped local wallpaper in the pager screen, or starts adding a new one when the add cell
 * is tapped.
 */
package com.so.launcher.theme.store;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 壁纸单项点击事件
 */
final class LocalItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final WallpaperLocalView localView;

	LocalItemClickListener(WallpaperLocalView demo) {
		localView = demo;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {

		// Ids equal positions, so id 0 is the add cell.
		if (l == 0L) {
			// 添加新壁纸
			localView.addWallpaper();
		} else {
			// 查看壁纸
			Intent intent = new Intent(localView.activity, WallpaperViewPagerActivity.class);
			// The tag is the file name without .png.
			intent.putExtra("fileName", (String) view.getTag());
			localView.activity.startActivityForResult(intent, 1);
		}

	}

}

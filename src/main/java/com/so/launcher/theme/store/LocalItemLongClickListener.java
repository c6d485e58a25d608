/*
 * Shows a delete confirmation dialog when a local wallpaper is long-pressed; DeleteClickListener
 * does the deletion.
 */
package com.so.launcher.theme.store;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * 壁纸单项长点击事件
 */
final class LocalItemLongClickListener implements
		android.widget.AdapterView.OnItemLongClickListener {
	final WallpaperLocalView localView;

	LocalItemLongClickListener(WallpaperLocalView demo) {
		localView = demo;
	}

	public final boolean onItemLongClick(AdapterView adapterview, View view, int i,
										 long l) {

		// Id 0 is the add cell, which cannot be deleted.
		if (l != 0L) {
			AlertDialog alertdialog = (new AlertDialog.Builder(
                    localView.activity)).create();
			alertdialog.setTitle("deletewallpaper");
			alertdialog.setButton("delete",
					new DeleteClickListener(this, view, alertdialog));
			alertdialog.show();
		}
		// Returning true consumes the long press, so no ordinary click follows.
		return true;
	}
}

/*
 * Handles the delete button of the long-press dialog: it removes the wallpaper and its thumbnail,
 * reloads the local list, refreshes the grid and closes the dialog.
 */
package com.so.launcher.theme.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.so.launcher.theme.store.storage.WallpaperStorage;

/**
 * 长按壁纸时弹出是否删除对话框，用户确认后删除壁纸
 */

final class DeleteClickListener implements
		android.content.DialogInterface.OnClickListener {

	final View itemView;
	final AlertDialog dialog;
	final LocalItemLongClickListener parent;

	DeleteClickListener(LocalItemLongClickListener demo1, View view2,
			AlertDialog alertdialog) {
		parent = demo1;
		itemView = view2;
		dialog = alertdialog;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		// The tag is the file name without extension, e.g. tag abc deletes abc.jpg and abc.png.
		String fileName = itemView.getTag().toString();
		WallpaperStorage.deleteWallpaper(fileName + ".jpg");
		WallpaperStorage.deleteThumbnail(fileName + ".png");
		// The list is reloaded before notifying, so getCount sees the new size.
		parent.localView.wallpaperPaths = WallpaperStorage.getLocalWallpapers();

		/* 通知列表刷新内容 */
		parent.localView.adapter.notifyDataSetChanged();
		dialog.cancel();
	}
}

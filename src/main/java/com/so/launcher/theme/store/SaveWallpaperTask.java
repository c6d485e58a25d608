/*
 * Saves a wallpaper off the UI thread, then, back on the UI thread, marks its preview item ready
 * and turns off the activity's loading state. The crop and set-wallpaper buttons ignore an item
 * until it is ready, so they act only after the save has finished.
 */
package com.so.launcher.theme.store;

import android.os.AsyncTask;

import com.so.launcher.theme.store.storage.WallpaperStorage;

/**
 * 在后台保存壁纸
 */
final class SaveWallpaperTask extends AsyncTask {

	private PreviewItem item = null;
	private String folder = null;

	final WallpaperViewPagerActivity activity;

    private SaveWallpaperTask(WallpaperViewPagerActivity viewpagerdemo) {
        activity = viewpagerdemo;
    }

	SaveWallpaperTask(WallpaperViewPagerActivity viewpagerdemo, byte byte0) {
		this(viewpagerdemo);
	}

	/**
	 * setFolder and setItem must be called before execute. folder and the first execute argument go to
	 * WallpaperStorage.saveWallpaper.
	 */
	protected final Object doInBackground(Object params[]) {
		String args[] = (String[]) params;
		WallpaperStorage.saveWallpaper(activity, folder, args[0]);

		return null;
	}

	protected final void onPostExecute(Object obj) {
		item.ready = true;
		activity.setLoading(false);
	}

	public final void setFolder(String folderName)
    {
        folder = folderName;
    }

	public final void setItem(PreviewItem previewItem) {
		item = previewItem;
	}

}

/*
 * Applies the wallpaper on the current pager page: it picks that page's preview item, shows
 * loading, and runs WallpaperApplyRunnable on a new thread.
 */
package com.so.launcher.theme.store;

import android.view.View;

/** 点击设置到桌面按钮的事件 */
final class SetWallpaperClickListener implements View.OnClickListener {
	/**
	 * Set on each click and read by the runnable through this listener.
	 */
	PreviewItem item;

	final WallpaperViewPagerActivity activity;

	SetWallpaperClickListener(final WallpaperViewPagerActivity viewpagerdemo) {
		activity = viewpagerdemo;
	}

	public final void onClick(View v) {

		final int index = activity.viewPager.getCurrentItem();
		// Before previews load, a ready item is built from the path at the current index.
		if (activity.previewsLoaded == false) {
			item = new PreviewItem(activity, (byte) 0);
			item.ready = true;
			item.path = (String) activity.wallpaperPaths.get(index);
		} else {
			item = activity.pagerAdapter.getPreviewItem(index);
		}

		if (item != null && item.ready) {
			// 用户点击后显示等候标签，并在此启动一个线程，效果是将用户选择的壁纸转换为输入流并设置到手机上
			activity.setLoading(true);
			final Thread thread = new Thread(new WallpaperApplyRunnable(this));
			thread.start();
		}
	}
}

/*
 * Opens the cropper for the wallpaper on the current pager page, with request code 1, once that
 * page's preview item is ready.
 */
package com.so.launcher.theme.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * 裁切按钮点击事件
 */
final class CropClickListener implements View.OnClickListener {
	final WallpaperViewPagerActivity activity;
	PreviewItem item;

	CropClickListener(final WallpaperViewPagerActivity viewpagerdemo) {
		activity = viewpagerdemo;
	}
	public final void onClick(final View v) {

		final int index = activity.viewPager.getCurrentItem();
		// Before previews load, a ready item is built straight from the path at the current index,
		// so cropping need not wait for the adapter.
		if (activity.previewsLoaded == false) {
			item = new PreviewItem(activity, (byte) 0);
			item.ready = true;
			item.path = (String) activity.wallpaperPaths.get(index);
		} else {
			item = activity.pagerAdapter.getPreviewItem(index);
		}

		// An item the adapter has not yet prepared is ignored.
		if (item != null && item.ready) {

			Intent intent = new Intent(activity, WallpaperCropperActivity.class);
			Uri uri = Uri.fromFile(new File(item.path));
			intent.setData(uri);
			activity.startActivityForResult(intent, 1);
		}
	}
}

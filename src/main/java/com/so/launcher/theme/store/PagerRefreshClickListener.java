/*
 * Refreshes the preview pager on click by telling its adapter the data changed, so the pager
 * rebuilds its pages from the adapter.
 */
package com.so.launcher.theme.store;

import android.view.View;

/**
 * 刷新预览页
 * */
final class PagerRefreshClickListener implements View.OnClickListener {
	final WallpaperViewPagerActivity activity;
	final PreviewPagerAdapter viewAdapter;

	PagerRefreshClickListener(WallpaperViewPagerActivity viewpagerdemo,
                              PreviewPagerAdapter previewpageradapter) {
		activity = viewpagerdemo;
		viewAdapter = previewpageradapter;
	}

	public final void onClick(View view) {
		viewAdapter.notifyDataSetChanged();
	}
}

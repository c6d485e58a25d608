/*
 * Feeds the local wallpaper grid: position 0 is an add cell, and each later position shows a
 * Picasso thumbnail of the wallpaperPaths entry at position minus one. Cells get a fixed height
 * computed from the screen width. A thumbnail cell's tag is set to its file name so the click and
 * long-click listeners can find the file.
 */
package com.so.launcher.theme.store;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.so.launcher.R;
import com.so.launcher.theme.store.config.DisplayInfo;

import java.io.File;

/**
 * 壁纸缩略图展示
 */
final class LocalWallpaperAdapter extends BaseAdapter {

	int thumbWidth;
	int thumbHeight;
	int columnCount;

	final WallpaperLocalView localView;

	private LocalWallpaperAdapter(WallpaperLocalView wallpaperlocal) {
		localView = wallpaperlocal;
		columnCount = localView.getContext().getResources()
				.getInteger(R.integer.wallpaper_store_column);
		// The screen width is split among the columns after a 10 dp gap on each side of every
		// column, e.g. 1080 px, 3 columns, density 3: (1080 - 4*10*3)/3 = 320 wide, 256 high.
		thumbWidth = (int) ((DisplayInfo.widthPixels - (columnCount + 1) * 10
				* DisplayInfo.density)
				/ columnCount);
		thumbHeight = (int) (thumbWidth * 0.8f);
	}

	LocalWallpaperAdapter(WallpaperLocalView wallpaperlocal, byte byte0) {
		this(wallpaperlocal);
	}

	public final int getCount() {
		// One more than the path count, to make room for the add cell.
		return localView.wallpaperPaths.size() + 1;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	/** The add cell and the thumbnails are recycled apart, so the add cell never gets a thumbnail's view. */
	public final int getViewTypeCount() {
		return 2;
	}

	public final int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		View item = null;
		if (convertView == null) {
			if (position == 0) {
				item = LayoutInflater.from(localView.activity).inflate(
						R.layout.wallpaper_item_add, parent, false);
			} else {
				item = LayoutInflater.from(localView.activity).inflate(
						R.layout.wallpaper_item, parent, false);
			}
			item.getLayoutParams().height = thumbHeight;
		} else {
			item = convertView;
		}

		// If a reused view lacks the thumbnail image, a fresh thumbnail cell is inflated and
		// bound; the add cell needs no binding.
		if (!bindThumbnail(item, position)) {
			if (position != 0) {
				item = LayoutInflater.from(localView.activity).inflate(
						R.layout.wallpaper_item, parent, false);
				item.getLayoutParams().height = thumbHeight;
				bindThumbnail(item, position);
			}
		}

		return item;
	}

	private boolean bindThumbnail(View view, int position) {
		if (position != 0) {
			ImageView imageView = (ImageView) view
					.findViewById(R.id.bliet_icon);
			if (imageView != null) {

				com.squareup.picasso.Picasso.with(localView.activity)
                        .load(Uri.fromFile(new File((String) localView.wallpaperPaths.get(position - 1))))
                        .resize(thumbWidth, thumbHeight).centerCrop()
                        .config(localView.thumbnailOption).into(imageView);

				String fileName = (new File((String) localView.wallpaperPaths
						.get(position - 1))).getName();
				// Only .png is stripped; the delete listener appends .jpg and .png to this tag.
				view.setTag(fileName.replace(".png", ""));
				return true;

			}
			return false;
		}
		return false;
	}

}

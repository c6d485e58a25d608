/*
 * Shows online wallpaper previews in a grid, each cell sized from the screen width and column
 * count. A cell's image comes from the in-memory bitmap cache, else from a file already downloaded
 * to disk, else from an ImageLoadTask that downloads it; a placeholder shows meanwhile and when
 * loading fails. The task is stored as the ImageView's tag, so a reused cell can cancel the
 * earlier task. release empties the items once the adapter is no longer needed.
 */
package com.so.launcher.theme.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.so.launcher.R;
import com.so.launcher.theme.store.config.DisplayInfo;
import com.so.launcher.theme.store.model.WallpaperItem;
import com.so.launcher.theme.store.storage.WallpaperStorage;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class WallpaperAdapter extends BaseAdapter {
	private List wallpapers;
	/** 缓存图片内容 */
	private HashMap bitmapCache;
	/** 可供查看的壁纸主题预览图名称列表 */
	public static final String[] PREVIEW_NAMES = new String[] {"theme_preview1",
			"theme_preview", "preview", "preview1", "themepreview" };

	protected LayoutInflater inflater;
	Context context;
	private int columnCount;
	private int itemWidth;
	private int itemHeight;

	public WallpaperAdapter(Context context, List wallpapers) {
		this.context = context;
		bitmapCache = new HashMap();
		this.wallpapers = wallpapers;

		columnCount = this.context.getResources().getInteger(
				R.integer.wallpaper_store_column);
		// Same sizing as the local grid: 10 dp gaps around each column, with height at 0.8 of
		// width.
		itemWidth = (int) ((DisplayInfo.widthPixels - (columnCount + 1) * 10
				* DisplayInfo.density) / columnCount);
		itemHeight = (int) (itemWidth * 0.8f);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final int getCount() {
		// After release the list is null and the adapter reports no items.
		return this.wallpapers != null ? this.wallpapers.size() : 0;
	}

	public final Object getItem(int position) {
		return this.wallpapers.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.wallpaper_item, parent,
					false);
			convertView.getLayoutParams().height = itemHeight;
		}

		WallpaperItem item = (WallpaperItem) this.wallpapers.get(position);

		ImageView animatedImageView = (ImageView) convertView
				.findViewById(R.id.bliet_icon);

		try {

			Bitmap bitmap = (Bitmap) bitmapCache.get(item.previewUrl);
			ImageLoadTask imageLoadTask = (ImageLoadTask) animatedImageView
					.getTag();
			// A reused cell may still have a download pending for an earlier item; cancelling it
			// and clearing its view stops the old image from landing in this cell.
			if (imageLoadTask != null) {
				imageLoadTask.cancel(true);
				imageLoadTask.setImageView(null);
				animatedImageView
						.setImageResource(R.drawable.theme_preview);
			}
			if (bitmap == null) {
				if (WallpaperStorage.fileExists(item.localPath)) {// 如果之前下载过，则直接载入
					try {
						bitmap = loadBitmap(position, item.localPath);
						if (bitmap == null) {
							// 置默认图
							animatedImageView
									.setImageResource(R.drawable.theme_preview);
						} else {
							animatedImageView.setImageBitmap(bitmap);
						}
					} catch (OutOfMemoryError outofmemoryerror) {
						// When memory runs out, a collection is requested and the placeholder is
						// set as the background.
						System.gc();
						animatedImageView
								.setBackgroundResource(R.drawable.theme_preview);
					}

				} else {// 未缓存到本地，异步任务加载网络图片

					if (item.previewUrl != null) {
						animatedImageView
								.setImageResource(R.drawable.theme_preview);

						ImageLoadTask newImageLoadTask = new ImageLoadTask(
								this);
						newImageLoadTask.setImageView(animatedImageView);
						newImageLoadTask.execute(new String[] { item.previewUrl });
						animatedImageView.setTag(newImageLoadTask);
					} else {
						animatedImageView
								.setBackgroundResource(R.drawable.theme_preview);
					}
				}
			} else {
				animatedImageView.setImageBitmap(bitmap);
			}

		} catch (OutOfMemoryError e) {
			System.gc();
			animatedImageView.setBackgroundResource(R.drawable.theme_preview);
		} catch (Exception e) {
			animatedImageView.setBackgroundResource(R.drawable.theme_preview);
		}
		// The cell's tag holds its item, while the ImageView's tag holds the download task.
		convertView.setTag(item);
		return convertView;
	}

	/**
	 * Clears the fields of every item, marks each recycled with state 0, then empties and drops
	 * the list; getCount then returns 0.
	 */
	public final void release() {
		this.inflater = null;
		Iterator iterator = this.wallpapers.iterator();
		while (iterator.hasNext()) {
			WallpaperItem item = (WallpaperItem) iterator.next();
			item.name = null;
			item.previewUrl = null;
			item.localPath = null;
			item.description = null;
			item.recycled = true;
			item.state = 0;
		}
		this.wallpapers.clear();
		this.wallpapers = null;
	}

	/** 私有方法，返回所需的图片 */
	private Bitmap loadBitmap(int position, String path) {
		// The cache key is the item's preview URL.
		String key = ((WallpaperItem) wallpapers.get(position)).previewUrl;
		/* 在桶中查找是否有需要的图片 */
		Bitmap b = (Bitmap) bitmapCache.get(key);
		if (b == null) {
			// 没有的时候
			b = BitmapFactory.decodeFile(path);
			if (b == null) { // 如果图片载入失败
				try {
					// A file that fails to decode is deleted, so the next getView finds no file
					// and downloads the preview instead.
					new File(path).delete(); // 删除这个文件，就不再抓取本地的了
				} catch (Exception e) {
				}
				b = null;
			} else {
				bitmapCache.put(key, b); // 保存到缓存中去
			}
		}

		return b;
	}


}

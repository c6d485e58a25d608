/*
 * Downloads a wallpaper preview off the UI thread and puts the bitmap into an ImageView held only
 * weakly, so a discarded view is not kept alive. The adapter supplies the context for the
 * download. Callers set the view before execute and set it to null to stop delivery.
 */
package com.so.launcher.theme.store;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.so.launcher.theme.store.config.WpaperConfigService;

import java.lang.ref.WeakReference;

/**
 * 用AsyncTask异步加载预览图片
 */
public final class ImageLoadTask extends AsyncTask {

	private WeakReference imageViewRef;
	final WallpaperAdapter adapter;

	/**
	 * 构造方法
	 */
	public ImageLoadTask(WallpaperAdapter adapt) {
		adapter = adapt;

	}

	/**
	 * 实现异步加载图片
	 * 
	 * @param params
	 *            字符串数组
	 */
	protected final Object doInBackground(Object[] params) {
		// Only the first URL passed to execute is used.
		String[] urls = (String[]) params;
		return WpaperConfigService.downloadWallpaper(adapter.context, Uri.parse(urls[0]));
	}

	/**
	 * 加载图片加载好后，重新赋予给当前的imageView
	 * 
	 * @param result
	 *            从异步加载方法得到的加载好的图片
	 */
	protected final void onPostExecute(Object result) {

		Bitmap bitmap = (Bitmap) result;

		// Nothing is shown once the view was cleared or collected.
		if (imageViewRef != null && imageViewRef.get() != null) {
			((ImageView) imageViewRef.get()).setImageBitmap(bitmap);
		}
	}

	public final void setImageView(ImageView imageView) {
		if (imageView == null) {
            imageViewRef = null;
		} else {
            imageViewRef = new WeakReference(imageView);
		}
	}
}

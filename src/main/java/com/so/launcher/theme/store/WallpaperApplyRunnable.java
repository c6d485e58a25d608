/*
 * Sets the chosen wallpaper on the thread started by SetWallpaperClickListener, reading the item
 * path through that listener. It decodes the image, falling back to a decode subsampled to the
 * screen size if that throws. It then crops the image to the wallpaper size and hands it to
 * WallpaperManager; on success it saves the size and announces the change. In every case it ends
 * by returning RESULT_OK with order=finish and closing the pager screen.
 */
package com.so.launcher.theme.store;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.view.WindowManager;

import com.so.launcher.theme.store.config.DisplayInfo;
import com.so.launcher.util.BitmapLoader;

import java.io.File;

final class WallpaperApplyRunnable implements Runnable {
	final SetWallpaperClickListener owner;

	WallpaperApplyRunnable(SetWallpaperClickListener owner) {
		this.owner = owner;
	}

	public final void run() {
        Bitmap inputBitmap = null;
        WallpaperManager wallpaperManager = null;
        final Intent returnIntent = new Intent();

		try {
			inputBitmap = BitmapLoader.loadBitmap(owner.item.path);
		} catch (Exception e) {
			try {
				// 按屏幕尺寸缩小采样后重新解码
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(owner.item.path, opt);

				final int originalWidth = opt.outWidth;
				final int originalHeight = opt.outHeight;
				// The sample size is the larger whole-number ratio of image to screen, e.g. a
				// 4000x3000 image on a 1080x1920 screen gives max(3, 1) = 3; images that fit the
				// screen decode at full size.
				opt.inSampleSize = (originalWidth > DisplayInfo.widthPixels || originalHeight > DisplayInfo.heightPixels) ? Math
						.max(originalWidth / DisplayInfo.widthPixels,
								originalHeight / DisplayInfo.heightPixels) : 1;

				opt.inJustDecodeBounds = false;
				inputBitmap = BitmapFactory.decodeFile(owner.item.path, opt);
			} catch (Exception | OutOfMemoryError ex) {
				// If both decodes fail, the wallpaper stays unchanged but the screen still closes.
				inputBitmap = null;
			}
		}

		if (inputBitmap != null) {
			try {
				// 设置壁纸
				wallpaperManager = WallpaperManager.getInstance(owner.activity);
				owner.activity.getResources();

				// scSize starts as the target size; cropBitmap overwrites it with the cropped
				// size, and that size is what gets set and saved.
				final PointF scSize = WallpaperUtils.getScreenSize((WindowManager) owner.activity
						.getApplicationContext().getSystemService(
                        Context.WINDOW_SERVICE));

				// 剪切壁纸
				final Bitmap cropBitmap = WallpaperUtils.cropBitmap(
						inputBitmap, scSize);
				// The size is saved and the change announced only when the wallpaper was set.
				if (WallpaperUtils.setWallpaperBitmap(wallpaperManager, cropBitmap,
                        scSize)) {
					WallpaperUtils.saveWallpaperSize(
							owner.activity.getApplicationContext(), scSize);
					final Uri imgUri = Uri.fromFile(new File(owner.item.path));
					WallpaperCropperActivity.notifyWallpaperSet(owner.activity, imgUri, false);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// 返回结果并关闭页面
		returnIntent.putExtra("order", "finish");
		owner.activity.setResult(Activity.RESULT_OK, returnIntent);
		owner.activity.finish();

	}
}

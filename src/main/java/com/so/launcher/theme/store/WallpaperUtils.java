/*
 * Prepares and applies a wallpaper. getScreenSize gives the target size; cropBitmap scales and
 * centre-crops the bitmap to it and writes the final size back into the same PointF.
 * setWallpaperBitmap JPEG-encodes the result and passes it to WallpaperManager, and
 * saveWallpaperSize records the size in shared preferences. Callers pass one PointF through these
 * steps in that order.
 */
package com.so.launcher.theme.store;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.so.launcher.WallpaperCropActivity;
import com.so.launcher.util.IoUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 壁纸工具类
 */
public class WallpaperUtils {

	public static final String TAG = WallpaperUtils.class.getName();

	/**
	 * 根据运行的SDK版本获取屏幕大小，返回壁纸尺寸：宽为短边的两倍，高为长边
	 * */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static PointF getScreenSize(WindowManager wm) {
		int longSide = 0;
		int shortSide = 0;
		// Below API 17 the display metrics size is used; from API 17 getRealSize reports the full
		// display size.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			final DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
			shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		} else {
			// For the android 4.2 version OR HIGHER
			final Point p = new Point();
			wm.getDefaultDisplay().getRealSize(p);
			longSide = Math.max(p.x, p.y);
			shortSide = Math.min(p.x, p.y);
		}

		// The width is twice the short side and the height is the long side, e.g. 1080x1920 gives
		// 2160x1920.
		int wallpaperWidth = (int) Math.max(2.0f * shortSide, shortSide);

		return new PointF(wallpaperWidth, longSide);
	}

	/**
	 * 裁切壁纸,仅放大以裁切多余的部分
	 * */
	public static Bitmap cropBitmap(Bitmap source, PointF outputWallpaperSize) {
		float scale = 1;
		// A source no wider than half the target only has to fill half the target width and the
		// full height, e.g. 720x1280 for 2160x1920 scales by max(1.5, 1.5) = 1.5 to 1080x1920.
		if (source.getWidth() <= outputWallpaperSize.x / 2) {
			// 根据屏幕裁切
			scale = Math.max((outputWallpaperSize.x / 2) / (float) source.getWidth(),
                    outputWallpaperSize.y / (float) source.getHeight());
		} else {
			// A wider source is scaled to cover the whole target, e.g. 3240x1920 for 2160x1920
			// scales by max(0.67, 1) = 1.
			scale = Math.max(outputWallpaperSize.x / (float) source.getWidth(), outputWallpaperSize.y
                    / (float) source.getHeight());
		}

		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);

		int offsetX = 0;
		int offsetY = 0;

		int srcWidth = (int) (source.getWidth() * scale);
		int srcHeight = (int) (source.getHeight() * scale);

		// The excess width is split evenly on both sides, e.g. 3240 scaled wide gives offsetX 540;
		// a scaled width within the target starts at 0. The height needs no such check, because
		// the scale is never below the target height over the source height.
		if (srcWidth <= outputWallpaperSize.x) {
			offsetX = 0;
		} else {
			offsetX = (int) ((srcWidth - outputWallpaperSize.x) / 2);
		}
		offsetY = (int) ((srcHeight - outputWallpaperSize.y) / 2);

		new StringBuilder("建议壁纸宽高").append(source.getWidth()).append("/").append(scale)
				.append("=").append(srcWidth).append(" ;").append(source.getHeight()).append("/").append(scale)
				.append("=").append(srcHeight).append(" ;offsetX/offsetY").append(offsetX).append(" ")
				.append(offsetY);

		// createBitmap drops a matrix's translation, so the offsets pick the region in source
		// pixels, and the matrix only scales it.
		int cropX = (int) (offsetX / scale);
		int cropY = (int) (offsetY / scale);
		// The region is capped at what is left of the source past the crop origin. In the 720x1280
		// case it is min(720, 1440) by min(1280, 1280), giving 1080x1920 after scaling; the
		// 3240x1920 case gives 2160x1920.
		Bitmap dest = Bitmap.createBitmap(source, cropX, cropY,
				Math.min(source.getWidth() - cropX, (int) (outputWallpaperSize.x / scale)),
				Math.min(source.getHeight() - cropY, (int) (outputWallpaperSize.y / scale)), matrix, true);
		new StringBuilder("最终建议宽高：").append(dest.getWidth()).append(" ").append(dest.getHeight());
		// The source is recycled only when createBitmap made a new bitmap, so callers must not use
		// it afterwards.
		if (source != dest) {
			try {
				source.recycle();
			} catch (Exception ex) {
			}
		}

		// The caller's PointF now holds the real result size, e.g. 1080x1920 rather than
		// 2160x1920.
		outputWallpaperSize.x = dest.getWidth();
		outputWallpaperSize.y = dest.getHeight();

		return dest;
	}

	/**
	 * 把裁切后的Bitmap转化为输入流,设置为壁纸
	 * */
	public static boolean setWallpaperBitmap(WallpaperManager wpm,
			Bitmap croppedWallpaper, PointF outputWallpaperSize) {
		boolean isSuccess = false;
		wpm.suggestDesiredDimensions((int) outputWallpaperSize.x,
                (int) outputWallpaperSize.y);

		ByteArrayOutputStream outputStream = null;
		ByteArrayInputStream inputStream = null;
		try {
			outputStream = new ByteArrayOutputStream();
			// The image is encoded at quality 100 into memory because setStream takes a stream.
			croppedWallpaper.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			byte[] byteArray = outputStream.toByteArray();

			inputStream = new ByteArrayInputStream(byteArray);
			wpm.setStream(inputStream);

			wpm.suggestDesiredDimensions((int) outputWallpaperSize.x,
                    (int) outputWallpaperSize.y);

			// Success is reported only after setStream returns; any exception leaves the result
			// false.
			isSuccess = true;
		} catch (IOException e) {
			e.getMessage();
			isSuccess = false;
		} catch (Exception e) {
			e.getMessage();
			isSuccess = false;
		} finally {
			IoUtil.closeQuietly(inputStream);
			IoUtil.closeQuietly(outputStream);
		}

		return isSuccess;
	}

	/**
	 * 保存壁纸尺寸
	 * */
	public static void saveWallpaperSize(Context context, PointF outputWallpaperSize) {
		// The size is stored as wallpaper.width and wallpaper.height in the preferences that
		// WallpaperCropActivity names; commit writes synchronously.
		final String prefName = WallpaperCropActivity.getPreferencesName();
		SharedPreferences wallpaperDisplaySizePreferences = context
				.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		wallpaperDisplaySizePreferences.edit()
				.putInt("wallpaper.width", (int) outputWallpaperSize.x)
				.putInt("wallpaper.height", (int) outputWallpaperSize.y).commit();
	}

}

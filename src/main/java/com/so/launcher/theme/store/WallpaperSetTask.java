/*
 * Background task that decodes the image at the path given as the first argument, crops it to the
 * screen size and sets it as the wallpaper. The screen size is saved only when setting the
 * wallpaper reports success. When the task ends, the installed-themes view is refreshed on the UI
 * thread whether or not it succeeded.
 */
package com.so.launcher.theme.store;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.so.launcher.util.BitmapLoader;

final class WallpaperSetTask extends AsyncTask {

    WallpaperSetTask(ThemeInstalledView view) {
        super();
        this.view = view;
    }

    protected final Object doInBackground(Object params[]) {
        Bitmap bitmap = BitmapLoader.loadBitmap(((String[]) params)[0]);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(view.context);
        view.context.getResources();
        PointF screenSize = WallpaperUtils.getScreenSize((WindowManager) view.context.getSystemService(Context.WINDOW_SERVICE));
        if (WallpaperUtils.setWallpaperBitmap(wallpaperManager, WallpaperUtils.cropBitmap(bitmap, screenSize), screenSize)) {
            WallpaperUtils.saveWallpaperSize(view.context, screenSize);
        }
        return null;
    }

    protected final void onPostExecute(Object obj) {
        view.refresh();
        super.onPostExecute(obj);
    }

    final ThemeInstalledView view;
}

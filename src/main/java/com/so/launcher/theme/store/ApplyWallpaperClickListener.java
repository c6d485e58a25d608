/*
 * Click handler for the wallpaper cropper that shows the progress bar and then applies the cropped
 * wallpaper on a new background thread, so the click returns at once.
 */
package com.so.launcher.theme.store;

import android.view.View;

import com.so.launcher.R;

final class ApplyWallpaperClickListener implements android.view.View.OnClickListener {

    ApplyWallpaperClickListener(WallpaperCropperActivity wallpapercropperactivity) {
        activity = wallpapercropperactivity;
    }

    public final void onClick(View view) {
        activity.findViewById(R.id.progressbar1).setVisibility(View.VISIBLE);
        new Thread(new CroppedWallpaperApplyRunnable(this)).start();
    }

    final WallpaperCropperActivity activity;
}

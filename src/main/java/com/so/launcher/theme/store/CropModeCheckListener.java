/*
 * Radio-group listener that sets the cropper's target size from the display size when the crop
 * mode changes. The screen mode uses the display size, and the lock-screen mode uses twice its
 * width.
 */
package com.so.launcher.theme.store;

import android.widget.RadioGroup;

import com.so.launcher.R;
import com.so.launcher.theme.store.config.DisplayInfo;

final class CropModeCheckListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    CropModeCheckListener(WallpaperCropperActivity wallpapercropperactivity) {
        activity = wallpapercropperactivity;
    }

    public final void onCheckedChanged(RadioGroup radiogroup, int i) {
        // Display metrics are loaded lazily. If they are still not positive after loading, the
        // crop size is left unchanged.
        boolean metricsKnown = true;
        if (DisplayInfo.widthPixels <= 0 || DisplayInfo.heightPixels <= 0) {
            DisplayInfo.loadDisplayMetrics(activity);
            if (DisplayInfo.widthPixels <= 0 || DisplayInfo.heightPixels <= 0) {
                metricsKnown = false;
            }
        }
        if (metricsKnown) {
            if (i == R.id.crop_mode_screen) {
                activity.cropper.setCropSize(DisplayInfo.widthPixels, DisplayInfo.heightPixels);
            } else if (i == R.id.crop_mode_lockscreen) {
                // For a 1080x1920 display this gives 2160x1920.
                activity.cropper.setCropSize(DisplayInfo.widthPixels * 2, DisplayInfo.heightPixels);
            }
        }
    }

    final WallpaperCropperActivity activity;
}

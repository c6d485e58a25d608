package com.so.launcher.theme.store;

import android.view.View;

final class CropClickListener2 implements android.view.View.OnClickListener {

    CropClickListener2(WallpaperCropperActivity wallpapercropperactivity) {
        activity = wallpapercropperactivity;
    }

    /**
     * Crops the activity's current source bitmap at the current crop size.
     */
    public final void onClick(View view) {
        activity.cropper.crop(activity.sourceBitmap);
    }

    final WallpaperCropperActivity activity;
}

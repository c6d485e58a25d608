/*
 * Click handler that closes the wallpaper cropper by finishing its activity; nothing is cropped or
 * applied here.
 */
package com.so.launcher.theme.store;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {

    CancelClickListener(WallpaperCropperActivity wallpapercropperactivity) {
        activity = wallpapercropperactivity;
    }

    public final void onClick(View view) {
        activity.finish();
    }

    final WallpaperCropperActivity activity;
}

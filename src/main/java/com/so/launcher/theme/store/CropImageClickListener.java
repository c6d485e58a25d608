/*
 * Click handler that asks the activity's cropper to crop the activity's source bitmap, both read
 * at click time.
 */
package com.so.launcher.theme.store;

import android.view.View;

final class CropImageClickListener implements android.view.View.OnClickListener {

    CropImageClickListener(WallpaperCropperActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.cropper.crop(activity.sourceBitmap);
    }

    final WallpaperCropperActivity activity;
}

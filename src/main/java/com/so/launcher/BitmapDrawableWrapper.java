package com.so.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable of an icon bitmap, drawn at the bitmap's own pixel size.
 */
public class BitmapDrawableWrapper extends BitmapDrawable {

    public BitmapDrawableWrapper(Bitmap bitmap) {
        super(LauncherApp.getContext() != null ? LauncherApp.getContext().getResources() : null, bitmap);
        // Filtering smooths the bitmap when its bounds differ from its pixel size.
        setFilterBitmap(true);
    }

    @Override
    public int getIntrinsicWidth() {
        // Raw pixel size, whatever the density. 0 when there is no bitmap.
        return getBitmap() != null ? getBitmap().getWidth() : 0;
    }

    @Override
    public int getIntrinsicHeight() {
        return getBitmap() != null ? getBitmap().getHeight() : 0;
    }
}

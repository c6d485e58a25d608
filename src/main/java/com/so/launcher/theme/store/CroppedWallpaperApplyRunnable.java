/*
 * Background work behind the apply button: it takes the cropper's source bitmap, suggests
 * wallpaper dimensions for the checked crop mode, sets the prepared bitmap as wallpaper, and
 * finishes the activity with an OK result. Any failure sends message 1001 to the activity's
 * handler, if it has one, so the UI thread can react.
 */
package com.so.launcher.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.so.launcher.R;
import com.so.launcher.theme.store.config.DisplayInfo;

import java.io.IOException;

final class CroppedWallpaperApplyRunnable implements Runnable {

    CroppedWallpaperApplyRunnable(ApplyWallpaperClickListener listener) {
        this.listener = listener;
    }

    public final void run() {
        try {
            Bitmap bitmap = listener.activity.cropper.getSourceBitmap();
            // The suggested dimensions match the crop sizes set by CropModeCheckListener: the
            // display size for screen mode and double width for lock-screen mode. With no mode
            // checked, nothing is suggested.
            switch (listener.activity.cropModeGroup.getCheckedRadioButtonId()) {
                case R.id.crop_mode_screen:
                    listener.activity.wallpaperManager.suggestDesiredDimensions(
                        DisplayInfo.widthPixels,
                        DisplayInfo.heightPixels
                    );
                    break;
                case R.id.crop_mode_lockscreen:
                    listener.activity.wallpaperManager.suggestDesiredDimensions(
                        DisplayInfo.widthPixels * 2,
                        DisplayInfo.heightPixels
                    );
                    break;
                default:
                    break;
            }
            listener.activity.wallpaperManager.setBitmap(WallpaperCropperActivity.prepareBitmap(bitmap));
            WallpaperCropperActivity.setWallpaper(listener.activity, listener.activity.imageUri, false);
            Intent intent = new Intent();
            intent.putExtra("order", "finish");
            // The caller receives RESULT_OK with an "order" extra whose value is "finish".
            listener.activity.setResult(Activity.RESULT_OK, intent);
            listener.activity.finish();
        } catch (IOException e) {
            e.printStackTrace();
            // Both catch blocks send the same message; only the IOException one also prints the
            // stack trace.
            if (listener.activity.handler != null) {
                listener.activity.handler.sendEmptyMessage(1001);
            }
        } catch (Exception e) {
            if (listener.activity.handler != null) {
                listener.activity.handler.sendEmptyMessage(1001);
            }
        }
    }

    final ApplyWallpaperClickListener listener;
}

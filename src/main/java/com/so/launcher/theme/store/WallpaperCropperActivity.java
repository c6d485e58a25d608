package com.so.launcher.theme.store;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.so.launcher.R;
import com.so.launcher.theme.store.config.DisplayInfo;
import com.so.launcher.util.BitmapLoader;

/**
 * Crops the image of the intent's file Uri to the screen (or twice its width) and sets it as
 * wallpaper. The result is RESULT_OK with "order"="finish".
 */
public class WallpaperCropperActivity extends Activity {
    public static final String ACTION_WALLPAPER_CHANGED = "com.so.launcher.ACTION_WALLPAPER_CHANGED";

    CropView cropper;
    Bitmap sourceBitmap;
    RadioGroup cropModeGroup;
    WallpaperManager wallpaperManager;
    Uri imageUri;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_wallpaper_cropper);
        wallpaperManager = WallpaperManager.getInstance(this);
        imageUri = getIntent().getData();
        // Only the Uri's path is used, so the data must be a file Uri. With no data the cropper
        // gets a null bitmap, and apply then fails in prepareBitmap.
        sourceBitmap = imageUri == null ? null : BitmapLoader.loadBitmap(imageUri.getPath());
        cropper = new CropView(this);
        cropper.setSourceBitmap(sourceBitmap);
        ((FrameLayout) findViewById(R.id.crop_view_frame)).addView(cropper);
        // Bound to the main looper so a worker thread can send message 1001. That message hides
        // the progress bar and shows the failure toast. Other message codes are ignored.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1001) {
                    findViewById(R.id.progressbar1).setVisibility(View.GONE);
                    Toast.makeText(WallpaperCropperActivity.this, R.string.set_wallpaper_fail, Toast.LENGTH_SHORT).show();
                }
            }
        };
        cropModeGroup = (RadioGroup) findViewById(R.id.crop_mode_group);
        cropModeGroup.setOnCheckedChangeListener(new CropModeCheckListener(this));
        // Checked after the listener is set, because RadioGroup.check fires it: the screen crop
        // mode is applied once at start.
        cropModeGroup.check(R.id.crop_mode_screen);
        findViewById(R.id.crop_button).setOnClickListener(new CropImageClickListener(this));
        findViewById(R.id.crop_apply_button).setOnClickListener(new ApplyWallpaperClickListener(this));
        findViewById(R.id.crop_cancel_button).setOnClickListener(new CancelClickListener(this));
    }

    /** The bitmap to set; a missing one fails the apply. */
    static Bitmap prepareBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalStateException("no image");
        }
        // getConfig is null when the bitmap's format is not a public config. Such a bitmap is
        // copied to an immutable ARGB_8888 one; any other bitmap is returned as is.
        return bitmap.getConfig() == null ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : bitmap;
    }

    static void setWallpaper(Context context, Uri uri, boolean toast) {
        notifyWallpaperSet(context, uri, toast);
    }

    /** Tells the store that a wallpaper was set from uri; toast shows a confirmation. */
    static void notifyWallpaperSet(final Context context, Uri uri, boolean toast) {
        // setPackage keeps the broadcast inside this app, where WallpaperLocalView's receiver
        // listens.
        context.sendBroadcast(new Intent(ACTION_WALLPAPER_CHANGED, uri).setPackage(context.getPackageName()));
        if (toast) {
            // Posted to the main looper so this may be called from a worker thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, R.string.set_wallpaper_done, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

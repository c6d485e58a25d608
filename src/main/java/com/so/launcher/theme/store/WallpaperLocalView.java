package com.so.launcher.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.so.launcher.R;
import com.so.launcher.theme.store.storage.WallpaperStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Local wallpapers: an add cell, then one cell per stored thumbnail.
 */
public class WallpaperLocalView extends FrameLayout {
    final Activity activity;
    /**
     * Raw list of thumbnail paths. loadWallpapers replaces it as a whole rather than changing it
     * in place.
     */
    List wallpaperPaths = new ArrayList();
    BaseAdapter adapter;
    BroadcastReceiver wallpaperReceiver;
    Bitmap.Config thumbnailOption = Bitmap.Config.RGB_565;

    public WallpaperLocalView(Activity activity) {
        super(activity);
        this.activity = activity;
        GridView grid = new GridView(activity);
        grid.setNumColumns(getResources().getInteger(R.integer.wallpaper_store_column));
        adapter = new LocalWallpaperAdapter(this, (byte) 0);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new LocalItemClickListener(this));
        grid.setOnItemLongClickListener(new LocalItemLongClickListener(this));
        addView(grid);
        // Queued with post rather than loaded inside the constructor.
        post(new RefreshRunnable(this));
    }

    /** Picks an image; the result comes back through WallpaperTabActivity.onActivityResult. */
    void addWallpaper() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, WallpaperTabActivity.REQUEST_PICK_IMAGE);
    }

    /** Copies the picked image into storage; the list reloads once on the change broadcast. */
    void onImagePicked(Uri uri) {
        // Registered before the broadcast below so that this broadcast is caught. The null check
        // keeps a second pick from registering twice while one reload is still pending.
        if (wallpaperReceiver == null) {
            wallpaperReceiver = new WallpaperChangeReceiver(this);
            activity.registerReceiver(wallpaperReceiver,
                    new IntentFilter(WallpaperCropperActivity.ACTION_WALLPAPER_CHANGED));
        }
        try {
            WallpaperStorage.addLocalWallpaper(activity, uri);
            activity.sendBroadcast(new Intent(WallpaperCropperActivity.ACTION_WALLPAPER_CHANGED)
                    .setPackage(activity.getPackageName()));
        } catch (Exception e) {
            // Any failure, including a non-image, sends no broadcast. The receiver then stays
            // registered until a later broadcast or onDestroy.
            Toast.makeText(activity, R.string.add_wallpaper_fail, Toast.LENGTH_SHORT).show();
        }
    }

    void loadWallpapers() {
        wallpaperPaths = WallpaperStorage.getLocalWallpapers();
    }

    void showWallpapers() {
        adapter.notifyDataSetChanged();
    }

    /** WallpaperChangeReceiver has unregistered itself. */
    void onWallpapersReloaded() {
        wallpaperReceiver = null;
    }

    /**
     * Unregisters a receiver that never got its broadcast, so none stays registered past the
     * activity.
     */
    void onDestroy() {
        if (wallpaperReceiver != null) {
            activity.unregisterReceiver(wallpaperReceiver);
            wallpaperReceiver = null;
        }
    }
}

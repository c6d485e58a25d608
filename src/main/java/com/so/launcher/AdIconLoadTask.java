package com.so.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.charging.model.OfferItem;
import com.so.ad.BatMobiAdService;
import com.so.launcher.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an offer's icon for an ad cell of the game folder. The icon goes to the cell's item
 * (item, or the view's tag when item is null) and view; with saveToCache it is also written to the
 * offer's icon file, which the saved-offers row (Folder.loadGameAds) needs.
 */
final class AdIconLoadTask extends AsyncTask<OfferItem, Void, Bitmap> {

    final Folder folder;
    final BubbleTextView view;
    final AppShortcutInfo item;
    final boolean saveToCache;

    AdIconLoadTask(Folder folder, BubbleTextView view, AppShortcutInfo item, boolean saveToCache) {
        this.folder = folder;
        this.view = view;
        this.item = item;
        this.saveToCache = saveToCache;
    }

    @Override
    protected Bitmap doInBackground(OfferItem... offers) {
        OfferItem offer = offers[0];
        if (offer == null || offer.iconUrl == null) {
            return null;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(offer.iconUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null && saveToCache) {
                File file = new File(BatMobiAdService.getIconPath(offer.packageName));
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    IoUtil.closeQuietly(out);
                }
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            IoUtil.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        AppShortcutInfo target = item != null ? item : (AppShortcutInfo) view.getTag();
        if (target != null) {
            target.setIcon(bitmap);
        }
        view.setCompoundDrawables(null,
                IconBitmapUtils.createIconDrawable(folder.getContext(), bitmap, 4), null, null);
    }
}

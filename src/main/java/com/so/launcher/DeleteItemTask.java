package com.so.launcher;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Deletes one row, then drops the item from the model's maps.
 */
final class DeleteItemTask implements Runnable {

    final ContentResolver cr;

    final Uri uri;

    final ItemInfo item;

    DeleteItemTask(ContentResolver cr, Uri uri, ItemInfo item) {
        this.cr = cr;
        this.uri = uri;
        this.item = item;
    }

    @Override
    public final void run() {
        // The row is deleted before the maps change, outside dataLock.
        cr.delete(uri, null, null);
        synchronized (LauncherModel.dataLock) {
            switch (item.itemType) {
                // Type 2 also leaves folderItemsById and the folder cache, then falls through to
                // leave desktopItems as 0 and 1 do.
                case 2:
                    LauncherModel.folderItemsById.remove(item.id);
                    LauncherModel.updateFolderCache();
                    // fall through
                case 0:
                case 1:
                    LauncherModel.desktopItems.remove(item);
                    break;
                case 4:
                case 5:
                    LauncherModel.widgetItems.remove(item);
                    break;
                // Other types leave only the id maps below.
                default:
                    break;
            }
            // Every type leaves both id maps.
            LauncherModel.itemsById.remove(item.id);
            LauncherModel.cachedItemsById.remove(item);
        }
    }
}

package com.so.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

/**
 * Inserts a new row on the loader thread, then puts the item into the model's maps.
 */
final class AddItemTask implements Runnable {

    final ContentResolver cr;

    final ContentValues values;

    final ItemInfo item;

    final Context context;

    AddItemTask(ContentResolver cr, ContentValues values, ItemInfo item, Context context) {
        this.cr = cr;
        this.values = values;
        this.item = item;
        this.context = context;
    }

    @Override
    public final void run() {
        cr.insert(FavoritesContract.CONTENT_URI, values);
        synchronized (LauncherModel.dataLock) {
            LauncherModel.itemsById.put(item.id, item);
            switch (item.itemType) {
                case 2:
                    LauncherModel.folderItemsById.put(item.id, item);
                    // fall through
                case 0:
                case 1:
                    if (item.container == Workspace.CONTAINER_DESKTOP || item.container == Dock.CONTAINER_DOCK) {
                        LauncherModel.desktopItems.add(item);
                    } else if (item.container != -200L && !LauncherModel.folderItemsById.containsKey(item.container)) {
                        Log.e("Launcher.Model", "adding item: " + item + " to a folder that doesn't exist");
                    }
                    break;
                case 4:
                case 5:
                    LauncherModel.widgetItems.add(item);
                    break;
                default:
                    break;
            }
            if (item.itemType == 2) {
                LauncherModel.updateFolderCache();
            }
        }
    }
}

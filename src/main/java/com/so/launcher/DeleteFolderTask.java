package com.so.launcher;

import android.content.ContentResolver;

/**
 * Deletes a folder row and the rows of everything inside it, and drops them from the model's maps.
 */
final class DeleteFolderTask implements Runnable {

    final ContentResolver cr;

    final FolderInfo info;

    DeleteFolderTask(ContentResolver cr, FolderInfo info) {
        this.cr = cr;
        this.info = info;
    }

    @Override
    public final void run() {
        // The folder row goes first, then every row whose container is the folder id.
        cr.delete(FavoritesContract.getContentUri(info.id), null, null);
        cr.delete(FavoritesContract.CONTENT_URI, "container=?", new String[]{String.valueOf(info.id)});
        // Only the map changes hold dataLock; the deletes above run outside it.
        synchronized (LauncherModel.dataLock) {
            LauncherModel.itemsById.remove(info.id);
            LauncherModel.folderItemsById.remove(info.id);
            LauncherModel.desktopItems.remove(info);
            // Children come from info.contents, so only children the model holds leave the maps.
            for (Object child : info.contents) {
                LauncherModel.itemsById.remove(((ItemInfo) child).id);
                LauncherModel.cachedItemsById.remove(child);
            }
            LauncherModel.updateFolderCache();
        }
    }
}

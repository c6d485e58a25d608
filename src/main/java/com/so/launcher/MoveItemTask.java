package com.so.launcher;

import android.content.Context;

/**
 * Runs after a move is written: a folder that moved, or anything moved into the drawer container,
 * refreshes the drawer folder cache.
 */
final class MoveItemTask implements Runnable {

    final ItemInfo item;

    final long container;

    final Context context;

    MoveItemTask(ItemInfo item, long container, Context context) {
        this.item = item;
        this.container = container;
        this.context = context;
    }

    @Override
    public final void run() {
        // Only a moved folder (itemType 2) or a move into the drawer container (-200) touches the
        // folder cache, which is rebuilt under dataLock.
        if (item.itemType == 2 || container == -200L) {
            synchronized (LauncherModel.dataLock) {
                LauncherModel.updateFolderCache();
            }
        }
    }
}

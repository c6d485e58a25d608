package com.so.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;

import java.util.ArrayList;

/**
 * Writes one row per item, values.get(i) for items.get(i).
 */
final class SaveItemsTask implements Runnable {

    final ArrayList items;

    final ArrayList<ContentValues> values;

    final StackTraceElement[] stackTrace;

    final ContentResolver cr;

    SaveItemsTask(ArrayList items, ArrayList<ContentValues> values, StackTraceElement[] stackTrace, ContentResolver cr) {
        this.items = items;
        this.values = values;
        this.stackTrace = stackTrace;
        this.cr = cr;
    }

    @Override
    public final void run() {
        // items and values must line up by index. A shorter values list throws
        // IndexOutOfBoundsException partway through, after the earlier rows were written.
        for (int i = 0; i < items.size(); i++) {
            ItemInfo item = (ItemInfo) items.get(i);
            cr.update(FavoritesContract.getContentUri(item.id), values.get(i), null, null);
            // The model check runs after each row is written, with the stack trace captured by
            // whoever built the task.
            LauncherModel.checkItemInfoLocked(item, item.id, stackTrace);
        }
    }
}

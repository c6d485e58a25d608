package com.so.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Writes the changed columns of one row, then brings the model's lists in line with the item.
 */
final class UpdateItemTask implements Runnable {

    final long itemId;

    final ContentValues values;

    final ContentResolver cr;

    final Uri uri;

    final ItemInfo item;

    final StackTraceElement[] stackTrace;

    UpdateItemTask(long itemId, ContentValues values, ContentResolver cr, Uri uri, ItemInfo item,
            StackTraceElement[] stackTrace) {
        this.itemId = itemId;
        this.values = values;
        this.cr = cr;
        this.uri = uri;
        this.item = item;
        this.stackTrace = stackTrace;
    }

    @Override
    public final void run() {
        // Only the columns in values change. uri addresses the row of itemId.
        cr.update(uri, values, null, null);
        // The model check follows the write, with the stack trace of whoever queued the task.
        LauncherModel.checkItemInfoLocked(item, itemId, stackTrace);
    }
}

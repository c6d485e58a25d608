package com.so.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Saves the screen order: the screens table is rewritten with screenRank i for screenIds.get(i),
 * and the model's screen list follows.
 */
final class SaveScreenOrderTask implements Runnable {

    final LauncherModel model;

    final ContentResolver cr;

    final Uri uri;

    final ArrayList<Long> screenIds;

    SaveScreenOrderTask(LauncherModel model, ContentResolver cr, Uri uri, ArrayList<Long> screenIds) {
        this.model = model;
        this.cr = cr;
        this.uri = uri;
        this.screenIds = screenIds;
    }

    @Override
    public final void run() {
        // All rows are deleted first, so no stale screen keeps an old rank. An empty screenIds
        // leaves the table empty.
        cr.delete(uri, null, null);
        ContentValues[] values = new ContentValues[screenIds.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new ContentValues();
            values[i].put("_id", screenIds.get(i));
            // The rank is the list position. For example, screenIds [5, 2] stores 5 with rank 0
            // and 2 with rank 1.
            values[i].put("screenRank", i);
        }
        cr.bulkInsert(uri, values);
        // The model's list is replaced under dataLock only after the database holds the new order.
        synchronized (LauncherModel.dataLock) {
            LauncherModel.screenIds.clear();
            LauncherModel.screenIds.addAll(screenIds);
        }
    }
}

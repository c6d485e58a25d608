package com.so.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * New game-folder ads were loaded: the open game folder refreshes its ad row.
 */
final class GameFolderAdReceiver extends BroadcastReceiver {

    final Folder folder;

    GameFolderAdReceiver(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast this receiver gets redraws the folder; the intent is not read.
        folder.updateContents();
    }
}

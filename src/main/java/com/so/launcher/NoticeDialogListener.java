package com.so.launcher;

import android.content.DialogInterface;

/**
 * The folder notice's only button: closes the notice.
 */
final class NoticeDialogListener implements DialogInterface.OnClickListener {

    final Folder folder;

    NoticeDialogListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Whichever button fires, the notice is only dismissed and nothing else changes.
        dialog.dismiss();
    }
}

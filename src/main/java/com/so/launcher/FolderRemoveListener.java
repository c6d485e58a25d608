/*
 * When a folder-removal animation ends, detaches the folder icon from its workspace cell layout if
 * it has one, then deletes the folder's database record.
 */
package com.so.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderRemoveListener extends AnimatorListenerAdapter {
    final Launcher launcher;
    final FolderIcon folderIcon;
    final FolderInfo folderInfo;

    FolderRemoveListener(Launcher launcher, FolderIcon folderIcon, FolderInfo folderInfo) {
        this.launcher = launcher;
        this.folderIcon = folderIcon;
        this.folderInfo = folderInfo;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // A drawer folder's icon in the list mode has no CellLayout; the drawer's refresh drops it.
        CellLayout layout = this.launcher.workspace.getParentCellLayout(this.folderIcon);
        if (layout != null) {
            layout.removeView(this.folderIcon);
        }
        // The database delete runs whether or not a layout was found, so the record goes even for
        // a list-mode drawer folder.
        LauncherModel.deleteFolderFromDatabase(this.launcher, this.folderInfo);
    }
}

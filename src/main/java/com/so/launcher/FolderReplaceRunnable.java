package com.so.launcher;

import android.view.View;

/**
 * Ends a folder that is down to one item or none, after its icon's destroy animation: the folder
 * row is deleted and its icon removed; a last item takes the folder's cell on the desktop or dock.
 */
final class FolderReplaceRunnable implements Runnable {

    final Folder folder;

    FolderReplaceRunnable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void run() {
        Launcher launcher = folder.launcher;
        AppInfoItem info = folder.getFolderInfo();
        View child = null;
        if (info.contents.size() == 1) {
            AppShortcutInfo item = (AppShortcutInfo) info.contents.get(0);
            child = launcher.createShortcut(item);
            LauncherModel.addOrMoveItemInDatabase(launcher, item, info.container, info.screen,
                    info.cellX, info.cellY);
        }
        if (info.contents.size() <= 1) {
            LauncherModel.deleteItemFromDatabase(launcher, info);
            CellLayout layout = launcher.workspace.getParentCellLayout(folder.folderIcon);
            if (layout != null) {
                layout.removeView(folder.folderIcon);
            }
            Launcher.folders.remove(info.id);
        }
        if (child != null) {
            launcher.workspace.addInScreen(child, info.container, info.screen, info.cellX,
                    info.cellY, info.spanX, info.spanY);
        }
    }
}

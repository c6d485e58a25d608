package com.so.launcher;

import android.content.ComponentName;
import android.view.View;

import java.util.ArrayList;

/**
 * Ends a folder that is down to one item or none, after its icon's destroy animation: the folder
 * row is deleted and its icon removed; a last item takes the folder's cell on the desktop or dock.
 * A drawer folder's items go back to the drawer.
 */
final class FolderReplaceRunnable implements Runnable {

    final Folder folder;

    FolderReplaceRunnable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void run() {
        Launcher launcher = folder.launcher;
        FolderInfo info = folder.getFolderInfo();
        View child = null;
        // A drawer folder with two or more items skips this and the steps below.
        if (info.container == -200 && info.contents.size() <= 1) {
            // A drawer folder goes with its rows; its apps show in the drawer again.
            new FolderRemoveListener(launcher, folder.folderIcon, info).onAnimationEnd(null);
            // The folder leaves both caches, so it is not found again by id.
            LauncherModel.folderCache.remove(info.id);
            Launcher.folders.remove(info.id);
            ArrayList<ComponentName> ungrouped = new ArrayList<ComponentName>();
            for (Object o : info.contents) {
                ungrouped.add(((AppShortcutInfo) o).intent.getComponent());
            }
            launcher.appsCustomizeContent.updateApps(new ArrayList(), ungrouped);
            // Returns early so the desktop steps below do not run for a drawer folder.
            return;
        }
        // The last item takes the folder's container, screen and cell.
        if (info.contents.size() == 1) {
            AppShortcutInfo item = (AppShortcutInfo) info.contents.get(0);
            child = launcher.createShortcut(item);
            LauncherModel.addOrMoveItemInDatabase(launcher, item, info.container, info.screen,
                    info.cellX, info.cellY);
        }
        // With two or more items nothing is changed.
        if (info.contents.size() <= 1) {
            LauncherModel.deleteItemFromDatabase(launcher, info);
            CellLayout layout = launcher.workspace.getParentCellLayout(folder.folderIcon);
            // The icon may sit on no cell layout; then there is nothing to remove.
            if (layout != null) {
                layout.removeView(folder.folderIcon);
            }
            Launcher.folders.remove(info.id);
        }
        // Added after the folder icon is removed, so its cell is free.
        if (child != null) {
            launcher.workspace.addInScreen(child, info.container, info.screen, info.cellX,
                    info.cellY, info.spanX, info.spanY);
        }
    }
}

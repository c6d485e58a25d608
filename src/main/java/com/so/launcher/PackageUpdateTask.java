package com.so.launcher;

import android.content.Context;

import com.so.adtrack.AdStatsManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Applies a package broadcast on the loader thread. op: 1 added, 2 updated, 3 removed, 4
 * unavailable. Updates the all-apps list and the desktop items, then binds the changes.
 */
final class PackageUpdateTask implements Runnable {

    final LauncherModel model;

    final int op;

    final String[] packages;

    PackageUpdateTask(LauncherModel model, int op, String[] packages) {
        this.model = model;
        this.op = op;
        this.packages = packages;
    }

    @Override
    public final void run() {
        // A null list does nothing. An op other than 1 to 4 leaves the list unchanged but still
        // drains and binds whatever it already collected.
        if (packages == null) {
            return;
        }
        Context context = LauncherApp.getContext();
        AllAppsList appsList = model.allAppsList;
        for (String packageName : packages) {
            switch (op) {
                case 1:
                    appsList.addPackage(context, packageName);
                    // The install report is made once per package and only for op 1.
                    AdStatsManager.getInstance(context).reportInstallStat(packageName);
                    break;
                case 2:
                    appsList.updatePackage(context, packageName);
                    break;
                case 3:
                case 4:
                    appsList.removePackage(packageName);
                    break;
                default:
                    break;
            }
        }
        // Copies are taken before clearing because the posted bind runnables read them later,
        // while the shared lists are emptied now for the next broadcast.
        final ArrayList added = new ArrayList(appsList.added);
        final ArrayList modified = new ArrayList(appsList.modified);
        final ArrayList removed = new ArrayList(appsList.removed);
        appsList.added.clear();
        appsList.modified.clear();
        appsList.removed.clear();

        // The desktop follows: updated apps get their new icon and title, removed ones go.
        for (Object o : modified) {
            AppInfo app = (AppInfo) o;
            // Only app shortcuts of the updated component get the fresh icon and title. Other
            // items matching it are left as they are.
            for (Object item : LauncherModel.findItemsByComponent(model, app.componentName)) {
                if (item instanceof AppShortcutInfo && LauncherModel.isAppShortcut((AppShortcutInfo) item)) {
                    AppShortcutInfo shortcut = (AppShortcutInfo) item;
                    shortcut.setIcon(model.iconCache.getIcon(shortcut.intent));
                    shortcut.title = app.title;
                    LauncherModel.saveItemInDatabase(context, shortcut);
                }
            }
        }
        final ArrayList removedPackages = new ArrayList();
        // Desktop items are deleted only for op 3. Op 4 drops the package from the list but keeps
        // its items in the database.
        if (op == 3) {
            removedPackages.addAll(Arrays.asList(packages));
            for (String packageName : packages) {
                for (Object item : LauncherModel.findItemsForPackage(model, packageName)) {
                    LauncherModel.deleteItemFromDatabase(context, (ItemInfo) item);
                }
            }
        }

        // Without live callbacks, the list and database changes stand but nothing is bound.
        final LauncherModel.Callbacks callbacks = model.callbacks != null
                ? (LauncherModel.Callbacks) model.callbacks.get() : null;
        if (callbacks == null) {
            return;
        }
        if (!added.isEmpty()) {
            model.bindItemsWithCallbacks(context, new ArrayList(), callbacks, added);
        }
        if (!modified.isEmpty()) {
            LauncherModel.dispatchTask(model, new Runnable() {
                @Override
                public void run() {
                    // Runs later; the bind is skipped if another callbacks object has been
                    // attached in between.
                    if (callbacks == model.callbacks.get()) {
                        callbacks.bindAppsUpdated(modified);
                    }
                }
            });
        }
        if (!removedPackages.isEmpty() || !removed.isEmpty()) {
            LauncherModel.dispatchTask(model, new Runnable() {
                @Override
                public void run() {
                    if (callbacks == model.callbacks.get()) {
                        // The last argument tells the callback whether the packages were removed
                        // (3) rather than made unavailable (4).
                        callbacks.bindAppsRemoved(removedPackages, removed, op == 3);
                    }
                }
            });
        }
    }
}

package com.so.launcher;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import java.util.ArrayList;

/**
 * Puts new shortcuts (AppShortcutInfo or AppInfo) into the first empty desktop cells, on a new
 * screen when the desktop is full, and binds them with the new apps for the drawer. Shortcuts that
 * are already on the desktop are skipped.
 */
final class BindItemsTask implements Runnable {

    final LauncherModel model;

    final Context context;

    final ArrayList shortcuts;

    final ArrayList addedApps;

    final LauncherModel.Callbacks callbacks;

    BindItemsTask(LauncherModel model, Context context, ArrayList shortcuts, ArrayList addedApps,
            LauncherModel.Callbacks callbacks) {
        this.model = model;
        this.context = context;
        this.shortcuts = shortcuts;
        this.addedApps = addedApps;
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        final ArrayList addedShortcuts = new ArrayList();
        final ArrayList newScreens = new ArrayList();
        // A copy, so appending new screen ids does not touch the loaded ranks.
        ArrayList screens = new ArrayList(LauncherModel.loadScreenRanks(context).values());
        // The first screen is kept for the user's own choice.
        int startIndex = screens.isEmpty() ? 0 : 1;
        for (Object o : shortcuts) {
            // AppInfo entries are turned into shortcuts. Anything else must be an AppShortcutInfo,
            // or the cast throws.
            AppShortcutInfo shortcut = o instanceof AppInfo ? ((AppInfo) o).makeShortcut() : (AppShortcutInfo) o;
            Intent intent = shortcut.intent;
            // A missing title is compared as an empty string.
            String title = shortcut.title != null ? shortcut.title.toString() : "";
            // Entries without an intent, and those already on the desktop, are skipped.
            if (intent == null || LauncherModel.shortcutExists(context, title, intent)) {
                continue;
            }
            // Null means no empty cell from startIndex on. A fresh screen is then appended and
            // searched on its own.
            Pair coords = LauncherModel.findEmptyCell(context, startIndex, screens);
            if (coords == null) {
                Long screenId = LauncherApp.getLauncherProvider().newScreenId();
                screens.add(screenId);
                newScreens.add(screenId);
                coords = LauncherModel.findEmptyCell(context, screens.size() - 1, screens);
                // A new screen is expected to have room, so failing here throws.
                if (coords == null) {
                    throw new RuntimeException("No empty cell on a new screen");
                }
            }
            int[] cell = (int[]) coords.second;
            LauncherModel.addItemToDatabase(context, shortcut, Workspace.CONTAINER_DESKTOP, (Long) coords.first, cell[0], cell[1]);
            addedShortcuts.add(shortcut);
        }
        // The screen order is saved only when screens were added.
        if (!newScreens.isEmpty()) {
            model.saveScreenOrder(context, screens);
        }
        // With nothing to bind, no callback is posted.
        if (addedShortcuts.isEmpty() && (addedApps == null || addedApps.isEmpty())) {
            return;
        }
        // Always a non-null list for the callback.
        final ArrayList apps = addedApps != null ? addedApps : new ArrayList();
        LauncherModel.executeTask(model, new Runnable() {
            @Override
            public void run() {
                LauncherModel.Callbacks current = model.callbacks != null
                        ? (LauncherModel.Callbacks) model.callbacks.get() : null;
                // Bound only if the callbacks are still the ones given at construction. Otherwise
                // the rows stay in the database but nothing is bound here.
                if (current != null && current == callbacks) {
                    // Icons on the new screens appear with them; the others are animated in.
                    ArrayList addNotAnimated = new ArrayList();
                    ArrayList addAnimated = new ArrayList();
                    for (Object o : addedShortcuts) {
                        // An item counts as on a new screen when its screen id was created in this
                        // run.
                        if (newScreens.contains(((ItemInfo) o).screen)) {
                            addNotAnimated.add(o);
                        } else {
                            addAnimated.add(o);
                        }
                    }
                    current.bindAppsAdded(newScreens, addNotAnimated, addAnimated, apps);
                }
            }
        });
    }
}

package com.so.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Process;
import android.util.Log;

import com.so.launcher.setting.prefs.LauncherPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads the screens, the desktop, dock and folder items, the widgets and the apps from the
 * provider and the package manager, and binds them through Callbacks on the main thread.
 */
final class LoaderTask implements Runnable {

    private static final String TAG = "Launcher.Model";

    /**
     * Items are bound six per main-thread task to keep each task short; 14 items give tasks 0-6,
     * 6-12 and 12-14.
     */
    private static final int ITEMS_CHUNK = 6;

    final LauncherModel model;

    final Context context;

    final boolean isLaunching;

    /**
     * Volatile because the loops and checks read it without the lock while cancel sets it.
     */
    private volatile boolean stopped;

    private boolean running;

    private boolean finished;

    private boolean bindStepFinished;

    /**
     * Shared by every label lookup of one run, shortcuts and apps alike.
     */
    private final HashMap labelCache = new HashMap();

    LoaderTask(LauncherModel model, Context context, boolean isLaunching) {
        this.model = model;
        this.context = context;
        this.isLaunching = isLaunching;
    }

    final boolean isRunning() {
        return running;
    }

    final boolean isFinished() {
        return finished;
    }

    final void cancel() {
        synchronized (this) {
            stopped = true;
            // Wakes waitForIdle so a cancelled task stops waiting at once.
            notify();
        }
    }

    @Override
    public final void run() {
        // Checked under the lock with running, so a task cancelled before it starts does nothing.
        synchronized (this) {
            if (stopped) {
                return;
            }
            running = true;
        }
        Process.setThreadPriority(isLaunching ? Process.THREAD_PRIORITY_DEFAULT : Process.THREAD_PRIORITY_BACKGROUND);
        if (!model.isWorkspaceLoaded) {
            loadWorkspace();
            // A stopped load is not marked, so the next task loads the desktop again.
            if (!stopped) {
                LauncherModel.markWorkspaceLoaded(model);
            }
        }
        if (!stopped) {
            bindWorkspace(-1);
            // The desktop is drawn before the apps are loaded.
            waitForIdle();
        }
        // The desktop is bound; the apps load at default priority even when not launching.
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        if (!stopped) {
            if (model.allAppsLoaded) {
                bindAllApps();
            } else {
                loadAllApps();
                if (!stopped) {
                    LauncherModel.markAllAppsLoaded(model);
                }
            }
        }
        if (!stopped) {
            saveChangedIcons();
        }
        synchronized (this) {
            running = false;
            finished = !stopped;
        }
        // Only clears the model's task if no newer one has replaced it.
        if (stopped && model.loaderTask == this) {
            LauncherModel.clearLoaderTask(model);
        }
    }

    /**
     * Binds the loaded model on the calling (main) thread: the page first, the other pages when the
     * main thread is idle.
     */
    final void runSync(int page) {
        // Binds only what is already loaded; it never loads.
        if (!model.isWorkspaceLoaded || !model.allAppsLoaded) {
            throw new RuntimeException("Expecting the desktop and the apps to be loaded");
        }
        bindWorkspace(page);
        bindAllApps();
        model.runPendingTasks();
        finished = true;
    }

    final void dumpState() {
        Log.d(TAG, "LoaderTask running=" + running + " stopped=" + stopped + " finished=" + finished);
    }

    private LauncherModel.Callbacks tryGetCallbacks(LauncherModel.Callbacks oldCallbacks) {
        // Returns null once stopped or when the callbacks changed since the bind was queued, so
        // binds meant for an old launcher are dropped.
        if (stopped || model.callbacks == null) {
            return null;
        }
        LauncherModel.Callbacks callbacks = (LauncherModel.Callbacks) model.callbacks.get();
        return callbacks == oldCallbacks ? callbacks : null;
    }

    private LauncherModel.Callbacks currentCallbacks() {
        return model.callbacks != null ? (LauncherModel.Callbacks) model.callbacks.get() : null;
    }

    /**
     * Lets the main thread run every bind posted so far, unless the task is stopped or another
     * thread waits for the loader thread.
     */
    private void waitForIdle() {
        synchronized (this) {
            // Reset before posting, so a flag left from an earlier step does not end this wait.
            bindStepFinished = false;
            model.taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (LoaderTask.this) {
                        bindStepFinished = true;
                        LoaderTask.this.notify();
                    }
                }
            });
            // Also stops waiting when a caller waits for the loader thread, so that thread is not
            // held here. The one-second timeout rechecks the flags even without a notify.
            while (!stopped && !bindStepFinished && !model.waitingForLoader) {
                try {
                    wait(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private void loadWorkspace() {
        ContentResolver cr = context.getContentResolver();
        PackageManager pm = context.getPackageManager();
        ArrayList<Long> itemsToRemove = new ArrayList<Long>();
        // The lock is held for the whole read, so binding never copies half-cleared lists.
        synchronized (LauncherModel.dataLock) {
            LauncherModel.itemsById.clear();
            LauncherModel.desktopItems.clear();
            LauncherModel.widgetItems.clear();
            LauncherModel.folderItemsById.clear();
            LauncherModel.cachedItemsById.clear();
            LauncherModel.screenIds.clear();
            LauncherModel.screenIds.addAll(LauncherModel.loadScreenRanks(context).values());
            long gameFolderId = LauncherPreferences.getGameBoostId(context);
            Cursor c = cr.query(FavoritesContract.CONTENT_URI, null, null, null, null);
            try {
                int idIndex = c.getColumnIndexOrThrow("_id");
                int intentIndex = c.getColumnIndexOrThrow("intent");
                int titleIndex = c.getColumnIndexOrThrow("title");
                int iconTypeIndex = c.getColumnIndexOrThrow("iconType");
                int iconIndex = c.getColumnIndexOrThrow("icon");
                int iconPackageIndex = c.getColumnIndexOrThrow("iconPackage");
                int iconResourceIndex = c.getColumnIndexOrThrow("iconResource");
                int containerIndex = c.getColumnIndexOrThrow("container");
                int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
                int appWidgetIdIndex = c.getColumnIndexOrThrow("appWidgetId");
                int screenIndex = c.getColumnIndexOrThrow("screen");
                int cellXIndex = c.getColumnIndexOrThrow("cellX");
                int cellYIndex = c.getColumnIndexOrThrow("cellY");
                int spanXIndex = c.getColumnIndexOrThrow("spanX");
                int spanYIndex = c.getColumnIndexOrThrow("spanY");
                // Checked per row; a stop leaves the lists partly filled, and run then does not
                // mark them loaded.
                while (!stopped && c.moveToNext()) {
                    long id = c.getLong(idIndex);
                    int itemType = c.getInt(itemTypeIndex);
                    long container = c.getLong(containerIndex);
                    ItemInfo item;
                    try {
                        switch (itemType) {
                            // Type 0 is resolved through the package manager, type 1 from the
                            // row's own icon columns.
                            case 0:
                            case 1: {
                                // A bad intent throws and the row is skipped below, but not
                                // deleted.
                                Intent intent = Intent.parseUri(c.getString(intentIndex), 0);
                                AppShortcutInfo info = itemType == 0
                                        ? model.getShortcutInfo(pm, intent, context, c, iconIndex, titleIndex, labelCache)
                                        : LauncherModel.loadShortcutFromCursor(model, c, context, iconTypeIndex,
                                                iconPackageIndex, iconResourceIndex, iconIndex, titleIndex, intent);
                                if (info == null) {
                                    // The app is gone or the row is broken.
                                    itemsToRemove.add(id);
                                    continue;
                                }
                                info.intent = intent;
                                // Anything not on the desktop or dock goes into the folder with
                                // its container id; the folder is created ahead of its own row, so
                                // row order does not matter.
                                if (container != Workspace.CONTAINER_DESKTOP && container != Dock.CONTAINER_DOCK) {
                                    LauncherModel.findOrCreateFolder(LauncherModel.folderItemsById, container).add(info);
                                }
                                // The stored icon is kept so saveChangedIcons can compare it
                                // later.
                                model.cacheIconBlob(LauncherModel.cachedItemsById, info, c, iconIndex);
                                item = info;
                                break;
                            }
                            case 2: {
                                FolderInfo folder = LauncherModel.findOrCreateFolder(LauncherModel.folderItemsById, id);
                                folder.title = c.getString(titleIndex);
                                // Icon type 2 means the folder's bitmap is stored in the icon
                                // column.
                                folder.hasCustomIcon = c.getInt(iconTypeIndex) == 2;
                                if (folder.hasCustomIcon) {
                                    folder.customIconBitmap = LauncherModel.loadBlobIcon(c, iconIndex, context);
                                }
                                folder.isGameFolder = id == gameFolderId;
                                item = folder;
                                break;
                            }
                            case 4:
                            case 5: {
                                int appWidgetId = c.getInt(appWidgetIdIndex);
                                LauncherItemInfo widget = new LauncherItemInfo(appWidgetId, itemType);
                                // Type 4 needs a live provider, or its row is deleted; type 5
                                // takes its minimum span from LauncherUtils.
                                if (itemType == 4) {
                                    AppWidgetProviderInfo provider = AppWidgetManager.getInstance(context)
                                            .getAppWidgetInfo(appWidgetId);
                                    if (provider == null || provider.provider == null) {
                                        itemsToRemove.add(id);
                                        continue;
                                    }
                                    widget.provider = provider.provider;
                                } else {
                                    Point span = LauncherUtils.getSpanForType(appWidgetId);
                                    widget.minSpanX = span.x;
                                    widget.minSpanY = span.y;
                                }
                                // Such widgets are skipped and never reach itemsById, but their
                                // rows stay.
                                if (container != Workspace.CONTAINER_DESKTOP && container != Dock.CONTAINER_DOCK) {
                                    Log.e(TAG, "Widget " + id + " is neither on the desktop nor in the dock");
                                    continue;
                                }
                                widget.spanX = c.getInt(spanXIndex);
                                widget.spanY = c.getInt(spanYIndex);
                                LauncherModel.widgetItems.add(widget);
                                item = widget;
                                break;
                            }
                            default:
                                continue;
                        }
                    } catch (Exception e) {
                        // Any failing row is skipped but kept in the provider, unlike
                        // itemsToRemove.
                        Log.w(TAG, "Desktop items loading interrupted: " + e);
                        continue;
                    }
                    item.id = id;
                    item.container = container;
                    item.screen = c.getLong(screenIndex);
                    item.cellX = c.getInt(cellXIndex);
                    item.cellY = c.getInt(cellYIndex);
                    // Widgets are bound from widgetItems and folder contents through their folder,
                    // so only desktop and dock shortcuts and folders go here.
                    if (itemType != 4 && itemType != 5 && (container == Workspace.CONTAINER_DESKTOP || container == Dock.CONTAINER_DOCK)) {
                        LauncherModel.desktopItems.add(item);
                    }
                    LauncherModel.itemsById.put(id, item);
                }
            } finally {
                c.close();
            }
            // Runs once every row is read, with all folders filled.
            LauncherModel.updateFolderCache();
        }
        // Deleted after the lock is released; rows collected before a stop are deleted too.
        for (Long id : itemsToRemove) {
            cr.delete(FavoritesContract.getContentUri(id), null, null);
        }
        if (!stopped) {
            try {
                // A failure here does not fail the desktop load.
                LauncherModel.addRecommendedItems(model, context);
            } catch (Exception e) {
                Log.w(TAG, "Recommended items not added: " + e);
            }
        }
    }

    /**
     * Binds the screens, then the items in screen and cell order (dock last), then the folders and
     * the widgets. With page >= 0 (on the main thread) that page is bound at once and the others
     * are left to pendingTasks.
     */
    private void bindWorkspace(int page) {
        // Every bind below is dropped if the callbacks change from these.
        final LauncherModel.Callbacks oldCallbacks = currentCallbacks();
        if (oldCallbacks == null) {
            return;
        }
        final ArrayList items = new ArrayList();
        final ArrayList widgets = new ArrayList();
        final ArrayList screens = new ArrayList();
        final HashMap folders = new HashMap();
        // Bound from copies, so the model may change while the binds run.
        synchronized (LauncherModel.dataLock) {
            items.addAll(LauncherModel.desktopItems);
            widgets.addAll(LauncherModel.widgetItems);
            screens.addAll(LauncherModel.screenIds);
            folders.putAll(LauncherModel.folderItemsById);
        }
        Comparator order = new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                ItemInfo x = (ItemInfo) a;
                ItemInfo y = (ItemInfo) b;
                // Order: page rank, then row, then column.
                int result = Long.compare(rankOf(x, screens), rankOf(y, screens));
                if (result == 0) {
                    result = Integer.compare(x.cellY, y.cellY);
                }
                return result != 0 ? result : Integer.compare(x.cellX, y.cellX);
            }
        };
        Collections.sort(items, order);
        Collections.sort(widgets, order);
        // A page out of range counts as no page: everything is bound at once.
        Long pageScreen = page >= 0 && page < screens.size() ? (Long) screens.get(page) : null;
        final ArrayList firstItems = new ArrayList();
        final ArrayList otherItems = new ArrayList();
        final ArrayList firstWidgets = new ArrayList();
        final ArrayList otherWidgets = new ArrayList();
        split(items, pageScreen, firstItems, otherItems);
        split(widgets, pageScreen, firstWidgets, otherWidgets);

        LauncherModel.executeTask(model, new Runnable() {
            @Override
            public void run() {
                LauncherModel.Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                if (callbacks != null) {
                    callbacks.bindScreens(screens);
                }
            }
        });
        // Folders are bound with the first batch only.
        bindItems(oldCallbacks, firstItems, firstWidgets, folders, false);
        // Without a page everything is in firstItems, and this binds nothing but the end.
        bindItems(oldCallbacks, otherItems, otherWidgets, null, page >= 0);
        Runnable done = new Runnable() {
            @Override
            public void run() {
                LauncherModel.Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                if (callbacks != null) {
                    callbacks.onBindingFinished(isLaunching);
                }
            }
        };
        if (page >= 0) {
            // Queued after the deferred pages, so onBindingFinished comes after every page.
            LauncherModel.pendingTasks.add(done);
        } else {
            LauncherModel.executeTask(model, done);
        }
    }

    private static long rankOf(ItemInfo item, ArrayList screens) {
        if (item.container == Dock.CONTAINER_DOCK) {
            // Dock items rank after every page, among themselves by screen value.
            return Integer.MAX_VALUE + item.screen;
        }
        int index = screens.indexOf(item.screen);
        // An item on an unknown screen ranks after every page, tied with a dock item of screen 0.
        return index >= 0 ? index : Integer.MAX_VALUE;
    }

    /**
     * The dock and the page's items go first; without a page, all of them.
     */
    private static void split(ArrayList all, Long pageScreen, ArrayList first, ArrayList other) {
        for (Object o : all) {
            ItemInfo item = (ItemInfo) o;
            // pageScreen is compared by value, not as a boxed Long.
            if (pageScreen == null || item.container == Dock.CONTAINER_DOCK || pageScreen.longValue() == item.screen) {
                first.add(item);
            } else {
                other.add(item);
            }
        }
    }

    private void bindItems(final LauncherModel.Callbacks oldCallbacks, final ArrayList items, ArrayList widgets,
            final HashMap folders, boolean deferred) {
        ArrayList<Runnable> tasks = new ArrayList<Runnable>();
        for (int i = 0; i < items.size(); i += ITEMS_CHUNK) {
            final int start = i;
            final int end = Math.min(i + ITEMS_CHUNK, items.size());
            tasks.add(new Runnable() {
                @Override
                public void run() {
                    LauncherModel.Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                    if (callbacks != null) {
                        // Each task binds its own range of the same list.
                        callbacks.bindItems(items, start, end, false);
                    }
                }
            });
        }
        if (folders != null) {
            tasks.add(new Runnable() {
                @Override
                public void run() {
                    LauncherModel.Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.bindFolders(folders);
                    }
                }
            });
        }
        for (Object o : widgets) {
            final LauncherItemInfo widget = (LauncherItemInfo) o;
            tasks.add(new Runnable() {
                @Override
                public void run() {
                    LauncherModel.Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.bindAppWidget(widget);
                    }
                }
            });
        }
        for (Runnable task : tasks) {
            // Deferred tasks wait in pendingTasks instead of being run now.
            if (deferred) {
                LauncherModel.pendingTasks.add(task);
            } else {
                LauncherModel.executeTask(model, task);
            }
        }
    }

    private void loadAllApps() {
        final LauncherModel.Callbacks oldCallbacks = currentCallbacks();
        if (oldCallbacks == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        // Rebuilt from the package manager on every load.
        model.allAppsList.clear();
        for (ResolveInfo info : apps) {
            model.allAppsList.add(new AppInfo(pm, info, model.iconCache, labelCache));
        }
        // Copied then cleared, so the bind gets its own list and the next load starts empty.
        final ArrayList added = new ArrayList(model.allAppsList.added);
        model.allAppsList.added.clear();
        LauncherModel.executeTask(model, new Runnable() {
            @Override
            public void run() {
                LauncherModel.Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                if (callbacks != null) {
                    callbacks.bindAllApplications(added);
                }
            }
        });
    }

    private void bindAllApps() {
        final LauncherModel.Callbacks oldCallbacks = currentCallbacks();
        if (oldCallbacks == null) {
            return;
        }
        // Copied so later changes to data do not reach the queued bind.
        final ArrayList apps = new ArrayList(model.allAppsList.data);
        LauncherModel.executeTask(model, new Runnable() {
            @Override
            public void run() {
                LauncherModel.Callbacks callbacks = tryGetCallbacks(oldCallbacks);
                if (callbacks != null) {
                    callbacks.bindAllApplications(apps);
                }
            }
        });
    }

    /**
     * Rewrites the icons that changed since they were stored (apps on removable storage).
     */
    private void saveChangedIcons() {
        HashMap icons;
        synchronized (LauncherModel.dataLock) {
            // Taken and cleared under the lock; the slower saves run outside it.
            icons = new HashMap(LauncherModel.cachedItemsById);
            LauncherModel.cachedItemsById.clear();
        }
        Iterator it = icons.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            model.saveIconIfChanged(context, (AppShortcutInfo) entry.getKey(), (byte[]) entry.getValue());
        }
    }
}

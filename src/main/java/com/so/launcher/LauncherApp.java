package com.so.launcher;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.so.launcher.setting.prefs.LauncherPreferences;
import com.so.notify.ToolbarEnableReceiver;
import com.so.notify.ToolbarNotifier;

/**
 * The launcher's state for the whole process: the model, the icon cache, the device profile and
 * the provider that hands out item and screen ids. LauncherApplication creates it at start.
 */
public class LauncherApp {

    /**
     * Set only by the constructor, so whoever builds a LauncherApp also makes it the instance.
     */
    private static LauncherApp instance;
    private static Context context;

    private final DynamicGrid dynamicGrid;
    private final IconCache iconCache;
    private final LauncherModel model;

    /**
     * Starts the launcher's state for this application; a new application starts it anew.
     */
    static synchronized void init(Context appContext) {
        // The application context is kept, so the static field never holds an activity.
        context = appContext.getApplicationContext();
        instance = null;
        instance = new LauncherApp();
    }

    public static synchronized LauncherApp getInstance() {
        if (instance == null) {
            // The constructor stores itself in instance, so the new object needs no assignment
            // here. init must have run first, because the constructor reads context.
            new LauncherApp();
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The provider of the favorites and screens tables, started if it is not yet.
     */
    public static LauncherProvider getLauncherProvider() {
        ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(FavoritesContract.AUTHORITY);
        if (client == null) {
            return null;
        }
        // This is null when the provider runs in another process.
        LauncherProvider provider = (LauncherProvider) client.getLocalContentProvider();
        client.release();
        return provider;
    }

    private LauncherApp() {
        // This is set before the members are built, so code they reach through getInstance sees
        // this object instead of building a second one.
        instance = this;
        dynamicGrid = new DynamicGrid(context);
        iconCache = new IconCache(context);
        model = new LauncherModel(this, iconCache, new AppsDataSource(context));

        // A filter with a data scheme matches only intents whose data has that scheme. So the
        // package actions get their own filter, and the scheme-less broadcasts below go into
        // separate filters.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        context.registerReceiver(model, filter);
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        context.registerReceiver(model, filter);
        filter = new IntentFilter();
        filter.addAction("android.search.action.GLOBAL_SEARCH_ACTIVITY_CHANGED");
        filter.addAction("android.search.action.SEARCHABLES_CHANGED");
        context.registerReceiver(model, filter);

        // The toolbar notification follows the home app in front, and its watcher follows the
        // editor's enable switch. An enabled toolbar is shown at start.
        ToolbarNotifier toolbarNotifier = new ToolbarNotifier(context);
        context.registerReceiver(new ToolbarEnableReceiver(toolbarNotifier),
                new IntentFilter("com.so.launcher.ACTION_NOTIFICATION_TOOLBAR_ENABLE_CHANGE"));
        if (LauncherPreferences.isNotificationToolbarEnabled(context)) {
            try {
                // This runs only when the toolbar is enabled in preferences. A start that fails
                // leaves the launcher running without it.
                context.startService(new Intent("com.so.launcher.ACTION_NOTIFICATION_TOOLBAR")
                        .setPackage(context.getPackageName())
                        .putExtra("extra_tools_notify_operation", 8));
            } catch (IllegalStateException e) {
                // The process started in the background, where services may not start.
            }
        }
    }

    public LauncherModel getModel() {
        return model;
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    public DynamicGrid getDynamicGrid() {
        return dynamicGrid;
    }
}

package com.so.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An application in the all-apps list (the drawer). Built-in toolbar entries have a key and no
 * component.
 */
public class AppInfo extends ItemInfo {

    public Intent intent;
    public Bitmap icon;
    public ComponentName componentName;
    /**
     * Names a built-in toolbar entry (all apps, Wi-Fi, ...) instead of an app.
     */
    public String key;
    public long firstInstallTime;

    public AppInfo() {
        // itemType 0 marks an application, as in AppShortcutInfo.
        itemType = 0;
    }

    public AppInfo(PackageManager pm, ResolveInfo info, IconCache iconCache, HashMap labelCache) {
        itemType = 0;
        componentName = LauncherModel.getComponentName(info);
        container = -1;
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        // Starts the app in its own task, bringing an existing task back to its root state if
        // needed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            // When the package is gone by now, firstInstallTime stays 0 and the app sorts last by
            // install time.
            firstInstallTime = pm.getPackageInfo(componentName.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Fills title and icon; callers in this code pass null for labelCache.
        iconCache.getTitleAndIcon(this, info, labelCache);
    }

    /**
     * An application icon for the desktop or a folder, not yet in the database.
     */
    public final AppShortcutInfo makeShortcut() {
        AppShortcutInfo shortcut = new AppShortcutInfo();
        shortcut.itemType = 0;
        shortcut.title = title;
        // A copy, so the shortcut can change its intent without touching the app's.
        shortcut.intent = new Intent(intent);
        shortcut.setIcon(icon);
        shortcut.firstInstallTime = firstInstallTime;
        return shortcut;
    }

    /**
     * Debug output only; every element must be an AppInfo.
     */
    public static void dump(String label, ArrayList list) {
        Log.d("Launcher", label + " size=" + list.size());
        for (Object o : list) {
            AppInfo info = (AppInfo) o;
            Log.d("Launcher", "   title=\"" + info.title + "\" componentName=" + info.componentName);
        }
    }

    @Override
    public String toString() {
        return "AppInfo(title=" + title + " component=" + componentName + ")";
    }
}

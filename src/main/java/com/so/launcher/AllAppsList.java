package com.so.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every launchable activity (AppInfo) for the drawer. added, removed and modified collect the
 * changes since the model last took them.
 */
public class AllAppsList {

    /**
     * data holds the listed apps; added, removed and modified grow with each change and are
     * emptied together by clear().
     */
    public ArrayList data = new ArrayList(42);
    public ArrayList added = new ArrayList(42);
    public ArrayList removed = new ArrayList();
    public ArrayList modified = new ArrayList();
    private final IconCache iconCache;
    private final AppsDataSource dataSource;

    public AllAppsList(IconCache iconCache, AppsDataSource dataSource) {
        this.iconCache = iconCache;
        this.dataSource = dataSource;
    }

    /**
     * Adds the app unless the data source hides it or it is listed already.
     */
    public void add(AppInfo info) {
        // The component name is the identity: add() skips a component already in data, so it lists
        // one component once.
        if (!dataSource.shouldShowApp(info.componentName) || findApp(info.componentName) != null) {
            return;
        }
        data.add(info);
        added.add(info);
    }

    public void clear() {
        data.clear();
        added.clear();
        removed.clear();
        modified.clear();
    }

    public void addPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo info : findActivitiesForPackage(context, packageName)) {
            add(new AppInfo(pm, info, iconCache, null));
        }
    }

    public void removePackage(String packageName) {
        // Walks backwards so removing index i does not shift entries still to be checked.
        for (int i = data.size() - 1; i >= 0; i--) {
            AppInfo info = (AppInfo) data.get(i);
            if (packageName.equals(info.componentName.getPackageName())) {
                removed.add(info);
                data.remove(i);
            }
        }
        iconCache.removePackage(packageName);
    }

    /**
     * Drops the package's apps that are gone, refreshes the others and adds new ones.
     */
    public void updatePackage(Context context, String packageName) {
        List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);
        // No launcher activity is left in the package, so all of its apps go, as on removal.
        if (matches.isEmpty()) {
            removePackage(packageName);
            return;
        }
        for (int i = data.size() - 1; i >= 0; i--) {
            AppInfo info = (AppInfo) data.get(i);
            // Only this package's apps whose activity is no longer among the matches are removed.
            if (packageName.equals(info.componentName.getPackageName()) && findActivity(matches, info.componentName) == null) {
                removed.add(info);
                data.remove(i);
            }
        }
        // The package's cache entries are dropped before the loop below, so existing apps are
        // refreshed after that.
        iconCache.removePackage(packageName);
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo match : matches) {
            ComponentName component = LauncherModel.getComponentName(match);
            AppInfo info = findApp(component);
            if (info == null) {
                // A new activity goes through add(), so the data source can still hide it.
                add(new AppInfo(pm, match, iconCache, null));
            } else {
                iconCache.getTitleAndIcon(info, match, null);
                // An app already listed is updated in place and reported as modified, whether or
                // not its title or icon changed.
                modified.add(info);
            }
        }
    }

    /**
     * A linear scan by component name; null when the component is not listed.
     */
    private AppInfo findApp(ComponentName component) {
        for (Object o : data) {
            AppInfo info = (AppInfo) o;
            if (info.componentName.equals(component)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Matches by component name, the same key findApp uses.
     */
    private static ResolveInfo findActivity(List<ResolveInfo> infos, ComponentName component) {
        for (ResolveInfo info : infos) {
            if (LauncherModel.getComponentName(info).equals(component)) {
                return info;
            }
        }
        return null;
    }

    /**
     * MAIN with category LAUNCHER, limited to one package by setPackage; an empty list when it has
     * none.
     */
    private static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }
}

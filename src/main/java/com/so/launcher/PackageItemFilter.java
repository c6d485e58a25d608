package com.so.launcher;

import android.content.ComponentName;

/**
 * Matches the items whose component belongs to one package.
 */
final class PackageItemFilter implements ItemFilter {

    final LauncherModel model;

    final String packageName;

    PackageItemFilter(LauncherModel model, String packageName) {
        this.model = model;
        this.packageName = packageName;
    }

    @Override
    public final boolean accept(ItemInfo parent, ItemInfo item, ComponentName cn) {
        // cn must not be null. The parent and item are not consulted, only the component's
        // package.
        return cn.getPackageName().equals(packageName);
    }
}

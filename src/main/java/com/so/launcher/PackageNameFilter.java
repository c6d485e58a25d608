/*
 * Item filter that accepts an item when its component's package name is in the given set, and adds
 * that component name to the caller's collected set.
 */
package com.so.launcher;

import android.content.ComponentName;

import java.util.HashSet;

final class PackageNameFilter implements ItemFilter {

    final Workspace workspace;

    final HashSet packageNames;

    final HashSet collected;

    PackageNameFilter(Workspace workspace, HashSet packageNames, HashSet collected) {
        this.workspace = workspace;
        this.packageNames = packageNames;
        this.collected = collected;
    }

    @Override
    public final boolean accept(ItemInfo parent, ItemInfo item, ComponentName componentName) {
        // componentName is dereferenced directly, so it must be non-null, and a component that
        // matches twice is stored only once in the set.
        if (packageNames.contains(componentName.getPackageName())) {
            collected.add(componentName);

            return true;
        }
        return false;
    }
}

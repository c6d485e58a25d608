package com.so.launcher;

import android.content.ComponentName;

/**
 * Matches the items that start one component.
 */
final class ComponentItemFilter implements ItemFilter {

    final LauncherModel model;

    final ComponentName componentName;

    ComponentItemFilter(LauncherModel model, ComponentName componentName) {
        this.model = model;
        this.componentName = componentName;
    }

    @Override
    public final boolean accept(ItemInfo parent, ItemInfo item, ComponentName cn) {
        // Only cn decides the match, so any item for this component is accepted whatever its
        // parent; a null cn throws.
        return cn.equals(componentName);
    }
}

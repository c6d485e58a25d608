package com.so.launcher;

import android.content.ComponentName;

/**
 * Picks items for LauncherModel.filterItems. parent is the folder that holds item, or null.
 */
interface ItemFilter {

    boolean accept(ItemInfo parent, ItemInfo item, ComponentName componentName);
}

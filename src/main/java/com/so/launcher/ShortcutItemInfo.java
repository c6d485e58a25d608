package com.so.launcher;

import android.content.ComponentName;

/**
 * An entry of the widget and shortcut picker, waiting to be placed on the desktop: itemType 1 is
 * a shortcut activity, 4 an app widget provider.
 */
public class ShortcutItemInfo extends ItemInfo {

    public ComponentName componentName;

    public ShortcutItemInfo(ComponentName componentName, int itemType) {
        this.componentName = componentName;
        // itemType is the inherited ItemInfo field. WidgetItemInfo passes 4.
        this.itemType = itemType;
    }
}

package com.so.launcher;

import android.content.ComponentName;
import android.content.ContentValues;

/**
 * A widget on the desktop: a system app widget (itemType 4) or one of the launcher's own widgets
 * (itemType 5), whose appWidgetId is its built-in type (8082, 8090, 8092).
 */
public class LauncherItemInfo extends ItemInfo {

    /**
     * For itemType 4 this is the system's widget id; for itemType 5 it is the built-in code. The
     * column defaults to -1 when unset.
     */
    public int appWidgetId;
    /**
     * The provider of a system widget, from AppWidgetManager; null for a built-in widget.
     */
    public ComponentName provider;

    public LauncherItemInfo(int appWidgetId, int itemType) {
        this.appWidgetId = appWidgetId;
        this.itemType = itemType;
    }

    @Override
    void fillContentValues(ContentValues values) {
        super.fillContentValues(values);
        // This is added to the base item's columns, so every saved widget row carries its id.
        values.put("appWidgetId", appWidgetId);
    }

    @Override
    public String toString() {
        return "LauncherItemInfo(appWidgetId=" + appWidgetId + " " + super.toString() + ")";
    }
}

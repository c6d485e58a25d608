package com.so.launcher;

import android.appwidget.AppWidgetProviderInfo;

/**
 * A picker entry for an app widget provider (itemType 4).
 */
public class WidgetItemInfo extends ShortcutItemInfo {

    public AppWidgetProviderInfo info;

    public WidgetItemInfo(AppWidgetProviderInfo info) {
        // The provider becomes the entry's componentName, so info must not be null.
        super(info.provider, 4);
        this.info = info;
    }
}

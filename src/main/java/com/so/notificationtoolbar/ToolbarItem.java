package com.so.notificationtoolbar;

import android.graphics.Bitmap;

/**
 * One slot of the toolbar notification: what it shows, the operation its click sends and the
 * views of the notification layout that it fills.
 */
final class ToolbarItem {

    final NotificationToolbarService service;
    final Bitmap icon;
    final String label;
    final int operation;
    /** The saved slot entry: a tab key, or the flattened component that operation 10 starts. */
    final String componentName;
    /**
     * Ids in the notification layout: the slot's clickable view, and the icon and text views
     * filled from icon and label.
     */
    final int viewId;
    final int iconViewId;
    final int textViewId;

    ToolbarItem(NotificationToolbarService service, Bitmap icon, String label, int operation,
            String componentName, int viewId, int iconViewId, int textViewId) {
        this.service = service;
        this.icon = icon;
        this.label = label;
        this.operation = operation;
        this.componentName = componentName;
        this.viewId = viewId;
        this.iconViewId = iconViewId;
        this.textViewId = textViewId;
    }
}

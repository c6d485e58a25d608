package com.so.launcher;

import java.util.ArrayList;

/**
 * Runs on the main thread: unbinds the desktop items and widgets from their views.
 */
final class UnbindItemsTask implements Runnable {

    final LauncherModel model;

    final ArrayList desktopItems;

    final ArrayList widgetItems;

    UnbindItemsTask(LauncherModel model, ArrayList desktopItems, ArrayList widgetItems) {
        this.model = model;
        this.desktopItems = desktopItems;
        this.widgetItems = widgetItems;
    }

    @Override
    public final void run() {
        // Desktop items are unbound before widgets.
        for (Object item : desktopItems) {
            ((ItemInfo) item).unbind();
        }
        for (Object item : widgetItems) {
            ((ItemInfo) item).unbind();
        }
    }
}

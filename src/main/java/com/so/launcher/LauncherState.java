package com.so.launcher;

/**
 * What the launcher shows: the desktop, the drawer, or the drawer while an item from it is dragged
 * onto the desktop.
 */
public enum LauncherState {
    WORKSPACE,
    APPS_CUSTOMIZE,
    /**
     * Drawer still shown; set while a drawer item is dragged onto the desktop.
     */
    APPS_CUSTOMIZE_SPRING_LOADED
}

package com.so.launcher;

/**
 * What the drawer's pager shows: the apps or the widgets and shortcuts to place.
 */
public enum AppsDisplayMode {
    Applications,
    Widgets
}

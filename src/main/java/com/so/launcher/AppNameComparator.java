package com.so.launcher;

import java.util.Comparator;

/**
 * Orders items (AppInfo, AppShortcutInfo) by title, ignoring case.
 */
final class AppNameComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        return String.valueOf(((BitmapBytesUtils) a).title).trim()
                .compareToIgnoreCase(String.valueOf(((BitmapBytesUtils) b).title).trim());
    }
}

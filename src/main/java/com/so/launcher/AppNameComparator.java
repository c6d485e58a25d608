package com.so.launcher;

import java.util.Comparator;

/**
 * Orders items (AppInfo, AppShortcutInfo) by title, ignoring case.
 */
final class AppNameComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        // String.valueOf makes a null title the word "null", so it sorts as that word.
        return String.valueOf(((ItemInfo) a).title).trim()
                .compareToIgnoreCase(String.valueOf(((ItemInfo) b).title).trim());
    }
}

package com.so.launcher;

import java.util.Comparator;

/**
 * Orders apps (AppInfo) by first install time, newest first.
 */
final class AppInstallComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        // b before a puts the newest first; Long.compare avoids overflow from subtracting.
        return Long.compare(((AppInfo) b).firstInstallTime, ((AppInfo) a).firstInstallTime);
    }
}

package com.so.launcher;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders apps (AppInfo) by first install time, newest first, then by title with the collator.
 */
final class CollatorInstallComparator implements Comparator {

    final Collator collator;

    CollatorInstallComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final int compare(Object a, Object b) {
        // The arguments are swapped so later install times sort first; Long.compare avoids the
        // overflow a subtraction could give.
        int result = Long.compare(((AppInfo) b).firstInstallTime, ((AppInfo) a).firstInstallTime);
        if (result != 0) {
            return result;
        }
        // Equal install times fall back to the trimmed title; String.valueOf turns a null title
        // into "null" rather than throwing.
        return collator.compare(String.valueOf(((AppInfo) a).title).trim(), String.valueOf(((AppInfo) b).title).trim());
    }
}

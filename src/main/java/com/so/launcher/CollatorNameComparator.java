package com.so.launcher;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders items (AppInfo, AppShortcutInfo) by title with the given collator.
 */
final class CollatorNameComparator implements Comparator {

    final Collator collator;

    CollatorNameComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final int compare(Object a, Object b) {
        // Titles are trimmed so surrounding spaces do not affect order; an argument that is not an
        // ItemInfo throws ClassCastException.
        return collator.compare(String.valueOf(((ItemInfo) a).title).trim(),
                String.valueOf(((ItemInfo) b).title).trim());
    }
}

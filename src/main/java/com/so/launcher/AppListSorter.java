package com.so.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders the picker list (widget providers, shortcut activities and the launcher's own items) by
 * label. Each label is loaded once.
 */
final class AppListSorter implements Comparator {

    final PackageManager packageManager;

    /**
     * One label per item, loaded on first use and kept for as long as the sorter lives.
     */
    final HashMap labels = new HashMap();

    /**
     * Compares by the rules of the default locale, not by plain char values.
     */
    final Collator collator = Collator.getInstance();

    AppListSorter(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    private String labelOf(Object o) {
        String label = (String) labels.get(o);
        if (label == null) {
            CharSequence cs;
            if (o instanceof AppWidgetProviderInfo) {
                cs = ((AppWidgetProviderInfo) o).loadLabel(packageManager);
            } else if (o instanceof ResolveInfo) {
                cs = ((ResolveInfo) o).loadLabel(packageManager);
            } else {
                cs = ((ItemInfo) o).title;
            }
            // A missing label becomes an empty string; trimming keeps leading spaces from moving
            // an item.
            label = cs == null ? "" : cs.toString().trim();
            labels.put(o, label);
        }
        return label;
    }

    @Override
    public final int compare(Object a, Object b) {
        return collator.compare(labelOf(a), labelOf(b));
    }
}

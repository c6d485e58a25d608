package com.so.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "action_remove_app_icon" (extra "packageName"): the package's apps leave the search list and
 * its results.
 */
final class AppRemovedReceiver extends BroadcastReceiver {

    final AppsSearchView view;

    AppRemovedReceiver(AppsSearchView view) {
        this.view = view;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra("packageName");
        // Without the extra there is no package to match.
        if (packageName == null) {
            return;
        }
        // Both lists change under the view's lock; the adapter is notified after it is released.
        synchronized (view.lock) {
            removePackage(AppsSearchView.appList, packageName);
            removePackage(view.filteredApps, packageName);
        }
        view.resultAdapter.notifyDataSetChanged();
    }

    private static void removePackage(java.util.ArrayList list, String packageName) {
        // Either list may not be set yet.
        if (list == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            AppInfo info = (AppInfo) list.get(i);
            // Entries without a component, such as built-in toolbar entries, are kept.
            if (info.componentName != null && packageName.equals(info.componentName.getPackageName())) {
                list.remove(i);
            }
        }
    }
}

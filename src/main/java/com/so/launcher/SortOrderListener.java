package com.so.launcher;

import com.so.launcher.dialog.OptionsDialog;
import com.so.launcher.setting.prefs.LauncherPreferences;

/**
 * The drawer's sort dialog: keeps the chosen order and sorts the drawer again.
 */
final class SortOrderListener implements OptionsDialog.OnOptionSelectedListener {

    final AppsCustomizeTabHost host;

    SortOrderListener(AppsCustomizeTabHost host) {
        this.host = host;
    }

    @Override
    public final void onOptionSelected(int index) {
        // Choosing the order already in use does nothing, so the drawer is not rebuilt.
        if (index == LauncherPreferences.getDrawerSortMode(host.context)) {
            return;
        }
        // The new order is saved first, then the pages and the ruler are refreshed.
        LauncherPreferences.setDrawerSortMode(host.context, index);
        host.refreshPagedView();
        host.updateRulerVisibility();
    }
}

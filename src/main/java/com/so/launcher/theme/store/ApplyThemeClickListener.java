/*
 * Click handler that applies the chosen theme through the given ThemeOnlineView and then dismisses
 * the dialog it belongs to. The theme is applied before the dialog closes.
 */
package com.so.launcher.theme.store;

import android.view.View;

import com.charging.ads.DialogBuilder;

final class ApplyThemeClickListener implements android.view.View.OnClickListener {

    ApplyThemeClickListener(ThemeOnlineView view, String themeName, String packageName, DialogBuilder dialog) {
        this.view = view;
        this.themeName = themeName;
        this.packageName = packageName;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        view.applyTheme(themeName, packageName);
        dialog.dismiss();
    }

    final DialogBuilder dialog;
    final String packageName;
    final String themeName;
    final ThemeOnlineView view;
}

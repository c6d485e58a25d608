package com.so.launcher.theme.store;

import android.view.View;

import com.charging.ads.DialogBuilder;

final class ThemeItemClickListener implements android.view.View.OnClickListener {

    /**
     * s is the theme name, s1 the package name.
     */
    ThemeItemClickListener(ThemeOnlineView view, String s, String s1, DialogBuilder dialogbuilder) {
        this.view = view;
        themeName = s;
        packageName = s1;
        dialog = dialogbuilder;
    }

    /**
     * Applies the theme first, then dismisses the dialog.
     */
    public final void onClick(View view1) {
        view.applyTheme(themeName, packageName);
        dialog.dismiss();
    }

    final DialogBuilder dialog;
    final String packageName;
    final String themeName;
    final ThemeOnlineView view;
}

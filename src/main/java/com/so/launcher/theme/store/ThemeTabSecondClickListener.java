/*
 * Click handler that switches the theme tab activity to its second tab, index 1.
 */
package com.so.launcher.theme.store;

import android.view.View;

final class ThemeTabSecondClickListener implements android.view.View.OnClickListener {

    ThemeTabSecondClickListener(ThemeTabActivity themetabactivity) {
        activity = themetabactivity;
    }

    public final void onClick(View view) {
        activity.selectTab(1);
    }

    final ThemeTabActivity activity;
}

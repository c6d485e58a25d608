/*
 * Click handler that switches the theme tab activity to its first tab, index 0.
 */
package com.so.launcher.theme.store;

import android.view.View;

final class ThemeTabFirstClickListener implements android.view.View.OnClickListener {

    ThemeTabFirstClickListener(ThemeTabActivity themetabactivity) {
        activity = themetabactivity;
    }

    public final void onClick(View view) {
        activity.selectTab(0);
    }

    final ThemeTabActivity activity;
}

/*
 * Broadcast receiver for the theme tab activity. A theme-update action releases both adapters if
 * they exist. Any other broadcast refreshes the theme list when its data string has the checked
 * package prefix or the themes package is installed.
 */
package com.so.launcher.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.so.launcher.util.AppInstallUtil;

final class ThemeChangeReceiver extends BroadcastReceiver {

    ThemeChangeReceiver(ThemeTabActivity themetabactivity) {
        activity = themetabactivity;
    }

    public final void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), ThemeOnlineView.ACTION_THEME_UPDATE)) {
            if (activity.themeAdapter != null) {
                activity.themeAdapter.release();
            }
            if (activity.onlineAdapter != null) {
                activity.onlineAdapter.release();
            }
        } else if (intent.getDataString().startsWith("package:com.kk.launcher.theme") || AppInstallUtil.isPackageInstalled(context, "com.so.launcher.themes")) {
            activity.refreshThemes();
            return;
        }
    }

    final ThemeTabActivity activity;
}

/*
 * Saves the slot editor's choices and closes the editor. It joins the five tabSelections values,
 * each followed by ";", and stores the result. If the toolbar is enabled, it sends operation 8 so
 * the service rebuilds the notification from the new string.
 */
package com.so.notificationtoolbar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class SaveClickListener implements View.OnClickListener {

    final NotificationToolbarMoreActivity activity;

    SaveClickListener(final NotificationToolbarMoreActivity context) {
        this.activity = context;
    }

    @Override
    public final void onClick(final View view) {
        final StringBuffer buffer = new StringBuffer();

        // The fixed order all apps, wifi, data, torch, boost sets which slot each value lands in
        // when the service splits the string. A missing value is written as the text null.
        buffer.append((String) this.activity.tabSelections.get(NotificationToolbarMoreActivity.tabAllApps))
                .append(";").append((String) this.activity.tabSelections.get(NotificationToolbarMoreActivity.tabWifi))
                .append(";").append((String) this.activity.tabSelections.get(NotificationToolbarMoreActivity.tabData))
                .append(";").append((String) this.activity.tabSelections.get(NotificationToolbarMoreActivity.tabTorch))
                .append(";").append((String) this.activity.tabSelections.get(NotificationToolbarMoreActivity.tabBoost))
                .append(";");

        LauncherPreferences.setNotificationToolbarMore(this.activity.context, buffer.toString());

        // When the toolbar is disabled, only the preference changes; the new string is used the
        // next time the toolbar is turned on.
        if (LauncherPreferences.isNotificationToolbarEnabled(this.activity.context)) {
            this.activity.startService(
                    new Intent(this.activity, NotificationToolbarService.class)
                            .setAction("com.so.launcher.ACTION_NOTIFICATION_TOOLBAR")
                            .putExtra("extra_tools_notify_operation",
                                    8));
        }

        ((Activity) this.activity.context).finish();
    }
}

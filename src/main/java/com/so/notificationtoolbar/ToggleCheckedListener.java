package com.so.notificationtoolbar;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.widget.CompoundButton;

import com.so.launcher.setting.prefs.LauncherPreferences;

/**
 * Turning the switch on sends operation 8, which builds the notification. Turning it off sends 9,
 * which stops the service. Either way the choice is stored and ACTION_ENABLE_CHANGE is broadcast.
 * The slot editor's switch and the settings screen's "Notification toolbar" row both use it.
 */
public final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener,
        Preference.OnPreferenceChangeListener {

    final Context activity;

    public ToggleCheckedListener(final Context context) {
        this.activity = context;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked) {
        if (isChecked) {
            this.activity.startService(
                    new Intent(this.activity, NotificationToolbarService.class)
                            .setAction("com.so.launcher.ACTION_NOTIFICATION_TOOLBAR")
                            .putExtra("extra_tools_notify_operation",
                                    8));
        } else {
            this.activity.startService(
                    new Intent(this.activity, NotificationToolbarService.class)
                            .setAction("com.so.launcher.ACTION_NOTIFICATION_TOOLBAR")
                            .putExtra("extra_tools_notify_operation",
                                    9));
        }

        // Operation 8 reads only the slot string, not this flag, so writing it after startService
        // does not affect the build.
        LauncherPreferences.setNotificationToolbarEnabled(this.activity, isChecked);
        this.activity.sendBroadcast(
                new Intent(NotificationToolbarMoreActivity.ACTION_ENABLE_CHANGE));
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        onCheckedChanged(null, (Boolean) newValue);
        return true;
    }
}

package com.so.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system accessibility settings, where the launcher's notification service is turned on.
 */
final class AccessibilitySettingsListener implements DialogInterface.OnClickListener {
    final LauncherSetting setting;

    AccessibilitySettingsListener(LauncherSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SafeActivityStarter.start(setting, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }
}

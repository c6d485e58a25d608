/*
 * On the dialog's button, resets the launcher preferences to defaults first, then has
 * LauncherSetting refresh its preferences, so the screen shows the reset values.
 */
package com.so.launcher;

import android.content.DialogInterface;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final LauncherSetting setting;

    ConfirmDialogListener(LauncherSetting launchersetting) {
        this.setting = launchersetting;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        LauncherPreferences.resetPreferencesToDefaults(setting);
        setting.refreshPreferences(setting);
    }
}

/*
 * Handles a preference click by running the shared LauncherSetting click handling, then restarting
 * the launcher, and reports the click as handled.
 */
package com.so.launcher;

import android.preference.Preference;

final class LauncherSettingClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

    LauncherSettingClickListener(LauncherSetting launchersetting) {
        this.setting = launchersetting;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onPreferenceClicked(preference);
        setting.restartLauncher();
        return true;
    }
}

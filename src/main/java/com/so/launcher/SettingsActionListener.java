package com.so.launcher;

import android.preference.Preference;

final class SettingsActionListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	SettingsActionListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Reports the click via onPreferenceClicked, then runs openSystemSettings; true marks it handled.
		LauncherSetting.onPreferenceClicked(preference);
		setting.openSystemSettings(setting);
		return true;
	}
}

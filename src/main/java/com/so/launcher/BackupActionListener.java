package com.so.launcher;

import android.preference.Preference;

final class BackupActionListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	BackupActionListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Reports the click first, then runs backup; the click always counts as handled.
		LauncherSetting.onPreferenceClicked(preference);
		setting.backup(setting);
		return true;
	}
}

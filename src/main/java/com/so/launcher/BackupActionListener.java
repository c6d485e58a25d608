package com.so.launcher;

import android.preference.Preference;

final class BackupActionListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	BackupActionListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Reports the click first, then runs access$4100; the click always counts as handled.
		LauncherSetting.onPreferenceClicked(preference);
		LauncherSetting.access$4100(setting, setting);
		return true;
	}
}

package com.so.launcher;

import android.preference.Preference;

final class RestoreActionListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	RestoreActionListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Reports the click first, then runs access$4300; the click always counts as handled.
		LauncherSetting.onPreferenceClicked(preference);
		LauncherSetting.access$4300(setting, setting);
		return true;
	}
}

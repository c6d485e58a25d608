package com.so.launcher;

import android.preference.Preference;

final class RestartLauncherListener implements
		Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	RestartLauncherListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Reports the click first, then runs access$5100; the click is always reported as handled.
		LauncherSetting.onPreferenceClicked(preference);
		LauncherSetting.access$5100(setting, setting);
		return true;
	}
}

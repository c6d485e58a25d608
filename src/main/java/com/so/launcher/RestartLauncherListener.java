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
		// Reports the click first, then runs confirmRestart; the click is always reported as handled.
		LauncherSetting.onPreferenceClicked(preference);
		setting.confirmRestart(setting);
		return true;
	}
}

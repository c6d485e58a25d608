package com.so.launcher;

import android.preference.Preference;

final class ResetLayoutListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	ResetLayoutListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Reports the click first, then runs access$3700; the click always counts as handled.
		LauncherSetting.onPreferenceClicked(preference);
		LauncherSetting.access$3700(setting, setting);
		return true;
	}
}

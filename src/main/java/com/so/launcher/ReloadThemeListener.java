package com.so.launcher;

import android.preference.Preference;

final class ReloadThemeListener implements
		Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	ReloadThemeListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Reports the click first, then runs reloadTheme; the click always counts as handled.
		LauncherSetting.onPreferenceClicked(preference);
		setting.reloadTheme(setting);
		return true;
	}
}

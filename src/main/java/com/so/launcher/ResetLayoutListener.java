package com.so.launcher;

import android.preference.Preference;

final class ResetLayoutListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	ResetLayoutListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Reports the click first, then runs resetLayout; the click always counts as handled.
		LauncherSetting.onPreferenceClicked(preference);
		setting.resetLayout(setting);
		return true;
	}
}

package com.so.launcher;

import android.preference.Preference;

final class RestoreActionListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	RestoreActionListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Reports the click first, then runs restore; the click always counts as handled.
		LauncherSetting.onPreferenceClicked(preference);
		setting.restore(setting);
		return true;
	}
}

package com.so.launcher;

import android.preference.Preference;

final class ShareActionListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	ShareActionListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Reports the click first, then runs share; the click always counts as handled.
		LauncherSetting.onPreferenceClicked(preference);
		setting.share(setting);
		return true;
	}
}

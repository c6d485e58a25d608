package com.so.launcher;

import android.preference.Preference;

final class SelectIconSizeListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	SelectIconSizeListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		LauncherSetting.onPreferenceClicked(preference);
		// Uses the same access$3100 as ChoosePreferenceListener, passing iconSizePref instead.
		LauncherSetting.access$3100(setting, setting,
				setting.iconSizePref);
		return true;
	}
}

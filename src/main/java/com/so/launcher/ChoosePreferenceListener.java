package com.so.launcher;

import android.preference.Preference;

final class ChoosePreferenceListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	ChoosePreferenceListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		LauncherSetting.onPreferenceClicked(preference);
		// Uses the same showIconScaleDialog as SelectIconSizeListener; only the preference passed,
		// drawerIconScalePref here, differs.
		setting.showIconScaleDialog(setting,
				setting.drawerIconScalePref);
		return true;
	}
}

/*
 * Reports the click, reads the stored string under "pref_sidebar_calculator", and passes that
 * value with the same key to toggleSidebarItem. The read key and the toggled key must stay the
 * same, and the click is always marked as handled.
 */
package com.so.launcher;

import android.preference.Preference;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class SidebarCalculatorToggleListener implements
		Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	SidebarCalculatorToggleListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		LauncherSetting.onPreferenceClicked(preference);
		String value = LauncherPreferences
				.getStringPreference(setting,
						"pref_sidebar_calculator");
		setting.toggleSidebarItem(value, "pref_sidebar_calculator");
		return true;
	}
}

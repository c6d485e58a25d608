/*
 * Reports the click, reads the stored string under "pref_sidebar_clock", and passes that value
 * with the same key to toggleSidebarItem. The read key and the toggled key must match, and the
 * click is always marked as handled.
 */
package com.so.launcher;

import android.preference.Preference;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class SidebarClockToggleListener implements
		Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	SidebarClockToggleListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		LauncherSetting.onPreferenceClicked(preference);
		String value = LauncherPreferences
				.getStringPreference(setting,
						"pref_sidebar_clock");
		setting.toggleSidebarItem(value, "pref_sidebar_clock");
		return true;
	}
}

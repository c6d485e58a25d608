/*
 * Reports the click, then opens AppsChooser with the stored hidden-app list and the hide-apps
 * summary text, and marks the click as handled.
 */
package com.so.launcher;

import android.preference.Preference;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class ChooseAppsListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	ChooseAppsListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		LauncherSetting.onPreferenceClicked(preference);
		AppsChooser.start(setting,
				LauncherPreferences.getHiddenApps(setting),
				setting.getString(R.string.hide_apps_list_summary));
		return true;
	}
}

/*
 * Reports the click, then opens AppsChooser for a result, starting from an empty list with the
 * choose-apps summary; the chosen apps return to LauncherSetting under REQUEST_EXCLUDE_APPS.
 */
package com.so.launcher;

import android.preference.Preference;

import java.util.ArrayList;

final class PickAllAppsListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	PickAllAppsListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		LauncherSetting.onPreferenceClicked(preference);
		AppsChooser.startForResult(setting,
				new ArrayList(),
				setting.getString(R.string.choose_apps_list_to_hide_summary),
				LauncherSetting.REQUEST_EXCLUDE_APPS);
		return true;
	}
}

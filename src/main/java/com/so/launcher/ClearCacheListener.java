/*
 * Reports a click to LauncherSetting, then calls its clearCache with that same LauncherSetting as
 * the argument, and marks the click as handled.
 */
package com.so.launcher;

import android.preference.Preference;

final class ClearCacheListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	ClearCacheListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		LauncherSetting.onPreferenceClicked(preference);
		setting.clearCache(setting);
		return true;
	}
}

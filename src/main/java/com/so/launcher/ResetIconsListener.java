/*
 * Reports a click to LauncherSetting, then calls its resetIcons with that same LauncherSetting as
 * the argument, and marks the click as handled.
 */
package com.so.launcher;

import android.preference.Preference;

final class ResetIconsListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	ResetIconsListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		LauncherSetting.onPreferenceClicked(preference);
		setting.resetIcons(setting);
		return true;
	}
}

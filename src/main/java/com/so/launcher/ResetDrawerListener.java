/*
 * Reports a click to LauncherSetting, then calls its resetDrawer with that same LauncherSetting as
 * the argument, and marks the click as handled.
 */
package com.so.launcher;

import android.preference.Preference;

final class ResetDrawerListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	ResetDrawerListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		LauncherSetting.onPreferenceClicked(preference);
		setting.resetDrawer(setting);
		return true;
	}
}

/*
 * Reports a click to LauncherSetting, then calls its resetWorkspace with that same LauncherSetting
 * as the argument, and marks the click as handled.
 */
package com.so.launcher;

import android.preference.Preference;

final class ResetWorkspaceListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	ResetWorkspaceListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		LauncherSetting.onPreferenceClicked(preference);
		setting.resetWorkspace(setting);
		return true;
	}
}

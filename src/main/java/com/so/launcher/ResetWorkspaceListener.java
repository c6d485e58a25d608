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
		LauncherSetting.access$5400(setting, setting);
		return true;
	}
}

/*
 * Reports a click on the auto-apply checkbox to LauncherSetting, then calls applyNow only if the
 * box is now checked; unchecking it applies nothing.
 */
package com.so.launcher;

import android.preference.Preference;

final class AutoApplyClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	AutoApplyClickListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		LauncherSetting.onPreferenceClicked(preference);

		if (setting.autoApplyPref.isChecked()) {
			setting.applyNow();
		}

		return true;
	}
}

/*
 * Handles a new orientation choice: horizontalOnlyPref, when present, is enabled only for the
 * exact value "Horizontal", and the summary is rebuilt by OrientationUtils.
 */
package com.so.launcher;

import android.preference.Preference;

import com.so.launcher.util.OrientationUtils;

final class OrientationChangeListener implements
		Preference.OnPreferenceChangeListener {
    final LauncherSetting setting;

	OrientationChangeListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		LauncherSetting.onPreferenceChanged(preference, newValue);

		if (setting.horizontalOnlyPref != null) {
			setting.horizontalOnlyPref.setEnabled(newValue.toString().equals("Horizontal"));
		}

		// newValue must be a non-null String, because the toString call above and this cast both
		// depend on it.
		preference.setSummary(OrientationUtils.getSummary(setting,
				(String) newValue));
		return true;
	}
}

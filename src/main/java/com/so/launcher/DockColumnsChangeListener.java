/*
 * Reports a new dock column count and accepts it; a count of 7 or more also stores a dock width
 * margin of "0", and smaller counts leave the margin as it is.
 */
package com.so.launcher;

import android.preference.Preference;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class DockColumnsChangeListener implements Preference.OnPreferenceChangeListener {
    final LauncherSetting setting;

	DockColumnsChangeListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		LauncherSetting.onPreferenceChanged(preference, newValue);
		// The value arrives as a string, and non-numeric text throws NumberFormatException.
		int columns = Integer.parseInt((String) newValue);

		if (columns >= 7) {
			LauncherPreferences.setDockWidthMargin(setting, "0");
		}

		return true;
	}
}

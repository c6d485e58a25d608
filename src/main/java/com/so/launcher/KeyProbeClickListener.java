/*
 * Reads the clicked preference's key, throws away the value and any exception, and returns false
 * so the click is not marked as handled.
 */
package com.so.launcher;

import android.preference.Preference;

final class KeyProbeClickListener implements
		Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	KeyProbeClickListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		try {
			preference.getKey();
		} catch (Exception e) {}

		return false;
	}
}

/*
 * Click handler for the desktop icon size preference: it reports the click through the static
 * onPreferenceClicked first, then opens the scale dialog and returns true so the click counts as
 * handled.
 */
package com.so.launcher;

import android.preference.Preference;

final class SelectIconSizeListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	SelectIconSizeListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		LauncherSetting.onPreferenceClicked(preference);
		// Uses the same showIconScaleDialog as ChoosePreferenceListener, passing desktopIconScalePref instead.
		setting.showIconScaleDialog(setting,
				setting.desktopIconScalePref);
		return true;
	}
}

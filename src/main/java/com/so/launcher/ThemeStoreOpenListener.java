/*
 * Reports a click on the theme store preference to LauncherSetting, then starts
 * KKStoreTabHostActivity from the settings screen, and always marks the click as handled.
 */
package com.so.launcher;

import android.preference.Preference;

import com.so.launcher.theme.store.KKStoreTabHostActivity;

final class ThemeStoreOpenListener implements Preference.OnPreferenceClickListener {
	final LauncherSetting setting;

	ThemeStoreOpenListener(LauncherSetting launcher) {
		setting = launcher;
	}
	 @Override
	 public final boolean onPreferenceClick(Preference preference) {
	     LauncherSetting.onPreferenceClicked(preference);
         KKStoreTabHostActivity.start(setting);
	     return true;
	 }
}

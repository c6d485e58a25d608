/*
 * Reacts to a new folder preview background choice. Every choice marks the settings screen as
 * needing a restart. Choice 99 also stores that value and opens a chooser for an image, whose
 * result returns to LauncherSetting with REQUEST_PICK_IMAGE.
 */
package com.so.launcher;

import android.content.Intent;
import android.os.Build;
import android.preference.Preference;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class FolderBackgroundChangeListener implements Preference.OnPreferenceChangeListener {
    final LauncherSetting setting;

	FolderBackgroundChangeListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceChange(Preference pref, Object newValue)
	{
		LauncherSetting.onPreferenceChanged(pref, newValue);
		// The value arrives as a string, and non-numeric text throws. restartNeeded is set for every
		// choice.
		int background = Integer.parseInt((String) newValue);
		setting.restartNeeded = true;
		if (background == 99) {
			LauncherPreferences
					.setFolderPreviewBackground(setting, "2");
			// This second write decides the stored value, so after both calls the stored value is
			// "99".
			LauncherPreferences
					.setFolderPreviewBackground(setting, "99");
			try {
				Intent wallpaperIntent = new Intent().setType("image/*");
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					wallpaperIntent.setAction(Intent.ACTION_GET_CONTENT);
				} else {
					wallpaperIntent.setAction(Intent.ACTION_PICK);
				}
				setting.startActivityForResult(Intent.createChooser(
						wallpaperIntent,
						setting.getString(R.string.select_image)), LauncherSetting.REQUEST_PICK_IMAGE);
			} catch (Exception e) {
			}
		}

		return true;
	}

}

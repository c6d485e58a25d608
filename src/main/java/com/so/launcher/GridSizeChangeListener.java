/*
 * Turns a drawer size preset from 0 to 3 into an icon scale, a text scale, a preview state, and
 * portrait and landscape drawer grids. onPreferenceChange reads four default row and column
 * counts, adjusts them for the preset, and hands everything to applyGridSize. applyGridSize writes
 * the values to the stored preferences, the live profile and the matching preference summaries.
 */
package com.so.launcher;

import android.content.Context;
import android.preference.Preference;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class GridSizeChangeListener implements Preference.OnPreferenceChangeListener {
    final LauncherSetting setting;

	GridSizeChangeListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		LauncherSetting.onPreferenceChanged(preference, newValue);
		int size = Integer.parseInt((String) newValue);
		Context context = setting;
		// The base counts come from the stored default-size keys, not from the current grid, so
		// picking the same preset twice gives the same result.
		int minColumns = LauncherPreferences.getInt(context,
				"pref_drawer_grid_cloumn_sizepref_default_size");
		int maxColumns = LauncherPreferences.getInt(context,
				"pref_drawer_landscape_grid_cloumn_sizepref_default_size");

		int minRows = LauncherPreferences.getInt(context,
				"pref_drawer_grid_row_sizepref_default_size");
		int maxRows = LauncherPreferences.getInt(context,
				"pref_drawer_landscape_grid_row_sizepref_default_size");

		// Example with defaults of 5x4 for portrait and 4x6 for landscape (rows x columns): preset
		// 0 gives 5x5 and 4x7 at 80% icons, and preset 3 gives 4x3 and 3x5 at 140%. Any other
		// value changes nothing but is still accepted.
		switch (size) {
			case 0:
				minColumns = minColumns + 1;
				maxColumns = maxColumns + 1;
				applyGridSize(context, 0.8F, 0.9F, true, minRows, minColumns, maxRows, maxColumns);
				break;
			case 1:
				applyGridSize(context, 1.0F, 1.0F, true, minRows, minColumns, maxRows, maxColumns);
				break;
			case 2:
				maxColumns = maxColumns - 1;
				applyGridSize(context, 1.235F, 1.235F, false, minRows, minColumns, maxRows, maxColumns);
				break;
			case 3:
				minRows = minRows - 1;
				minColumns = minColumns - 1;
				maxRows = maxRows - 1;
				maxColumns = maxColumns - 1;
				applyGridSize(context, 1.4F, 1.4F, false, minRows, minColumns, maxRows, maxColumns);
				break;
		}

		return true;
	}

	// min* values are the portrait drawer grid, max* values the landscape one
	private void applyGridSize(Context context, float iconScale, float textScale,
			boolean enablePreview, int minRows, int minColumns, int maxRows, int maxColumns) {
		LauncherPreferences.setIconScale(context,
				iconScale);
		LauncherPreferences.setThemeAllTextSize(context,
				textScale);

		// The cast to int truncates the percentage, so a scale of 1.235 shows as 123%.
		setting.iconScalePref.setSummary(((int) (iconScale * 100)) + "%");

		setting.textSizePref.setSummary((int) (textScale * 100)
				+ "%");

		// enablePreviewPref, drawerGridPref and drawerLandscapeGridPref may be null, so each one
		// is checked before use; the profile and the stored values are written in every case.
		if (setting.enablePreviewPref != null) {
			setting.enablePreviewPref
					.setChecked(enablePreview);
		}

		// The live profile and the stored preferences are set together, so the open screen
		// matches what is saved.
		setting.profile.drawerRows = minRows;

		setting.profile.drawerColumns = minColumns;

		LauncherPreferences
				.setDrawerGridRowSize(context, minRows);

		LauncherPreferences
				.setDrawerGridColumnSize(context,
						minColumns);

		if (setting.drawerGridPref != null) {
			setting.drawerGridPref.setSummary(minRows + " x "
					+ minColumns);
		}

		setting.profile.drawerLandscapeRows = maxRows;

		setting.profile.drawerLandscapeColumns = maxColumns;

		LauncherPreferences
				.setDrawerLandscapeGridRowSize(context, maxRows);

		LauncherPreferences
				.setDrawerLandscapeGridColumnSize(context,
						maxColumns);

		if (setting.drawerLandscapeGridPref != null) {
			setting.drawerLandscapeGridPref.setSummary(maxRows + " x " + maxColumns);
		}
	}
}

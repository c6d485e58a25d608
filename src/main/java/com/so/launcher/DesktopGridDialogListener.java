package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.so.launcher.setting.prefs.LauncherPreferences;

/**
 * Applies the picked desktop grid when a dialog button is pressed. The button index is not
 * checked.
 */
final class DesktopGridDialogListener implements DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final NumberPicker rowPicker;
    final NumberPicker columnPicker;
    final Activity activity;

    DesktopGridDialogListener(LauncherSetting setting, NumberPicker rowPicker,
            NumberPicker columnPicker, Activity activity) {
        this.setting = setting;
        this.rowPicker = rowPicker;
        this.columnPicker = columnPicker;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Desktop grid: rowPicker holds the rows and columnPicker the columns. The profile and the
        // preferences are both updated, and the summary shows the profile values as integers, rows
        // x columns.
        setting.profile.numRows = rowPicker.getValue();
        setting.profile.numColumns = columnPicker.getValue();
        // Stored as well, so a later readSettings gives the same grid.
        LauncherPreferences.setDesktopGridRowSize(activity, rowPicker.getValue());
        LauncherPreferences.setDesktopGridColumnSize(activity, columnPicker.getValue());
        setting.desktopGridPref.setSummary((int) setting.profile.numRows + " x " + (int) setting.profile.numColumns);
    }
}

package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class LandscapeGridDialogListener implements DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final NumberPicker rowPicker;
    final NumberPicker columnPicker;
    final Activity activity;

    LandscapeGridDialogListener(LauncherSetting setting, NumberPicker rowPicker,
            NumberPicker columnPicker, Activity activity) {
        this.setting = setting;
        this.rowPicker = rowPicker;
        this.columnPicker = columnPicker;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Landscape drawer grid: rowPicker holds the rows and columnPicker the columns. The profile
        // and the stored preferences get the same numbers, and the summary reads rows x columns,
        // for example "3 x 6".
        setting.profile.drawerLandscapeRows = rowPicker.getValue();
        setting.profile.drawerLandscapeColumns = columnPicker.getValue();
        LauncherPreferences.setDrawerLandscapeGridRowSize(activity, rowPicker.getValue());
        LauncherPreferences.setDrawerLandscapeGridColumnSize(activity, columnPicker.getValue());
        setting.drawerLandscapeGridPref.setSummary(rowPicker.getValue() + " x " + columnPicker.getValue());
    }
}

package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class LandscapeGridDialogListener implements DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final NumberPicker value;
    final NumberPicker columnPicker;
    final Activity activity;

    LandscapeGridDialogListener(LauncherSetting launchersetting, NumberPicker nPicker,
            NumberPicker nPicker1, Activity activity) {
        this.setting = launchersetting;
        this.value = nPicker;
        this.columnPicker = nPicker1;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        StringBuilder logText = new StringBuilder("numLandscapeRows=").append(value.getValue());
        logText.append("numLandscapeColumns=").append(columnPicker.getValue());
        // Landscape drawer grid: value holds the rows and columnPicker the columns. The profile
        // and the stored preferences get the same numbers, and the summary reads rows x columns,
        // for example "3 x 6".
        setting.profile.drawerLandscapeRows = value.getValue();
        setting.profile.drawerLandscapeColumns = columnPicker.getValue();
        LauncherPreferences.setDrawerLandscapeGridRowSize(activity, value.getValue());
        LauncherPreferences.setDrawerLandscapeGridColumnSize(activity, columnPicker.getValue());
        setting.drawerLandscapeGridPref.setSummary(value.getValue() + " x " + columnPicker.getValue());
    }
}

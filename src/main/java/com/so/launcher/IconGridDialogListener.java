package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class IconGridDialogListener implements DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final NumberPicker value;
    final NumberPicker columnPicker;
    final Activity activity;

    IconGridDialogListener(LauncherSetting launchersetting, NumberPicker nPicker,
            NumberPicker nPicker1, Activity activity) {
        this.setting = launchersetting;
        this.value = nPicker;
        this.columnPicker = nPicker1;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        StringBuilder logText = new StringBuilder("numRows=").append(value.getValue());
        logText.append("numColumns=").append(columnPicker.getValue());
        // Desktop grid: value holds the rows and columnPicker the columns. The profile and the
        // preferences are both updated, and the summary shows the profile values as integers, rows
        // x columns.
        setting.profile.numRows = value.getValue();
        setting.profile.numColumns = columnPicker.getValue();
        LauncherPreferences.setDesktopGridRowSize(activity, value.getValue());
        LauncherPreferences.setDesktopGridColumnSize(activity, columnPicker.getValue());
        setting.desktopGridPref.setSummary((int) setting.profile.numRows + " x " + (int) setting.profile.numColumns);
    }
}

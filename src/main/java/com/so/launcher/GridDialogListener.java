package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class GridDialogListener implements DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final NumberPicker value;
    final NumberPicker columnPicker;
    final Activity activity;

    GridDialogListener(LauncherSetting launchersetting, NumberPicker nPicker,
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
        // value holds the drawer rows and columnPicker the columns. The profile and the stored
        // preferences get the same numbers, and the summary reads rows x columns, for example "5 x
        // 4".
        setting.profile.drawerRows = value.getValue();
        setting.profile.drawerColumns = columnPicker.getValue();

        LauncherPreferences.setDrawerGridRowSize(activity, value.getValue());
        LauncherPreferences.setDrawerGridColumnSize(activity, columnPicker.getValue());
        setting.drawerGridPref.setSummary(value.getValue() + " x " + columnPicker.getValue());
    }
}

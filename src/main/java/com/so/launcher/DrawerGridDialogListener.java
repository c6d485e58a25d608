package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.so.launcher.setting.prefs.LauncherPreferences;

/**
 * Applies the drawer grid dialog. The picker values go to the live profile, the stored preferences
 * and the summary. The button index is ignored.
 */
final class DrawerGridDialogListener implements DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final NumberPicker rowPicker;
    final NumberPicker columnPicker;
    final Activity activity;

    DrawerGridDialogListener(LauncherSetting setting, NumberPicker rowPicker,
            NumberPicker columnPicker, Activity activity) {
        this.setting = setting;
        this.rowPicker = rowPicker;
        this.columnPicker = columnPicker;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // rowPicker holds the drawer rows and columnPicker the columns. The profile and the stored
        // preferences get the same numbers, and the summary reads rows x columns, for example "5 x
        // 4".
        setting.profile.drawerRows = rowPicker.getValue();
        setting.profile.drawerColumns = columnPicker.getValue();

        LauncherPreferences.setDrawerGridRowSize(activity, rowPicker.getValue());
        LauncherPreferences.setDrawerGridColumnSize(activity, columnPicker.getValue());
        setting.drawerGridPref.setSummary(rowPicker.getValue() + " x " + columnPicker.getValue());
    }
}

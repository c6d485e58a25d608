package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class FolderGridDialogListener implements DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final NumberPicker value;
    final NumberPicker columnPicker;
    final Activity activity;

    FolderGridDialogListener(LauncherSetting launchersetting, NumberPicker nPicker,
            NumberPicker nPicker1, Activity activity) {
        this.setting = launchersetting;
        this.value = nPicker;
        this.columnPicker = nPicker1;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // value holds the rows and columnPicker the columns. The profile is updated in memory, the
        // same values are persisted, and the summary then reads rows x columns, for example "4 x
        // 3".
        setting.profile.folderRows = value.getValue();
        setting.profile.folderColumns = columnPicker.getValue();
        LauncherPreferences.setMaxFolderGridRowSize(activity, value.getValue());
        LauncherPreferences.setMaxFolderGridColumnSize(activity, columnPicker.getValue());
        setting.folderGridPref.setSummary(setting.profile.folderRows + " x " + setting.profile.folderColumns);
    }
}

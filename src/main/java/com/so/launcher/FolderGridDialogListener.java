/*
 * Applies the folder grid size chosen with two number pickers when the dialog's button is clicked.
 * It updates the shared device profile held by LauncherSetting, the stored preferences and the
 * folder grid preference summary.
 */
package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class FolderGridDialogListener implements DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final NumberPicker rowPicker;
    final NumberPicker columnPicker;
    final Activity activity;

    FolderGridDialogListener(LauncherSetting setting, NumberPicker rowPicker,
            NumberPicker columnPicker, Activity activity) {
        this.setting = setting;
        this.rowPicker = rowPicker;
        this.columnPicker = columnPicker;
        this.activity = activity;
    }

    /**
     * The pickers are read only at click time, so the values saved are whatever the pickers show
     * when the button is pressed.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // The profile is updated in memory, the same values are persisted, and the summary then
        // reads rows x columns, for example "4 x 3".
        setting.profile.folderRows = rowPicker.getValue();
        setting.profile.folderColumns = columnPicker.getValue();
        LauncherPreferences.setMaxFolderGridRowSize(activity, rowPicker.getValue());
        LauncherPreferences.setMaxFolderGridColumnSize(activity, columnPicker.getValue());
        // The summary is built from the profile fields just assigned, so it matches the picker
        // values.
        setting.folderGridPref.setSummary(setting.profile.folderRows + " x " + setting.profile.folderColumns);
    }
}

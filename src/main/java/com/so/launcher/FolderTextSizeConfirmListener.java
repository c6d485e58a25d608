package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.SeekBar;

import com.so.launcher.setting.prefs.LauncherPreferences;

/**
 * Stores the folder text size chosen in a seek-bar dialog when its button is clicked.
 */
final class FolderTextSizeConfirmListener implements DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final Activity activity;
    final SeekBar seekBar;

    FolderTextSizeConfirmListener(LauncherSetting setting, Activity activity, SeekBar seekBar) {
        this.setting = setting;
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Progress is read as a percent with no offset, so progress 75 stores 0.75, unlike the
        // icon size listeners.
        LauncherPreferences.setFolderTextSize(activity, (float) (seekBar.getProgress() / 100.0));
    }
}

/*
 * Saves the dock icon size chosen in a seek-bar dialog when its button is clicked.
 */
package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.SeekBar;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class DockIconSizeConfirmListener implements DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final Activity activity;
    final SeekBar seekBar;

    DockIconSizeConfirmListener(LauncherSetting setting, Activity activity, SeekBar seekBar) {
        this.setting = setting;
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Progress is offset by 50 before dividing by 100, so progress 0 stores 0.5 and progress
        // 50 stores 1.0.
        LauncherPreferences.setDockIconSize(activity, (float) ((50 + seekBar.getProgress()) / 100.0));
    }
}

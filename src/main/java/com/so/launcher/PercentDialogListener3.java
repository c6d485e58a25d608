package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.SeekBar;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class PercentDialogListener3 implements DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final Activity value;
    final SeekBar seekBar;

    PercentDialogListener3(LauncherSetting launchersetting, Activity activity, SeekBar seekbar) {
        this.setting = launchersetting;
        this.value = activity;
        this.seekBar = seekbar;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Stores the progress as a fraction: 85 becomes 0.85. The 100.0 divisor avoids integer
        // division.
        LauncherPreferences.setFolderTextSize(value, (float) (seekBar.getProgress() / 100.0));
    }
}

package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.SeekBar;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class OffsetDialogListener2 implements DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final Activity value;
    final SeekBar seekBar;

    OffsetDialogListener2(LauncherSetting launchersetting, Activity activity, SeekBar seekbar) {
        this.setting = launchersetting;
        this.value = activity;
        this.seekBar = seekbar;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Uses the same 50 offset as the seek bar label, so progress 30 is stored as 0.8.
        LauncherPreferences.setIconScale(value, (float) ((50 + seekBar.getProgress()) / 100.0));
    }
}

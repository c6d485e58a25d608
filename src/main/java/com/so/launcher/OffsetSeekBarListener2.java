package com.so.launcher;

import android.widget.SeekBar;
import android.widget.TextView;

final class OffsetSeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    final LauncherSetting setting;
    final TextView value;

    OffsetSeekBarListener2(LauncherSetting launchersetting, TextView textview) {
        this.setting = launchersetting;
        this.value = textview;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // The display is offset by 50, so progress 30 shows "80%". Only the label and summary
        // change here.
        value.setText((new StringBuilder()).append(50 + i).append("%").toString());
        setting.iconScalePref.setSummary((new StringBuilder()).append(50 + i).append("%").toString());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {}
}

package com.so.launcher;

import android.preference.Preference;
import android.widget.SeekBar;
import android.widget.TextView;

final class OffsetPreferenceSeekListener implements SeekBar.OnSeekBarChangeListener {
    final LauncherSetting setting;
    final TextView value;
    final Preference preference;

    OffsetPreferenceSeekListener(LauncherSetting launchersetting, TextView textview, Preference preference) {
        this.setting = launchersetting;
        this.value = textview;
        this.preference = preference;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // Writes the summary to whichever preference it was given. The display is offset by 50, so
        // progress 25 shows "75%". Nothing is stored here.
        value.setText((new StringBuilder()).append(50 + i).append("%").toString());
        preference.setSummary((new StringBuilder()).append(50 + i).append("%").toString());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {}
}

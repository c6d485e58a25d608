/*
 * Shows the icon scale as a percent while the dialog's seek bar moves, writing it to the dialog
 * label and to the edited preference's summary.
 */
package com.so.launcher;

import android.preference.Preference;
import android.widget.SeekBar;
import android.widget.TextView;

final class AreaIconScalePercentListener implements SeekBar.OnSeekBarChangeListener {
    final LauncherSetting setting;
    final TextView label;
    final Preference preference;

    AreaIconScalePercentListener(LauncherSetting setting, TextView label, Preference preference) {
        this.setting = setting;
        this.label = label;
        this.preference = preference;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // Uses the same offset of 50 as AreaIconScaleConfirmListener, so progress 30 shows "80%",
        // which is then stored as 0.8.
        label.setText((new StringBuilder()).append(50 + i).append("%").toString());
        preference.setSummary((new StringBuilder()).append(50 + i).append("%").toString());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {}
}

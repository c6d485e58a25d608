/*
 * Mirrors the dock icon size seek bar as a percent, in the dialog label and in the dock icon size
 * preference summary, while the bar moves.
 */
package com.so.launcher;

import android.widget.SeekBar;
import android.widget.TextView;

final class DockIconSizePercentListener implements SeekBar.OnSeekBarChangeListener {
    final LauncherSetting setting;
    final TextView label;

    DockIconSizePercentListener(LauncherSetting setting, TextView label) {
        this.setting = setting;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // Uses the same offset of 50 as DockIconSizeConfirmListener, so progress 20 shows "70%"
        // and is stored as 0.7.
        label.setText((new StringBuilder()).append(50 + i).append("%").toString());
        setting.dockIconSizePref.setSummary((new StringBuilder()).append(50 + i).append("%").toString());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {}
}

/*
 * Mirrors the desktop text size seek bar as a percent, in the dialog label and in the desktop text
 * size preference summary, while the bar moves.
 */
package com.so.launcher;

import android.widget.SeekBar;
import android.widget.TextView;

final class DesktopTextSizePercentListener implements SeekBar.OnSeekBarChangeListener {
    final LauncherSetting setting;
    final TextView label;

    DesktopTextSizePercentListener(LauncherSetting setting, TextView label) {
        this.setting = setting;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // No offset here, so progress 85 shows "85%", matching the 0.85 that
        // DesktopTextSizeConfirmListener stores.
        label.setText((new StringBuilder()).append(i).append("%").toString());
        setting.desktopTextSizePref.setSummary((new StringBuilder()).append(i).append("%").toString());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {}
}

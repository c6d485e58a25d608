package com.so.launcher;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Mirrors the drawer text size seek bar as a percent, in the dialog label and in the drawer text
 * size preference summary, while the bar moves.
 */
final class DrawerTextSizePercentListener implements SeekBar.OnSeekBarChangeListener {
    final LauncherSetting setting;
    final TextView label;

    DrawerTextSizePercentListener(LauncherSetting setting, TextView label) {
        this.setting = setting;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // No offset here, so progress 90 shows "90%", matching the 0.9 that
        // DrawerTextSizeConfirmListener stores.
        label.setText((new StringBuilder()).append(i).append("%").toString());
        setting.drawerTextSizePref.setSummary((new StringBuilder()).append(i).append("%").toString());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {}
}

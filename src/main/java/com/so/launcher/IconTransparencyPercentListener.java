package com.so.launcher;

import android.widget.SeekBar;
import android.widget.TextView;

final class IconTransparencyPercentListener implements SeekBar.OnSeekBarChangeListener {
    final LauncherSetting setting;
    final TextView percentView;

	IconTransparencyPercentListener(LauncherSetting setting,
			TextView percentView) {
		this.setting = setting;
		this.percentView = percentView;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Treats progress as 0–255 and rounds the percentage down, e.g. 128 shows 50% and 255
		// shows 100%.
		percentView.setText(progress * 100 / 255 + "%");
		setting.iconBackgroundAlphaPref.setSummary(progress * 100 / 255 + "%");
	}
}

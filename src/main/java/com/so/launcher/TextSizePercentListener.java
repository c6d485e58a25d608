/*
 * Seek bar listener for the text size dialog. Each progress change, whether from the user or from
 * code, shows the raw progress as a percentage in the label and in textSizePref's summary, so 120
 * shows "120%". This listener stores nothing and ignores the start and end of a touch.
 */
package com.so.launcher;

import android.widget.SeekBar;
import android.widget.TextView;

final class TextSizePercentListener implements SeekBar.OnSeekBarChangeListener {
    final LauncherSetting setting;
    final TextView percentView;

	TextSizePercentListener(LauncherSetting setting,
			TextView percent) {
		this.setting = setting;
		percentView = percent;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		percentView.setText(progress + "%");
		setting.textSizePref.setSummary(progress + "%");
	}
}

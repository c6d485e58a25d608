package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.SeekBar;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class IconTransparencyConfirmListener implements
		DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final Activity activity;
    final SeekBar seekBar;

	IconTransparencyConfirmListener(LauncherSetting setting,
			Activity activity, SeekBar seekBar) {
		this.setting = setting;
		this.activity = activity;
		this.seekBar = seekBar;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The bar is inverted before saving: progress 255 stores transparency 0, and progress 0
		// stores 255.
		LauncherPreferences.setIconBackgroundTransparency(
				activity, 255 - seekBar.getProgress());
	}
}

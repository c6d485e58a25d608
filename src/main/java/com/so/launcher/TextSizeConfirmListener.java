/*
 * Button listener for the text size dialog: it stores the seek bar's progress divided by 100 as
 * the text scale, so progress 85 saves 0.85. The value is written through the given activity,
 * whichever button index arrives.
 */
package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.SeekBar;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class TextSizeConfirmListener implements
		DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final Activity activity;
    final SeekBar seekBar;

	TextSizeConfirmListener(LauncherSetting setting,
			Activity activity, SeekBar seekBar) {
		this.setting = setting;
		this.activity = activity;
		this.seekBar = seekBar;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		LauncherPreferences.setThemeAllTextSize(
				activity, (float) (seekBar.getProgress() / 100.0));
	}
}

/*
 * Dialog button listener that passes LauncherSetting.rate the index fixed at construction, not the
 * clicked button's which value.
 */
package com.so.launcher;

import android.content.DialogInterface;

final class IndexedClickListener implements
		DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final int index;

	IndexedClickListener(LauncherSetting launcher, int i) {
		setting = launcher;
		index = i;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		setting.rate(setting,
				index);
	}
}

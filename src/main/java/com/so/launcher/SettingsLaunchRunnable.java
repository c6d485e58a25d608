package com.so.launcher;

import android.content.Intent;

final class SettingsLaunchRunnable implements Runnable {

	final SettingsLongClickListener longClickListener;

	SettingsLaunchRunnable(SettingsLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public final void run() {
		Launcher launcher = longClickListener.launcher;
		Intent intent = new Intent("android.settings.SETTINGS");
		intent.setFlags(0x10200000);
		// If starting the settings screen throws, the exception is dropped and the press does
		// nothing.
		try {
			launcher.startActivity(intent);
		} catch (Exception e) {
		}
	}

}

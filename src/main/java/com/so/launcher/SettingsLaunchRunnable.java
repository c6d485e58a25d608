/*
 * Opens the system Settings screen in a new task; any exception from starting it, such as no
 * matching activity, is caught and dropped.
 */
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
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			launcher.startActivity(intent);
		} catch (Exception e) {
		}
	}

}

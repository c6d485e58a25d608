package com.so.launcher;

/**
 * Wraps LauncherSetting.updateSummaries so it can be posted and run later.
 */
final class SettingsRefreshRunnable implements Runnable {
    final LauncherSetting setting;

	SettingsRefreshRunnable(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final void run() {
		setting.updateSummaries();
	}
}

/*
 * Opens launcher settings when the delayed tap fires, but only if the workspace is still in
 * overview state at that moment.
 */
package com.so.launcher;

final class OverviewSettingsRunnable implements Runnable {

	final OverviewSettingsClickListener clickListener;

	OverviewSettingsRunnable(OverviewSettingsClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public final void run() {
		if (clickListener.launcher.workspace.state == WorkspaceState.OVERVIEW) {
			LauncherSetting.startSetting(clickListener.launcher);
		}
	}

}

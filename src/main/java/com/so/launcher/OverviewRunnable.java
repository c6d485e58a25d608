package com.so.launcher;

final class OverviewRunnable implements Runnable {

	final OverviewClickListener2 clickListener;

	OverviewRunnable(OverviewClickListener2 clickListener) {
		this.clickListener = clickListener;
	}

	public final void run() {
		// Does nothing if the workspace left overview mode during the click delay.
		if (clickListener.launcher.workspace.state == WorkspaceState.OVERVIEW) {
			LauncherSetting.startSetting(clickListener.launcher);
		}
	}

}

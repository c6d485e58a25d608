package com.so.launcher;

import android.view.View;

final class OverviewSettingsClickListener implements View.OnClickListener {

	final Launcher launcher;

	/** The one pending open; a tap within the delay replaces it. */
	private final Runnable runnable = new OverviewSettingsRunnable(this);

	OverviewSettingsClickListener(Launcher launcher) {
		this.launcher = launcher;
	}

	/**
	 * Opens the launcher settings after Launcher.CLICK_DELAY; the runnable checks overview state
	 * when it runs.
	 */
	public final void onClick(View view) {
		// Removing first keeps at most one open queued, so several taps within the delay open the
		// settings once.
		launcher.getWindow().getDecorView().getHandler().removeCallbacks(runnable);
		launcher.getWindow().getDecorView().getHandler().postDelayed(runnable, Launcher.CLICK_DELAY);
	}

}

/*
 * A long press posts a SettingsLaunchRunnable on the decor view's handler after
 * Launcher.CLICK_DELAY and returns true to consume the event.
 */
package com.so.launcher;

import android.view.View;

final class SettingsLongClickListener implements View.OnLongClickListener {

	final Launcher launcher;

	SettingsLongClickListener(Launcher launcher) {
		this.launcher = launcher;
	}

	public final boolean onLongClick(View view) {
		Runnable runnable = new SettingsLaunchRunnable(this);
		launcher.getWindow().getDecorView().getHandler().removeCallbacks(runnable);
		launcher.getWindow().getDecorView().getHandler().postDelayed(runnable, Launcher.CLICK_DELAY);
		return true;
	}

}

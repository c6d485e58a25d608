package com.so.widget;

import android.content.Intent;

final class PicksAutoSwitchThread extends Thread {
	final PicksShowAllActivity owner;

	PicksAutoSwitchThread(PicksShowAllActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Asks the list to advance its top item every three seconds
		while (this.owner.autoSwitchRunning) {
			try {
				// An interrupt does not end the loop; only clearing autoSwitchRunning does.
				Thread.sleep(3000L);
			} catch (Exception e) {
			}
			// The flag is checked before the sleep, so one more broadcast can follow after it is
			// cleared.
			this.owner.sendBroadcast(new Intent("com.kk.launcher.ACTION_UPDATE_PICKS_TOP_ITEM"));
		}
	}
}

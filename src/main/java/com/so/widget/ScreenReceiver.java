/*
 * Restarts the clock when the screen turns on while the widget's window is visible, and drops the
 * time receiver when the screen turns off.
 */
package com.so.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class ScreenReceiver extends BroadcastReceiver {
	final ClockPicksWidget owner;

	ScreenReceiver(ClockPicksWidget owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action.equals(Intent.ACTION_SCREEN_ON)) {
			if (View.VISIBLE == this.owner.getWindowVisibility()) {
				if (this.owner.tickRunnable != null && this.owner.handler != null) {
					this.owner.handler.post(this.owner.tickRunnable);
				}
				this.owner.registerTimeReceiver();
			}
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			// The ticker is not removed here and keeps rescheduling itself.
			this.owner.unregisterTimeReceiver();
		}
	}
}

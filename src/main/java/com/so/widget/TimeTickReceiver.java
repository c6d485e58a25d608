/*
 * Redraws the clock at once on each minute tick, time change or zone change by posting the
 * widget's ticker, which clears duplicate queued copies itself.
 */
package com.so.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TimeTickReceiver extends BroadcastReceiver {
	final ClockPicksWidget owner;

	TimeTickReceiver(ClockPicksWidget owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		this.owner.handler.post(this.owner.tickRunnable);
	}
}

/*
 * Opens the clock app found by the widget when the minute hand is tapped. Nothing happens without
 * one, and a failed launch is caught.
 */
package com.so.widget;

import android.view.View;

final class AlarmClickListener implements View.OnClickListener {
	final ClockPicksWidget owner;

	AlarmClickListener(ClockPicksWidget owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (this.owner.launchIntent != null) {
			try {
				this.owner.getContext().startActivity(this.owner.launchIntent);
			} catch (Exception e) {
			}
		}
	}
}

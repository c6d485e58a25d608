package com.so.widget;

import java.util.Calendar;

final class ClockTicker implements Runnable {
	final ClockPicksWidget owner;

	ClockTicker(ClockPicksWidget owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		int[] location = new int[2];
		this.owner.getLocationInWindow(location);
		// Only rotate the hands while the widget lies on screen
		if ((location[0] > 0) && (location[0] <= this.owner.screenWidth) && (location[1] > 0) && (location[1] <= this.owner.screenHeight)) {
			// Calendar.HOUR is 0–11, which suits a 12-hour dial. A left or top edge at exactly 0
			// counts as off screen.
			final int hour = Calendar.getInstance().get(Calendar.HOUR);
			final int minute = Calendar.getInstance().get(Calendar.MINUTE);
			final int second = Calendar.getInstance().get(Calendar.SECOND);
			// The hour hand turns 0.5° per minute plus 1/120° per second; for example, 3:30:00
			// gives (180 + 30) / 2 = 105°.
			this.owner.hourHand.setRotation((hour * 60 + minute) / 2.0F + second / 120.0F);
			// The minute hand turns 6° per minute plus 0.1° per second; for example, 30:30 gives
			// 183°.
			this.owner.minuteHand.setRotation(minute * 6 + second / 10.0F);
			this.owner.secondHand.setRotation(second * 6);
			this.owner.invalidate();
		}
		// The ticker reschedules itself every second even while off screen, so the check above
		// runs again. It goes through the widget's handler, which drops it when the window hides;
		// copies queued by the time broadcasts are dropped first, so one chain ticks.
		this.owner.handler.removeCallbacks(this);
		this.owner.handler.postDelayed(this, 1 * 1000);
	}
}

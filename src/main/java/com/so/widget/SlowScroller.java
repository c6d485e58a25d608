/*
 * Makes every scroll it starts last one second, ignoring any duration the caller passes.
 */
package com.so.widget;

import android.content.Context;
import android.widget.Scroller;

public final class SlowScroller extends Scroller {
	final PicksFirstView owner;
	/**
	 * In milliseconds; both startScroll overrides use it.
	 */
	private int duration = 1 * 1000;

	public SlowScroller(PicksFirstView owner, Context context) {
		super(context, null);
		this.owner = owner;
	}

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}

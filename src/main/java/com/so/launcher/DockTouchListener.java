package com.so.launcher;

import android.view.MotionEvent;
import android.view.View;

final class DockTouchListener implements View.OnTouchListener {
	
	DockTouchListener(Launcher launcher) {
		this.launcher = launcher;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		// Only the four dock views with these ids forward the touch to handleDockTouch.
		if (view.getId() == 0x7f100143 || view.getId() == 0x7f100141 || view.getId() == 0x7f100142 || view.getId() == 0x7f100144) {
			        Launcher.handleDockTouch(launcher, view, motionevent);
		}
		if ((motionevent.getAction() & 0xff) == 0)
			view.performHapticFeedback(1);
		// Returns false so the view still gets its normal touch handling.
		return false;
	}

	final Launcher launcher;
}

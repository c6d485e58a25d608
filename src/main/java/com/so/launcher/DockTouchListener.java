/*
 * Touch hook for dock views: touches on the four dock item ids go to Launcher.handleDockTouch, and
 * any view it is attached to gets virtual-key haptic feedback on the initial press.
 */
package com.so.launcher;

import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

final class DockTouchListener implements View.OnTouchListener {
	
	DockTouchListener(Launcher launcher) {
		this.launcher = launcher;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		if (view.getId() == R.id.dock_item_2 || view.getId() == R.id.dock_item_0 || view.getId() == R.id.dock_item_1 || view.getId() == R.id.dock_item_3) {
			        Launcher.handleDockTouch(launcher, view, motionevent);
		}
		if ((motionevent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
			view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		// Returning false leaves the touch unconsumed, so the view's own click handling still sees
		// it.
		return false;
	}

	final Launcher launcher;
}

/*
 * Advances one widget child by one step; LauncherMessageHandler posts it only for views that
 * implement Advanceable, which the cast in run relies on.
 */
package com.so.launcher;

import android.view.View;
import android.widget.Advanceable;

final class WidgetAdvanceRunnable implements Runnable {
	WidgetAdvanceRunnable(LauncherMessageHandler launchermessagehandler, View view) {
		handler = launchermessagehandler;
		this.view = view;
	}

	public final void run() {
		((Advanceable) view).advance();
	}

	final LauncherMessageHandler handler;
	final View view;
}

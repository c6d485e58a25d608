/*
 * Named thread that frees one app-widget id through the launcher's widget host, off the calling
 * thread.
 */
package com.so.launcher;

final class DeleteWidgetThread extends Thread {
	DeleteWidgetThread(Launcher launcher, String s, int i) {
		super(s);
		this.launcher = launcher;
        widgetId = i;
	}

	public final void run() {
		launcher.appWidgetHost.deleteAppWidgetId(widgetId);
	}

	final Launcher launcher;
	final int widgetId;
}

/*
 * Runs the background-process kill off the caller's thread; ProcessClearReceiver starts it on a
 * new Thread, and the receiver field is held but not read here.
 */
package com.so.cleanupwidget;

import android.content.Context;

/**
 * 结束后台进程的线程,防止 ANR Dialog
 */

final class ClearProcessesTask implements Runnable {

	final ProcessClearReceiver receiver;
	final Context context;

	ClearProcessesTask(ProcessClearReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		// 结束所有可杀死的进程
		ProcessUtils.killBackgroundApps(context);
	}

}

package com.so.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the slot editor's ACTION_NOTIFICATION_TOOLBAR_ENABLE_CHANGE broadcast to the notifier, so
 * its watcher starts or stops with the setting.
 */
public final class ToolbarEnableReceiver extends BroadcastReceiver {

	private final ToolbarNotifier notifier;

	public ToolbarEnableReceiver(ToolbarNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is not read; only the context is passed on.
		notifier.onSettingChanged(context);
	}
}

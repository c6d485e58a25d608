package com.lib.facebookad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Gets message 1001 five minutes after each load starts. A load still pending then has timed out:
 * it counts as failed, so the next getAvailableAd starts a new one.
 */
final class ReloadHandler extends Handler {

	final FacebookAdManager manager;

	ReloadHandler(FacebookAdManager manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == manager.reloadMessageWhat && manager.adState == AdState.LOADING) {
			manager.adState = AdState.FAILED;
		}
	}
}

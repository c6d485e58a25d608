/*
 * Handles two broadcasts for PicksShowAllActivity. The picks update reloads the list and refreshes
 * the adapter. The top item action, sent every three seconds by PicksAutoSwitchThread, moves the
 * carousel one page on.
 */
package com.so.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class PicksUpdateReceiver extends BroadcastReceiver {
	final PicksShowAllActivity owner;

	PicksUpdateReceiver(PicksShowAllActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			if (TextUtils.equals(intent.getAction(), "com.kk.launcher.ACTION_UPDATE_APP_PICKS")) {
				if (this.owner.adapter != null) {
					this.owner.loadPicks();
					this.owner.adapter.notifyDataSetChanged();
				}
			} else {
				if (TextUtils.equals(intent.getAction(), "com.kk.launcher.ACTION_UPDATE_PICKS_TOP_ITEM") && (this.owner.firstView != null)) {
					// topIndex keeps the unwrapped next page; for example, on page 2 of 3 it
					// becomes 3 and the carousel wraps to page 0. The adapter applies the same
					// modulo when it rebuilds row 0.
					this.owner.topIndex = this.owner.firstView.getCurrentItem() + 1;
					this.owner.firstView.setCurrentItem(this.owner.topIndex % this.owner.topPicks.size());
				}
			}
		}
	}
}

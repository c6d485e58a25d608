/*
 * Opens the theme store when the delayed tap fires, only if the workspace is still in overview
 * state, and then calls ThemeConfigService.setThemeNew with false.
 */
package com.so.launcher;

import com.so.launcher.theme.store.KKStoreTabHostActivity;
import com.so.launcher.theme.store.config.ThemeConfigService;

final class StoreOpenRunnable implements Runnable {

	final StoreClickListener clickListener;

	StoreOpenRunnable(StoreClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public final void run() {
		if (clickListener.launcher.workspace.state == WorkspaceState.OVERVIEW) {
			KKStoreTabHostActivity.launch(clickListener.launcher);
			ThemeConfigService.setThemeNew(clickListener.launcher, false);
		}
	}

}

/*
 * Tracks screen state for the launcher. On screen-off it clears userPresent, clears the drag
 * layer's resize frames, calls updateRunning, calls showWorkspace when the apps tab host exists
 * and pendingAddInfo.container is -1, marks the desktop locked again when desktop lock is enabled,
 * and calls the workspace's screen-off callback if one is set. On user-present it sets userPresent
 * and calls updateRunning.
 */
package com.so.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class ScreenStateReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		String s = intent.getAction();
		if ("android.intent.action.SCREEN_OFF".equals(s)) {
			launcher.userPresent = false;
			launcher.dragLayer.clearResizeFrames();
			launcher.updateRunning();
			if (launcher.appsCustomizeTabHost != null && launcher.pendingAddInfo.container == -1L) {
			    launcher.showWorkspace();
			}
			if (LauncherPreferences.isDesktopLockEnabled(launcher)) {
			    LauncherPreferences.setDesktopUnlocked(launcher, false);
			    launcher.desktopLockState[0] = false;
			}
			if (launcher.workspace != null) {
			    Workspace workspace = launcher.workspace;
			    if (workspace.screenOffCallback != null) {
			        workspace.screenOffCallback.onScreenOff();
			    }
			}
		} else if ("android.intent.action.USER_PRESENT".equals(s)) {
		    launcher.userPresent = true;
		    launcher.updateRunning();
		}
	}

	ScreenStateReceiver(Launcher launcher) {
		super();
		this.launcher = launcher;
	}

	final Launcher launcher;
}

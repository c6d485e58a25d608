/*
 * Handles the confirm button: the hide choice is written to preferences with the application
 * context first, and only then does the launcher's updateSearchBar run.
 */
package com.so.launcher;

import android.content.DialogInterface;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class ConfirmDialogPositiveListener implements android.content.DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialoginterface, int i) {
		LauncherPreferences.hideSearchBar(owner.launcher.getApplicationContext());
		owner.launcher.updateSearchBar();
	}

	ConfirmDialogPositiveListener(ConfirmDialogLongClickListener owner) {
		this.owner = owner;
	}

	final ConfirmDialogLongClickListener owner;
}

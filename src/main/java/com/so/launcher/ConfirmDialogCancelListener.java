/*
 * Cancel button handler for the hide-search-bar dialog; its click runs no code of its own, so the
 * button only closes the dialog.
 */
package com.so.launcher;

import android.content.DialogInterface;

final class ConfirmDialogCancelListener implements android.content.DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialoginterface, int i) {
	}

	ConfirmDialogCancelListener(ConfirmDialogLongClickListener owner) {
		this.owner = owner;
	}

	final ConfirmDialogLongClickListener owner;
}

/*
 * On long press it builds a themed confirmation dialog about hiding the search bar, wiring the
 * positive button to ConfirmDialogPositiveListener and the negative button to
 * ConfirmDialogCancelListener. Both listeners receive this instance and reach the launcher through
 * it.
 */
package com.so.launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class ConfirmDialogLongClickListener implements View.OnLongClickListener {
	ConfirmDialogLongClickListener(Launcher launcher) {
		this.launcher = launcher;
	}

	public final boolean onLongClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(launcher, R.style.AlertDialog);
		builder.setTitle(R.string.hide_search_bar_title);
		builder.setMessage(launcher.getResources().getString(R.string.hide_search_bar_message));
		builder.setPositiveButton(launcher.getResources().getString(R.string.hide_search_bar_confirm), new ConfirmDialogPositiveListener(this));
		builder.setNegativeButton(launcher.getResources().getString(R.string.cancel), new ConfirmDialogCancelListener(this));
		Dialog dialog = builder.create();
		// Showing can throw; the exception is reported to MobclickAgent, and anything reportError throws is ignored.
		try {
			dialog.show();
		} catch (Exception exception) {
			try {
				MobclickAgent.reportError(launcher, exception);
			} catch (Exception ignored) {
			}
		}
		// Returning false reports the long press as not consumed.
		return false;
	}

	final Launcher launcher;
}

/*
 * Back-key handling for the theme-loading dialog. Back cancels the shared ThemeLoader, dismisses
 * the dialog while ignoring any dismiss exception, and returns true to consume the event. Other
 * keys return false and keep their default handling.
 */
package com.so.launcher;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.so.launcher.loader.ThemeLoader;

final class LoadingKeyListener implements DialogInterface.OnKeyListener {
    final LoadingDialogListener outer;
    final ThemeLoader loader;

	LoadingKeyListener(LoadingDialogListener listener, ThemeLoader loader) {
		outer = listener;
		this.loader = loader;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			loader.cancel();
			try {
				dialog.dismiss();
			} catch (Exception e) {
				
			}
			return true;	
		} else {
			return false;
		}
	}
}

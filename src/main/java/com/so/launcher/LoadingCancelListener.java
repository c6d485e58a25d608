/*
 * Cancel button for the theme-loading dialog: any click calls cancel on the ThemeLoader given at
 * construction, whatever button index arrives.
 */
package com.so.launcher;

import android.content.DialogInterface;

import com.so.launcher.loader.ThemeLoader;

final class LoadingCancelListener implements android.content.DialogInterface.OnClickListener {
    final LoadingDialogListener outer;
    final ThemeLoader loader;

	LoadingCancelListener(LoadingDialogListener listener, ThemeLoader loader) {
		outer = listener;
		this.loader = loader;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		loader.cancel();
	}
}

/*
 * On a click, builds a progress dialog from the loading layout that can't be closed by touching
 * outside it. It wires the cancel button and the Back key to the shared ThemeLoader, shows the
 * dialog, and starts loading with a LoadingHandler that updates the two text views and closes the
 * dialog. Any exception from building, showing or loading is swallowed, and the click is always
 * reported as not handled.
 */
package com.so.launcher;

import android.app.AlertDialog;
import android.os.Handler;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.so.launcher.loader.ThemeLoader;

/**
 * Loading-theme progress.
 */
final class LoadingDialogListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	LoadingDialogListener(LauncherSetting launcher) {
		setting = launcher;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		try {
			AlertDialog.Builder dialogBuilder = null;
			dialogBuilder = new AlertDialog.Builder(setting);
			LayoutInflater factory = setting.getLayoutInflater();
			final View dialogLayout = factory.inflate(R.layout.loading, null);
			final TextView label = (TextView)dialogLayout.findViewById(R.id.label_loading);
			final TextView info = (TextView)dialogLayout.findViewById(R.id.info_loading);
			// The count line starts at 0 until the first progress message replaces it.
			info.setText(setting.getString(R.string.setting_load_theme_loading, 0));
			
			final ThemeLoader themeLoader = ThemeLoader.getInstance();
			dialogBuilder.setTitle(R.string.setting_load_theme_title)
			     .setView(dialogLayout)
			     .setNegativeButton(R.string.cancel, new LoadingCancelListener(this, themeLoader))
			     .create();
			final AlertDialog dialog = dialogBuilder.create();
			// The dialog can't be closed by an outside touch, so Back or the cancel button, both
			// of which cancel the loader, are the only ways to close it early.
			dialog.setCanceledOnTouchOutside(false);	 
			dialog.setOnKeyListener(new LoadingKeyListener(this, themeLoader));
			try {
				dialog.show();
			} catch (Exception e) {
				
			}
			
			// The handler holds the same dialog that was shown, so the finishing message can
			// dismiss it.
			final Handler handler = new LoadingHandler(this, label, info, dialog);
			themeLoader.load(setting, handler);
		} catch (Exception e) {
			
		}
		return false;
	}
}

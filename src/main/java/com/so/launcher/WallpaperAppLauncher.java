/*
 * Opens a separate wallpaper app fixed by its package and main class name. If the package is
 * installed, that class is launched directly; otherwise the package's download page is opened. The
 * click is not reported through onPreferenceClicked and is always marked as handled.
 */
package com.so.launcher;

import android.preference.Preference;

import com.so.launcher.util.AppInstallUtil;

final class WallpaperAppLauncher implements Preference.OnPreferenceClickListener {
    final String packageName;
    final String mainClassName;
    final LauncherSetting setting;

	WallpaperAppLauncher(LauncherSetting launcher) {
		setting = launcher;
		packageName = "com.kk.wallpaper";
		mainClassName = "com.kk.wallpaper.main.MainWallpaper";
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		if (AppInstallUtil.isPackageInstalled(setting,
				packageName)) {
			AppInstallUtil.launch(setting,
					packageName, mainClassName);
		} else {
			AppInstallUtil.openDownloadPage(setting, packageName);
		}

		return true;
	}
}

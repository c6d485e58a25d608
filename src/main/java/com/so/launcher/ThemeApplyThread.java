/*
 * Applies a theme on its own thread by calling setTheme on the handler's LauncherSetting with the
 * given package name.
 */
package com.so.launcher;

final class ThemeApplyThread extends Thread {
    final ThemeHandler handler;
    final String packageName;

    ThemeApplyThread(ThemeHandler handler, String packageName) {
        this.handler = handler;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        handler.setting.setTheme(packageName);
    }
}

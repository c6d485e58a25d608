/*
 * Handles theme messages for the settings screen. Message 0 carries a ThemeInfo whose package is
 * applied on a new ThemeApplyThread, and message 1 starts a theme search with THEME_ACTION.
 */
package com.so.launcher;

import android.os.Handler;
import android.os.Message;

import com.so.launcher.theme.ThemeInfo;

final class ThemeHandler extends Handler {
    final LauncherSetting setting;

    ThemeHandler(LauncherSetting launchersetting) {
        this.setting = launchersetting;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                String name = ((ThemeInfo) message.obj).getPackageName();
                // For these two package names no thread is started and nothing is applied; other
                // message codes are ignored as well.
                if (name.equals("com.so.launcher")
                        || name.equals("native")) {
                    return;
                } else {
                    new ThemeApplyThread(this, name).start();
                    return;
                }
            case 1:
                LauncherSetting.searchThemes(LauncherApplication.getInstance(), LauncherSetting.THEME_ACTION);
                break;
        }
    }
}

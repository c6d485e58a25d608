/*
 * Restarts the launcher through LauncherSetting when the confirm dialog's button is clicked,
 * whatever button index is passed.
 */
package com.so.launcher;

import android.content.DialogInterface;

final class RestartConfirmListener implements DialogInterface.OnClickListener {
    final LauncherSetting setting;

    RestartConfirmListener(LauncherSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        setting.restartLauncher();
    }
}

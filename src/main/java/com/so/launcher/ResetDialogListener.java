package com.so.launcher;

import android.content.DialogInterface;

final class ResetDialogListener implements DialogInterface.OnClickListener {
    final LauncherSetting setting;

    ResetDialogListener(LauncherSetting launchersetting) {
        this.setting = launchersetting;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Restarts the launcher whichever dialog button was pressed.
        setting.restartLauncher();
    }
}

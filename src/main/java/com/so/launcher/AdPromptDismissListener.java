package com.so.launcher;

import android.content.Context;
import android.content.DialogInterface;

import com.so.launcher.util.AppInstallUtil;

/**
 * Remembers that the first-start ad prompt was shown, so checkFirstStartConfig does not show it
 * again.
 */
final class AdPromptDismissListener implements DialogInterface.OnDismissListener {

    final LauncherModel model;

    final Context context;

    AdPromptDismissListener(LauncherModel model, Context context) {
        this.model = model;
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        AppInstallUtil.setInitialDialogShown(context);
    }
}

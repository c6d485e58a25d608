/*
 * When the dialog's button is clicked, writes the fixed count 8 under "key_later_counts" in the
 * app's default shared preferences.
 */
package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

final class LaterDialogListener implements android.content.DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final Activity activity;

    LaterDialogListener(LauncherSetting setting, Activity activity) {
        this.setting = setting;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        android.content.SharedPreferences sharedpreferences = PreferenceManager
                .getDefaultSharedPreferences(activity);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("key_later_counts", 8);
        // commit writes synchronously, so the calling thread waits for the write; its boolean
        // result is ignored.
        editor.commit();
    }
}

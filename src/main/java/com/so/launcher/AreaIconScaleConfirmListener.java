/*
 * Saves the icon scale chosen in a seek-bar dialog when its button is clicked. The value goes to
 * the desktop, drawer or folder icon scale setting, depending on which LauncherSetting preference
 * the dialog was opened for.
 */
package com.so.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.Preference;
import android.widget.SeekBar;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class AreaIconScaleConfirmListener implements DialogInterface.OnClickListener {
    final LauncherSetting setting;
    final Preference preference;
    final Activity activity;
    final SeekBar seekBar;

    AreaIconScaleConfirmListener(LauncherSetting setting, Preference preference, Activity activity, SeekBar seekBar) {
        this.setting = setting;
        this.preference = preference;
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // The preference is matched by reference. Progress is offset by 50 and read as a percent,
        // so progress 0 stores 0.5 and progress 70 stores 1.2. A preference that matches none of
        // the three saves nothing.
        if(preference == setting.desktopIconScalePref)
            LauncherPreferences.setDesktopIconScale(activity, (float) ((50 + seekBar.getProgress()) / 100.0));
        else
        if(preference == setting.drawerIconScalePref)
            LauncherPreferences.setDrawerIconScale(activity, (float) ((50 + seekBar.getProgress()) / 100.0));
        else
        if(preference == setting.folderIconScalePref)
            LauncherPreferences.setFolderIconScale(activity, (float) ((50 + seekBar.getProgress()) / 100.0));
    }
}

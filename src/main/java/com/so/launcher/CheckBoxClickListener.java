/*
 * After the shared click handling, sets desktop-unlocked to false whenever the wrapped checkbox is
 * checked after the click. An unchecked box leaves that setting as it was.
 */
package com.so.launcher;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.so.launcher.setting.prefs.LauncherPreferences;

final class CheckBoxClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    final LauncherSetting setting;
    final CheckBoxPreference checkBox;

    CheckBoxClickListener(LauncherSetting launchersetting, CheckBoxPreference checkboxpreference)
    {
        setting = launchersetting;
        checkBox = checkboxpreference;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        LauncherSetting.onPreferenceClicked(preference);
        if(checkBox.isChecked())
            LauncherPreferences.setDesktopUnlocked(setting, false);
        // Returning true marks the click as handled.
        return true;
    }
}

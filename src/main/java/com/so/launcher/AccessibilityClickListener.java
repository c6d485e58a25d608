/*
 * Handles a click on a settings preference: after the shared LauncherSetting click handling, it
 * stops the notification accessibility service if the notification access checkbox is now
 * unchecked.
 */
package com.so.launcher;

import android.preference.Preference;

import com.so.accessibility.NotificationAccessibilityService;

final class AccessibilityClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

    AccessibilityClickListener(LauncherSetting launchersetting) {
        this.setting = launchersetting;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        LauncherSetting.onPreferenceClicked(preference);
        
        if (!setting.notificationAccessPref.isChecked()) {
            try {
                NotificationAccessibilityService.stopService(setting);
            } catch (Exception e) {

            }
        }
        
        return true;
    }
}

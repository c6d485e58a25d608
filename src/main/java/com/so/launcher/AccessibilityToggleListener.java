/*
 * Handles clicks on the notification-access checkbox. When the box turns on but the accessibility
 * service named by the component string is not enabled, it shows a dialog that leads to the
 * accessibility settings and unchecks the box. When the box turns off, it stops the service and
 * ignores any exception.
 */
package com.so.launcher;

import android.app.AlertDialog;
import android.preference.Preference;

import com.so.accessibility.NotificationAccessibilityService;
import com.so.launcher.util.AccessibilityUtils;

final class AccessibilityToggleListener implements Preference.OnPreferenceClickListener {
    final LauncherSetting setting;

	AccessibilityToggleListener(LauncherSetting setting) {
		this.setting = setting;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		LauncherSetting.onPreferenceClicked(preference);
		if (setting.notificationAccessPref.isChecked()) {
			if (!AccessibilityUtils.isServiceEnabled(setting, "com.so.launcher/com.so.accessibility.NotificationAccessibilityService"))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(setting);
				builder.setTitle(R.string.accessibility_dialog_title);
				builder.setMessage(R.string.accessibility_dialog_message);
				builder.setPositiveButton(R.string.accessibility_dialog_settings, new AccessibilitySettingsListener(setting));
				builder.setNegativeButton(R.string.accessibility_dialog_later, null);
				builder.show();
				// The box is unchecked again here, so it stays checked only when the service is
				// already enabled at the time of the click.
				setting.notificationAccessPref.setChecked(false);
			}
		} else {
			try {
				NotificationAccessibilityService.stopService(setting);
			} catch (Exception e) {}
		}
		return true;
	}
}

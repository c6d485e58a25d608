package com.so.launcher;

import android.app.admin.DeviceAdminReceiver;

/**
 * The launcher's device admin (policy force-lock only), which lets a double tap on the desktop
 * turn the screen off (Workspace.turnScreenOff).
 */
public class LockScreenAdmin extends DeviceAdminReceiver {
}

/*
 * Copies each battery broadcast's level and charging state into the Launcher, then asks it to
 * redraw its battery indicator.
 */
package com.so.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryStatusReceiver extends BroadcastReceiver {
    final Launcher launcher;

    BatteryStatusReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing level extra gives 0.
        this.launcher.batteryLevel = intent.getIntExtra("level", 0);
        // Only the charging status sets charging. Full, discharging, unknown or a missing status
        // all clear it.
        switch (intent.getIntExtra("status", 0)) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                this.launcher.charging = true;
                break;
            default:
                this.launcher.charging = false;
                break;
        }
        this.launcher.updateBatteryIndicator();
    }
}

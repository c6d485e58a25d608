// Stand-in for the charging library's lock screen (com.charging.views.LockScreenView): there is no locker here; it is on only when the remote config turns the charging locker on.
package com.charging.views;

import android.content.Context;

import com.lib.ch.ChargingVersionService;

public class LockScreenView {
    public static boolean isLockScreenEnabled(Context context) {
        return ChargingVersionService.isChargingLockerEnabled(context);
    }
}

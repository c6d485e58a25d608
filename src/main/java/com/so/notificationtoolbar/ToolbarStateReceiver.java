package com.so.notificationtoolbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Keeps the toolbar's Wi-Fi and data flags true to the radios: on a connectivity change or a
 * mobile-state broadcast it reads both states again and redraws the notification.
 */
final class ToolbarStateReceiver extends BroadcastReceiver {

    final NotificationToolbarService service;

    ToolbarStateReceiver(final NotificationToolbarService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        WifiManager wifiManager = (WifiManager) service.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        // Both flags are read again whatever the intent's action, and the redraw comes only after
        // both are set.
        service.wifiEnabled = wifiManager.isWifiEnabled();
        service.mobileDataEnabled = service.isMobileDataEnabled();
        service.updateNotification();
    }
}

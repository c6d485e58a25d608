package com.lib.facebookad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.lib.ch.ChargingVersionService;

/**
 * Runs on screen-on and connectivity broadcasts and asks the manager for a fresh ad when ads are
 * wanted.
 */
final class NetworkChangeReceiver extends BroadcastReceiver {

	final FacebookAdManager manager;
	
	NetworkChangeReceiver(FacebookAdManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ConnectivityManager connectionMgr = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectionMgr.getActiveNetworkInfo();
		
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && ChargingVersionService.needsNetworkRefresh(context)) {
			ChargingVersionService.refreshOnNetwork(context);
		}
		
		boolean isCharging = false;
		
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED); 
        // Registering a null receiver for the sticky battery intent returns the last status
        // without subscribing.
        Intent batteryStatus = context.registerReceiver(null, ifilter); 
        if (batteryStatus != null) { 
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1); 
            // FULL counts as charging because the device is still on power.
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || 
                          status == BatteryManager.BATTERY_STATUS_FULL; 
        }
		
		boolean obtain = true;
		String placementId = ChargingVersionService.getAdPlacementId(context);
		if (TextUtils.equals("0", placementId)) {
			obtain = false;
		}

		boolean lockerEnabled = ChargingVersionService.isChargingLockerEnabled(context);

		boolean adWanted = false;

		// Ads are wanted when the placement is not "0", or when the locker is on and the device is
		// on power.
		if (obtain || (lockerEnabled && isCharging)) {
			adWanted = true;
		}

		// getActiveNetworkInfo returns null when offline, so no load is attempted then.
		if (adWanted && networkInfo != null && networkInfo.isAvailable()) {
			manager.getAvailableAd();
		}
	}
}

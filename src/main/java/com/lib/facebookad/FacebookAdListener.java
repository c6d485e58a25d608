package com.lib.facebookad;

import android.content.Intent;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Handles ad load results: updates the manager state and logs the outcome. On success it also
 * notifies the app and stamps the success time.
 */
final class FacebookAdListener implements NativeAdsManager.Listener {

	final FacebookAdManager manager;
	
	FacebookAdListener(FacebookAdManager m) {
		manager = m;
	}

	@Override
	public final void onAdsLoaded() {
		manager.adState = AdState.LOADED;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "succ");
		MobclickAgent.onEvent(this.manager.context, "charging_locker_ad_get_para", map);
		
		// The action name is prefixed with the package name, so each app that hosts this code
		// receives only its own broadcast.
		manager.context.sendBroadcast(new Intent(manager.context.getPackageName() + ".UPDATE_FACEBOOK_AD.ACTION"));
		FacebookAdManager.recordAdSuccessTime(this.manager.context);
	}

	@Override
	public final void onAdError(AdError error) {
		Log.e("FacebookAdManager", "onAdError Charging " + error.getErrorMessage());

		// FAILED lets the next getAvailableAd call start a new load.
		manager.adState = AdState.FAILED;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "fail");
		MobclickAgent.onEvent(this.manager.context, "charging_locker_ad_get_para", map);
	}
}

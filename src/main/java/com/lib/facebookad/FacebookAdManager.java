package com.lib.facebookad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.lib.ch.ChargingVersionService;

/**
 * Process-wide singleton that keeps at most one ad load in flight and reloads the ad once the
 * cached one ages out.
 */
public final class FacebookAdManager {

	private static FacebookAdManager instance;
	Context context;
	private NativeAdsManager ad;

	private static int adCount = 4;

	private BroadcastReceiver receiver;
	private static String placementId;

	int adState = AdState.IDLE;
	final int reloadMessageWhat = 1001;
	private ReloadHandler handler;

	private FacebookAdManager(Context context) {
		// Only the application context is held, so the singleton does not keep an Activity alive.
		this.context = context.getApplicationContext();

		handler = new ReloadHandler(this);

		String configuredId = ChargingVersionService.getAdPlacementId(this.context);
		boolean obtain = true;
		// Placement "0" with the locker disabled means ads are switched off. The id is still
		// resolved below so that a later call can load.
		if (!ChargingVersionService.isChargingLockerEnabled(this.context) && TextUtils.equals("0", configuredId)) {
			obtain = false;
		}

		// An empty id or "0" falls back to the default id, so placementId ends up "0" only if the
		// default is "0".
		placementId = TextUtils.isEmpty(configuredId) || TextUtils.equals("0", configuredId) ? ChargingVersionService.getDefaultAdPlacementId(this.context) : configuredId;

		adCount = ChargingVersionService.getAdCount(this.context);

		if (obtain) {
			this.loadAd();
		}

		receiver = new NetworkChangeReceiver(this);
		// Registration failures are swallowed. Loads then start only from the constructor or from
		// getAvailableAd.
		try {
			this.context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
			this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
		}
	}

	/**
	 * Not synchronized. The first call must come from one thread, or two instances could be
	 * created.
	 */
	public static FacebookAdManager getInstance(Context context) {
		if (instance == null) {
			instance = new FacebookAdManager(context);
		}

		return instance;
	}

	public static void setPlacementId(String id) {
		placementId = id;
	}

	public static String getPlacementId() {
		return placementId;
	}
	
	/**
	 * Returns an ad only when LOADED. Otherwise it starts a load, unless ads are switched off, and
	 * returns null, and callers wait for the update broadcast.
	 */
	public final NativeAdsManager getAvailableAd() {

		boolean obtain = true;
		if (!ChargingVersionService.isChargingLockerEnabled(this.context) && TextUtils.equals(ChargingVersionService.getAdPlacementId(this.context), "0")) {
			obtain = false;
		}

		if (!obtain) {
			// Ads are switched off: nothing is loaded or returned.
			return null;
		} else if (adState == AdState.IDLE || adState == AdState.FAILED) {
			this.loadAd();
			return null;
		} else if (adState == AdState.LOADED) {
			NativeAdsManager loadedAd = this.ad;
			long time = this.context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS).getLong("pref_fb_ad_suc_time", -1);
			int cachedTime = ChargingVersionService.getAdCacheMinutes(this.context);

			boolean willReload = false;
			// A missing timestamp (-1) counts as expired. With a 30-minute cache the ad expires
			// 1,800,000 ms after the last success. The stale ad is still returned once while a new
			// one loads.
			if (time < 0 || System.currentTimeMillis() - time > cachedTime * 60 * 1000) {
				adState = AdState.IDLE;
				willReload = true;
			}

			if (willReload) {
				this.loadAd();
			}
			return loadedAd;
		}

		return null;
	}

	public final NativeAdsManager getAd() {
		return this.ad;
	}

	private void loadAd() {
		if (!ChargingVersionService.isAdLoadAllowed(context)) {
			return;
		}

		// Does nothing while LOADED or LOADING, so repeated calls do not stack requests.
		if (adState != AdState.LOADED && adState != AdState.LOADING) {

			if (TextUtils.isEmpty(placementId) || TextUtils.equals(placementId, "0")) {
				return;
			}

			FacebookAdListener listener = new FacebookAdListener(this);

			ad = new NativeAdsManager(this.context, placementId, adCount);
			ad.setListener(listener);
			// State is set before the request starts. A callback that fires during the request
			// then overwrites LOADING instead of being overwritten by it.
			adState = AdState.LOADING;

			ad.loadAds(NativeAd.MediaCacheFlag.ALL);

			if (handler != null) {
				Message msg = this.handler.obtainMessage();
				msg.what = reloadMessageWhat;
				// Every load that starts posts one more message 1001, due 300,000 ms (5 minutes)
				// later.
				this.handler.sendMessageDelayed(msg, adReloadDelay);
			}
		}
	}

	private final long adReloadDelay = 5 * 60 * 1000;

	/**
	 * commit() writes synchronously. MODE_MULTI_PROCESS lets getAvailableAd in other processes
	 * read the new timestamp.
	 */
	public static void recordAdSuccessTime(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS);
		prefs.edit().putLong("pref_fb_ad_suc_time", System.currentTimeMillis()).commit();
	}
}

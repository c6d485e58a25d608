package com.so.adtrack;

import android.content.Context;
import android.os.Bundle;

import com.so.ad.AdDeviceInfo;

import java.io.IOException;

/**
 * Singleton that sends named events, along with device identifiers, to the stats endpoint.
 */
public final class StatsReporter {

	private static StatsReporter instance;
	
	private String partnerId;
	private String productName;
	private String androidId;
	String advId;
	private String countryCode;

	private Context context;

	private StatsReporter(Context context) {
		partnerId = "YOUR_PARTNER_ID";
		productName = "so_launcher";
		androidId = "";
		advId = "";

		this.context = context;
		androidId = AdDeviceInfo.getAndroidId(context);
		countryCode = AdDeviceInfo.getCountryCode(context);

		// The advertising id is fetched on a background thread. Events sent before the fetch
		// finishes carry an empty adv_id.
		new Thread(new AdvIdFetcher(this, context)).start();
	}

	/**
	 * The stats server's address: the system property stats.url, which defaults to this machine.
	 */
	static String statsUrl() {
		return System.getProperty("stats.url", "http://127.0.0.1:8080/log");
	}

	/**
	 * Not synchronized. The instance keeps the context from the first call.
	 */
	public static StatsReporter getInstance(Context context) {
		if (instance == null) {
			instance = new StatsReporter(context);

		}

		return instance;
	}

	/**
	 * Each call queues one request. HttpGetTask retries it once if the reply lacks "success".
	 */
	public final void logEvent(String funcName) {
		Bundle bundle = new Bundle();
		bundle.putString("partner_id", "" + partnerId);
		bundle.putString("p_name", productName);
		bundle.putString("f_name", funcName);
		bundle.putString("aid", androidId);
		bundle.putString("adv_id", advId);
		bundle.putString("local", countryCode);

		try {
			HttpRequestHelper.requestUrl(context, statsUrl(), bundle);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same fields as logEvent, plus C1.
	 */
	public final void logEventWithC1(String funcName, String c1) {
		Bundle bundle = new Bundle();
		bundle.putString("partner_id", "" + partnerId);
		bundle.putString("p_name", productName);
		bundle.putString("f_name", funcName);
		bundle.putString("aid", androidId);
		bundle.putString("adv_id", advId);
		bundle.putString("local", countryCode);
		bundle.putString("C1", c1);

		try {
			HttpRequestHelper.requestUrl(context, statsUrl(), bundle);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same fields as logEvent, plus C1 and C2.
	 */
	public final void logEventWithC1C2(String funcName, String c1, String c2) {
		Bundle bundle = new Bundle();
		bundle.putString("partner_id", "" + partnerId);
		bundle.putString("p_name", productName);
		bundle.putString("f_name", funcName);
		bundle.putString("aid", androidId);
		bundle.putString("adv_id", advId);
		bundle.putString("local", countryCode);
		bundle.putString("C1", c1);
		bundle.putString("C2", c2);
		try {
			HttpRequestHelper.requestUrl(context, statsUrl(), bundle);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

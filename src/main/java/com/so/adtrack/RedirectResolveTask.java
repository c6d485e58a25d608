package com.so.adtrack;

import android.content.Context;

import com.so.ad.UrlRedirectResolver;

/**
 * Follows the redirects for an ad URL and reports success or failure per ad position. On success
 * it also reports the elapsed time.
 */
final class RedirectResolveTask implements Runnable {

	final String url;
	final int adPosition;
	final String userAgent;
	final Context appContext;
	final ResultCallback callback;

	public RedirectResolveTask(String url, int adPosition, String userAgent, Context context, ResultCallback callback) {
		this.url = url;
		this.adPosition = adPosition;
		this.userAgent = userAgent;
		appContext = context.getApplicationContext();
		this.callback = callback;

	}

	@Override
	public final void run() {
		String result = null;

		try {
			// Only resolution is timed. For example, start 1000 and end 1450 report load_time
			// "450".
			long start = System.currentTimeMillis();
			result = UrlRedirectResolver.resolveRedirectUrl(url, userAgent);
			long end = System.currentTimeMillis();

			if (result == null) {
				StatsReporter.getInstance(appContext).logEventWithC1("pre_fail", "" + adPosition);
			} else {
				StatsReporter.getInstance(appContext).logEventWithC1("pre_suc", "" + adPosition);
				StatsReporter.getInstance(appContext).logEventWithC1C2("load_time", "" + adPosition, "" + (end - start));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs in every case, with null when resolution failed or threw.
		if (callback != null) {
			callback.onResult(result);

		}
	}

}

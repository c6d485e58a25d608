package com.so.adtrack;

import android.content.Context;

import com.so.ad.AdIdProvider;
import com.so.ad.AdUrlResult;

final class AdvIdFetcher implements Runnable {

	final StatsReporter reporter;
	final Context context;
	
	AdvIdFetcher(StatsReporter r, Context c) {
		this.reporter = r;
		this.context = c;
	}
	
	@Override
	public final void run() {
		try {
			AdUrlResult result = AdIdProvider.getAdIdInfo(context);

			// If this step fails, advId stays as set in the constructor and events keep sending
			// that value.
			reporter.advId = result.getUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

package com.so.adtrack;

import android.content.Context;

import com.so.ad.AdIdProvider;
import com.so.ad.AdIdInfo;

final class AdvIdFetcher implements Runnable {

	final StatsReporter reporter;
	final Context context;
	
	AdvIdFetcher(StatsReporter reporter, Context context) {
		this.reporter = reporter;
		this.context = context;
	}
	
	@Override
	public final void run() {
		try {
			AdIdInfo result = AdIdProvider.getAdIdInfo(context);

			// If this step fails, advId stays as set in the constructor and events keep sending
			// that value.
			reporter.advId = result.getId();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

package com.so.adtrack;

import android.content.Context;
import android.os.Bundle;

import com.so.launcher.util.UrlUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public final class HttpRequestHelper {

	static String TAG = "AsynHttpRequest";

	/**
	 * Fire-and-forget GET with params appended as a query string, retried once. A malformed base
	 * URL throws before anything is queued.
	 */
	public static void requestUrl(Context context, String baseUrl, Bundle params) throws MalformedURLException {
		URL url = null;
		if (params != null) {
			url = UrlUtils.buildUrl(baseUrl, params);
		} else {
			url = new URL(baseUrl);
		}
		// Method 2 and timeout 0 are only stored on the task. HttpGetTask always issues GET with
		// 10-second timeouts.
		enqueueRequest(2, null, context, null, url, false, 0, true);
	}

	public static void enqueueRequest(int method, Map headers, Context context, ResultCallback callback, URL url, boolean cacheable, int timeoutMs, boolean retry) {
		TaskExecutor.execute(new HttpGetTask(method, headers, context, callback, url, cacheable, timeoutMs, retry));
	}

	public static void resolveRedirect(String url, int adPosition, String userAgent, Context context,
			ResultCallback callback) {

		// Runs on the shared pool. The callback gets null on failure, and it is called from a pool
		// thread.
		TaskExecutor.execute(new RedirectResolveTask(url, adPosition, userAgent, context, callback));
	}
}

package com.so.adtrack;

import android.content.Context;

import com.so.launcher.util.IoUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One GET request. The reply body, or null on any error, is passed to the callback on the pool
 * thread.
 */
final class HttpGetTask implements Runnable {
	
	final int method;
	final Map headers;
	final Context context;
	final ResultCallback callback;
	final URL url;
	final boolean cacheable;
	final int timeoutMs;
	final boolean retryOnFailure;

	public HttpGetTask(int method, Map headers, Context context, ResultCallback callback, URL url,
			boolean cacheable, int timeoutMs, boolean retryOnFailure) {
		
		this.method = method;
		this.headers = headers;
		this.context = context;
		this.callback = callback;
		this.url = url;
		this.cacheable = cacheable;
		this.timeoutMs = timeoutMs;
		this.retryOnFailure = retryOnFailure;
	}

	@Override
	public final void run() {
		String response = null;
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		InputStream inStream = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			// Limits the connect and each read to 10 seconds each, so an unresponsive host cannot
			// hold a pool thread indefinitely.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// Both headers ask caches not to serve a stored reply, so every event reaches the
			// server.
			conn.addRequestProperty("Cache-Control", "no-cache,max-age=0");
			conn.addRequestProperty("Pragma", "no-cache");
			conn.setRequestMethod("GET");
			conn.connect();
			inStream = conn.getInputStream();
			StringBuffer body = new StringBuffer();
			reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
			String line;
			// Lines are joined without separators, so line breaks in the body are lost.
			while ((line = reader.readLine()) != null) {
				body.append(line);
			}
			response = new String(body);
		} catch (Exception e) {
		} finally {
			IoUtil.closeQuietly(inStream);
			IoUtil.closeQuietly(reader);
			if (null != conn) {
				conn.disconnect();
			}
		}
		// retry once when the server does not confirm success
		if ((response == null || !response.contains("success")) && retryOnFailure) {
			// The requeued task has retryOnFailure false, which stops the chain after one retry.
			// The callback is passed along, so it can fire twice.
			HttpRequestHelper.enqueueRequest(this.method, this.headers, this.context, this.callback, this.url,
					this.cacheable, this.timeoutMs, false);

		}

		// Callback exceptions are swallowed so they cannot kill the pool thread.
		try {
			if (this.callback != null) {
				this.callback.onResult(response);

			}
		} catch (Exception e) {
		}
	}
}

package com.so.adtrack;

/**
 * Receives a response body or a resolved URL. Null means failure. Called on a pool thread.
 */
public interface ResultCallback {

	public void onResult(String result);
}

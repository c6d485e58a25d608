package com.lib.facebookad;

/**
 * Load states of a native-ad manager (FacebookAdManager here, FbAdManager in com.so.ad).
 */
public final class AdState {
	public static final int IDLE = 0;
	public static final int LOADING = 1;
	public static final int LOADED = 2;
	public static final int FAILED = 3;
}

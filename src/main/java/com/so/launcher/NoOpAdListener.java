/*
 * Ad listener for the batmobi SDK whose five callbacks all have empty bodies, so shows, loads,
 * errors, closes and clicks cause no action.
 */
package com.so.launcher;

import com.batmobi.AdError;
import com.batmobi.IAdListener;

final class NoOpAdListener implements IAdListener {

	final Launcher launcher;

	NoOpAdListener(Launcher launcher) {
		this.launcher = launcher;
	}

	public final void onAdShowed() {
	}

	public final void onAdLoadFinish(Object obj) {
	}

	public final void onAdError(AdError adError) {
	}

	public final void onAdClosed() {
	}

	public final void onAdClicked() {
	}

}

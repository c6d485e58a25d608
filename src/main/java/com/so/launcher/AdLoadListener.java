package com.so.launcher;

import android.content.Context;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;

/**
 * Waits for the desktop ad and then spreads it over the desktop ad slots.
 */
final class AdLoadListener implements IAdListener {

    final Context context;

    final String desPara;

    AdLoadListener(Context context, String desPara) {
        this.context = context;
        this.desPara = desPara;
    }

    public final void onAdClicked() {
    }

    public final void onAdClosed() {
    }

    public final void onAdError(AdError error) {
    }

    public final void onAdLoadFinish(Object ad) {
        if (ad instanceof BatNativeAd) {
            try {
                LauncherModel.refreshAdsFromNetwork(context, (BatNativeAd) ad, desPara);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void onAdShowed() {
    }
}

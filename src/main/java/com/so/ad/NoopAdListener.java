/*
 * IAdListener that ignores every callback. getDrawerAd wraps it in DrawerAdListener, so drawer
 * loads only update the cached ad.
 */
package com.so.ad;

import com.batmobi.AdError;
import com.batmobi.IAdListener;

final class NoopAdListener implements IAdListener {
   final AdManager outer;

   NoopAdListener(AdManager outer) {
      this.outer = outer;
   }

   public final void onAdClicked() {}

   public final void onAdClosed() {}

   public final void onAdError(AdError error) {}

   public final void onAdLoadFinish(Object ad) {}

   public final void onAdShowed() {}
}

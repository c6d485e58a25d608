/*
 * Wraps a caller's IAdListener for the recommend placement. It forwards each callback unchanged,
 * and on load finish it stores a BatNativeAd in AdManager.recommendAd first, so getRecommendAd can
 * return it afterwards.
 */
package com.so.ad;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;

final class RecommendAdListener implements IAdListener {
   final IAdListener listener;
   final AdManager outer;

   RecommendAdListener(AdManager outer, IAdListener listener) {
      this.outer = outer;
      this.listener = listener;
   }

   public final void onAdClicked() {
      this.listener.onAdClicked();
   }

   public final void onAdClosed() {
      this.listener.onAdClosed();
   }

   public final void onAdError(AdError error) {
      this.listener.onAdError(error);
   }

   public final void onAdLoadFinish(Object ad) {
      // Only a BatNativeAd replaces the cached value; any other result is still forwarded to the
      // wrapped listener.
      if(ad instanceof BatNativeAd) {
         this.outer.recommendAd = (BatNativeAd)ad;
      }

      this.listener.onAdLoadFinish(ad);
   }

   public final void onAdShowed() {
      this.listener.onAdShowed();
   }
}

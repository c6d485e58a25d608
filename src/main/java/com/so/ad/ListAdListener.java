/*
 * Wraps a caller's IAdListener for the list placement used by loadListAd. Each callback is
 * forwarded as is. A BatNativeAd from a finished load is first kept in AdManager.listAd, replacing
 * any earlier one.
 */
package com.so.ad;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;

final class ListAdListener implements IAdListener {
   final IAdListener listener;
   final AdManager outer;

   ListAdListener(AdManager outer, IAdListener listener) {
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
      // Other result types are passed on, and the cached list ad stays unchanged.
      if(ad instanceof BatNativeAd) {
         this.outer.listAd = (BatNativeAd)ad;
      }

      this.listener.onAdLoadFinish(ad);
   }

   public final void onAdShowed() {
      this.listener.onAdShowed();
   }
}

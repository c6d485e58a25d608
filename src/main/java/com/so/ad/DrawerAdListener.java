/*
 * Wraps an IAdListener for the drawer placement. All callbacks are passed through. A BatNativeAd
 * delivered on load finish is saved into AdManager.drawerAd before forwarding, which is what
 * getDrawerAd returns on later calls.
 */
package com.so.ad;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;

final class DrawerAdListener implements IAdListener {
   final IAdListener listener;
   final AdManager outer;

   DrawerAdListener(AdManager outer, IAdListener listener) {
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
      // A result that is not a BatNativeAd leaves the previously cached drawer ad in place.
      if(ad instanceof BatNativeAd) {
         this.outer.drawerAd = (BatNativeAd)ad;
      }

      this.listener.onAdLoadFinish(ad);
   }

   public final void onAdShowed() {
      this.listener.onAdShowed();
   }
}

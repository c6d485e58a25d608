/*
 * Wraps a caller's IAdListener for the desktop placement. Every callback is forwarded unchanged. A
 * finished load that yields a BatNativeAd is first stored in AdManager.desktopAd, so getDesktopAd
 * can return it later.
 */
package com.so.ad;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;

final class DesktopAdListener implements IAdListener {
   final IAdListener listener;
   final AdManager outer;

   DesktopAdListener(AdManager outer, IAdListener listener) {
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
      // Results of any other type are forwarded without being cached.
      if(ad instanceof BatNativeAd) {
         this.outer.desktopAd = (BatNativeAd)ad;
      }

      this.listener.onAdLoadFinish(ad);
   }

   public final void onAdShowed() {
      this.listener.onAdShowed();
   }
}

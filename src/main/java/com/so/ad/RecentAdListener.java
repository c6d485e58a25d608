package com.so.ad;

import android.content.Intent;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.lib.facebookad.AdState;

/**
 * Load result of FbAdManager. On success it stamps the success time and tells the booster dialog,
 * which waits for the UPDATE_BOOSTER_FACEBOOK_AD broadcast.
 */
final class RecentAdListener implements NativeAdsManager.Listener {
   final FbAdManager manager;

   RecentAdListener(FbAdManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onAdsLoaded() {
      this.manager.state = AdState.LOADED;
      FbAdManager.recordAdSuccessTime(this.manager.appContext);
      this.manager.appContext.sendBroadcast(new Intent(this.manager.appContext.getPackageName() + ".UPDATE_BOOSTER_FACEBOOK_AD.ACTION"));
   }

   @Override
   public final void onAdError(AdError error) {
      // FAILED lets the next getAd call start a new load.
      this.manager.state = AdState.FAILED;
   }
}

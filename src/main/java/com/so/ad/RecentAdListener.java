package com.so.ad;

import android.content.Intent;

import com.facebook.ads.ak;
import com.facebook.ads.g;
import com.lib.facebookad.AdState;

/**
 * Load result of FbAdManager. On success it stamps the success time and tells the booster dialog,
 * which waits for the UPDATE_BOOSTER_FACEBOOK_AD broadcast.
 */
final class RecentAdListener implements ak {
   final FbAdManager manager;

   RecentAdListener(FbAdManager manager) {
      this.manager = manager;
   }

   @Override
   public final void a() {
      this.manager.state = AdState.LOADED;
      FbAdManager.recordAdSuccessTime(this.manager.appContext);
      this.manager.appContext.sendBroadcast(new Intent(this.manager.appContext.getPackageName() + ".UPDATE_BOOSTER_FACEBOOK_AD.ACTION"));
   }

   @Override
   public final void a(g error) {
      // FAILED lets the next getAd call start a new load.
      this.manager.state = AdState.FAILED;
   }
}

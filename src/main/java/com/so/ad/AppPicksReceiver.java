package com.so.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Rebuilds the App Picks list when new picks or ads are cached
 * (com.kk.launcher.ACTION_UPDATE_APP_PICKS), then refreshes the list and drops the empty view.
 */
final class AppPicksReceiver extends BroadcastReceiver {
   final AdAppRecommendActivity activity;

   AppPicksReceiver(AdAppRecommendActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      this.activity.refreshItems();
      this.activity.runOnUiThread(new AdListRefresher(this.activity));
   }
}

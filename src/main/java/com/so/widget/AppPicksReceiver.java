package com.so.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lib.ch.ChargingVersionService;
import com.so.ad.AdAppRecommendActivity;

import org.json.JSONException;

/**
 * Screen off cancels the pending switch runnable. Screen on bumps countTimer and posts it at once.
 * The update action reloads the picks.
 */
final class AppPicksReceiver extends BroadcastReceiver {
  final AppPicksWidget owner;

  AppPicksReceiver(final AppPicksWidget owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void onReceive(final Context context, final Intent intent) {
    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
        && owner.handler != null
        && owner.switchRunnable != null) {
      owner.handler.removeCallbacks(owner.switchRunnable);
    }
    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)
        && owner.handler != null
        && owner.switchRunnable != null) {
      ++owner.countTimer;
      owner.handler.post(owner.switchRunnable);
    }

    // Picks are reloaded and installed apps are removed before resetShuffleRound and the post.
    // That way refreshRunnable runs against the new list. This only happens with charging enabled
    // and both handler and runnable set.
    if (intent.getAction().equals("com.kk.launcher.ACTION_UPDATE_APP_PICKS")
        && owner.handler != null
        && owner.refreshRunnable != null
        && ChargingVersionService.isChargingEnabled(owner.context)) {
      owner.picks = AdAppRecommendActivity.loadBatMobiPicks(owner.context);
      try {
        AdAppRecommendActivity.loadAppPicks(owner.context, owner.picks);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      owner.removeInstalledApps();
      AppPicksWidget.resetShuffleRound(owner);
      owner.handler.post(owner.refreshRunnable);
    }
  }
}

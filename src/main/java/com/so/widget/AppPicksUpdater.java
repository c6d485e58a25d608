/*
 * With charging enabled, rebuilds the widget's pick list on the calling thread: picks are
 * reloaded, merged with app-pick JSON and cleared of installed apps. Otherwise AdManager is asked
 * to load a list ad for the widget.
 */
package com.so.widget;

import com.lib.ch.ChargingVersionService;
import com.so.ad.AdAppRecommendActivity;
import com.so.ad.AdManager;

import org.json.JSONException;

final class AppPicksUpdater implements Runnable {
  final AppPicksWidget owner;

  AppPicksUpdater(final AppPicksWidget widget) {
    super();
    owner = widget;
  }

  @Override
  public final void run() {
    if (ChargingVersionService.isChargingEnabled(owner.context)) {
      owner.picks = AdAppRecommendActivity.loadBatMobiPicks(owner.context);
      try {
        AdAppRecommendActivity.loadAppPicks(owner.context, owner.picks);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      owner.removeInstalledApps();
    } else {
      AdManager.getInstance(owner.context).loadListAd(owner);
    }
  }
}

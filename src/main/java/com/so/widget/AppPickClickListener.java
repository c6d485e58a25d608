/*
 * Handles a tap on an app-picks icon by logging the offer title, then taking one of three paths.
 * When both the widget's BatNativeAd and the offer's native ad are present, the ad is clicked and
 * shown in place. Otherwise the offer URL is opened with the widget's user agent and click
 * callback. Each path records the same stat code for the offer's package, and the event name it
 * sends separates ad clicks from plain picks.
 */
package com.so.widget;

import android.view.View;

import com.so.adtrack.AdStatsManager;
import com.so.adtrack.StatsReporter;
import com.so.adtrack.UmengEventLogger;
import com.so.ad.AdAppRecommendActivity;
import com.so.launcher.LauncherSetting;
import com.umeng.analytics.MobclickAgent;

final class AppPickClickListener implements View.OnClickListener {
  final ImageLoadTask task;

  AppPickClickListener(final ImageLoadTask task) {
    super();
    this.task = task;
  }

  @Override
  public final void onClick(final View clickView) {
    LauncherSetting.recordEvent("clickOutsideItem", task.offer.title);

    // The native ad path needs both the widget's BatNativeAd and the offer's nativeAd. clickAd runs
    // before show.
    if (task.owner.batNativeAd != null && task.offer.nativeAd != null) {
      task.owner.batNativeAd.clickAd(task.offer.nativeAd);
      task.owner.batNativeAd.show(task.offer.nativeAd);

      AdStatsManager.getInstance(task.owner.context).recordStat(task.offer.packageName, 4);
      StatsReporter.getInstance(task.owner.context).logEvent("click_app_picks_widget_bat_ad");
      MobclickAgent.onEvent(task.owner.context, "click_app_picks_widget_bat_ad");
    } else if (task.offer.clickCallbackUrl != null && !"".equals(task.offer.clickCallbackUrl)) {
      AdAppRecommendActivity.openAdUrl(task.owner.context,
          task.owner.userAgent,
          task.offer.url,
          task.offer.clickCallbackUrl);

      StatsReporter.getInstance(task.owner.context).logEvent("click_app_picks_widget_bat_ad");
      UmengEventLogger.reportEvent(task.owner.context, "click_app_picks_widget_bat_ad");
      AdStatsManager.getInstance(task.owner.context).recordStat(task.offer.packageName, 4);
    } else {
      AdAppRecommendActivity.openAdUrl(task.owner.context,
          task.owner.userAgent,
          task.offer.url,
          task.offer.clickCallbackUrl);

      StatsReporter.getInstance(task.owner.context).logEvent("click_app_picks_widget_kk");
      UmengEventLogger.reportEvent(task.owner.context, "click_app_picks_widget_kk");
      AdStatsManager.getInstance(task.owner.context).recordStat(task.offer.packageName, 4);
    }
  }
}

/*
 * Handles a tap on an ad list row. It reads the OfferItem from the row's AdItemViewHolder tag,
 * routes the click by ad source, and then records statistics. An item that carries a BatMobi Ad
 * goes through the activity's nativeAd when one is present. Types 6, 7 and 8 get a tracked click
 * url from MobiOfferService. Every other item opens its url through
 * AdAppRecommendActivity.openAdUrl. After routing, types 0 and 1 log extra events, each click is
 * recorded with AdStatsManager, and a launcher event follows unless the activity's createSwitch is
 * 101.
 */
package com.so.ad;

import android.view.View;

import com.charging.ads.OfferManager;
import com.charging.model.MobiOfferService;
import com.charging.model.OfferItem;
import com.so.adtrack.AdStatsManager;
import com.so.adtrack.StatsReporter;
import com.so.adtrack.UmengEventLogger;
import com.so.launcher.LauncherSetting;

final class AdItemClickListener implements View.OnClickListener {
   final AdAppListAdapter adapter;

   AdItemClickListener(AdAppListAdapter adapter) {
      this.adapter = adapter;
   }

   public final void onClick(View view) {
      OfferItem item = ((AdItemViewHolder)view.getTag()).item;
      // Both objects must be non-null. Otherwise the item falls through to the type checks below,
      // even if it carries an Ad.
      if(this.adapter.activity.nativeAd != null && item.nativeAd != null) {
         this.adapter.activity.nativeAd.clickAd(item.nativeAd);
         this.adapter.activity.nativeAd.show(item.nativeAd);
      } else if(item.type != 7 && item.type != 6 && item.type != 8) {
         AdAppRecommendActivity.openAdUrl(this.adapter.activity, this.adapter.activity.userAgent, item.url, item.clickCallbackUrl);
      } else {
         // This event is reported for each of types 6, 7 and 8, before the branch for the specific
         // type runs.
         UmengEventLogger.reportEventWithType(this.adapter.activity, "kkad_user_click", item.platform);
         if(item.type == 6) {
            String trackedUrl = MobiOfferService.getYpClickUrl(this.adapter.activity, item.url, "ypidsop");
            OfferManager.handleOfferClick(this.adapter.activity, trackedUrl, "" + item.id, item.platform, MobiOfferService.getClientId(this.adapter.activity.getApplicationContext()), item.packageName);
            // Store links are logged as direct and all other links as needing a redirect; type 8
            // below uses the same split with a platform-based prefix.
            if(!item.url.contains("play.google.com") && !item.url.startsWith("market://")) {
               MobiOfferService.logOfferClick(this.adapter.activity, item.id, "ypidsop_real_need_302");
            } else {
               MobiOfferService.logOfferClick(this.adapter.activity, item.id, "ypidsop_real_direct_gp");
            }
         } else if(item.type == 8) {
            // Example: platform "abc" produces the tag "abcpidsop_real_direct_gp" or the tag
            // "abcpidsop_real_need_302".
            String eventPrefix = item.platform + "pidsop";
            String trackedUrl = MobiOfferService.getPidClickUrl(this.adapter.activity, item.url, "pidsop");
            OfferManager.handleOfferClick(this.adapter.activity, trackedUrl, "" + item.id, item.platform, MobiOfferService.getClientId(this.adapter.activity.getApplicationContext()), item.packageName);
            if(item.url.contains("play.google.com") || item.url.startsWith("market://")) {
               MobiOfferService.logOfferClick(this.adapter.activity, item.id, eventPrefix + "_real_direct_gp");
            } else {
               MobiOfferService.logOfferClick(this.adapter.activity, item.id, eventPrefix + "_real_need_302");
            }
         } else {
            // Type 7 opens the tracked url directly rather than handing it to OfferManager.
            String trackedUrl = MobiOfferService.getMpClickUrl(this.adapter.activity, item.url, "mpidsop");
            MobiOfferService.openClickUrl(this.adapter.activity, trackedUrl);
            MobiOfferService.logOfferClick(this.adapter.activity, item.id, "mpidsop");
         }
      }

      StatsReporter stats = StatsReporter.getInstance(this.adapter.activity);
      switch(item.type) {
      case 0:
         stats.logEvent("click_app_picks_kk");
         UmengEventLogger.reportEvent(this.adapter.activity.getApplicationContext(), "click_app_picks_kk");
         break;
      case 1:
         stats.logEvent("click_app_picks_bat_ad");
         UmengEventLogger.reportEvent(this.adapter.activity.getApplicationContext(), "click_app_picks_bat_ad");
         break;
      default:
         break;
      }

      AdStatsManager.getInstance(this.adapter.activity.getApplicationContext()).recordStat(item.packageName, 0);
      // Only createSwitch 101 suppresses the launcher event; every other value records the item's
      // title.
      switch(this.adapter.activity.createSwitch) {
      case 101:
         break;
      default:
         LauncherSetting.recordEvent("clickInsideItem", item.title);
      }
   }
}

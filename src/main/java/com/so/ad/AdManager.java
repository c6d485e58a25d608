/*
 * Central access point for BatMobi native ads. A lazily created singleton keeps the last loaded ad
 * for the desktop, drawer, list and recommend placements. Each placement is filled by a wrapper
 * listener that stores the result before forwarding the callback. Static helpers initialise the
 * SDK, turn a BatNativeAd into OfferItem rows, and build the drawer's mixed list from BatMobi ads
 * and MobiOfferService offers. The getters return whatever arrived last, which is null until a
 * load has finished.
 */
package com.so.ad;

import com.so.launcher.util.BitmapTarget;
import android.content.Context;
import android.text.TextUtils;

import com.batmobi.Ad;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdConfig;
import com.batmobi.BatAdType;
import com.batmobi.BatNativeAd;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;
import com.charging.model.MobiOfferService;
import com.charging.model.OfferItem;
import com.lib.ch.ChargingVersionService;
import com.so.launcher.theme.store.config.AppPicksConfigService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class AdManager {
   public static final String TAG = AdManager.class.getName();
   /**
    * Created on the first getInstance call and kept after that; later calls ignore their context
    * argument.
    */
   private static AdManager instance;
   private Context context;
   /**
    * These four fields are written by DesktopAdListener, DrawerAdListener, ListAdListener and
    * RecommendAdListener when their loads finish.
    */
   BatNativeAd desktopAd;
   BatNativeAd drawerAd;
   BatNativeAd listAd;
   BatNativeAd recommendAd;


   private AdManager(Context context) {
      // The application context is kept so that the singleton does not hold on to an activity.
      this.context = context.getApplicationContext();
   }

   public static AdManager getInstance(Context context) {
      if(instance == null) {
         instance = new AdManager(context);
      }

      return instance;
   }

   public static void initSdk(Context context) {
      BatAdConfig config = new BatAdConfig();
      config.setAdsNum(50);
      BatmobiLib.init(context, "YOUR_BATMOBI_APP_KEY", config);
   }

   /**
    * Loads a native placement with the caller's listener directly, so nothing is cached on the
    * singleton.
    */
   public static void loadNativeAd(Context context, String placementId, IAdListener listener) {
      int adType = BatAdType.NATIVE.getType();
      BatAdBuild build = (new BatAdBuild.Builder(context, placementId, adType, listener)).build();
      BatmobiLib.load(build);
   }

   public final BatNativeAd getDesktopAd() {
      return this.desktopAd;
   }

   public final void loadDesktopAd(Context context, IAdListener listener, boolean forceReload) {
      // While a desktop ad is cached and forceReload is false, no request is made and the given
      // listener gets no callback.
      if(this.desktopAd == null || forceReload) {
         DesktopAdListener adListener = new DesktopAdListener(this, listener);
         String placementId = "YOUR_BATMOBI_DESKTOP_PLACEMENT_ID";
         int adType = BatAdType.NATIVE.getType();
         BatAdBuild build = (new BatAdBuild.Builder(context, placementId, adType, adListener)).build();
         BatmobiLib.load(build);
      }

   }

   // returns the cached drawer ad, or starts loading and returns null
   public final BatNativeAd getDrawerAd(boolean forceReload) {
      BatNativeAd result;
      if(this.drawerAd != null && !forceReload) {
         result = this.drawerAd;
      } else {
         // Drawer loads report to a no-op listener, so the only trace of the result is the cached
         // drawerAd field.
         NoopAdListener noopListener = new NoopAdListener(this);
         if(this.drawerAd == null || forceReload) {
            DrawerAdListener adListener = new DrawerAdListener(this, noopListener);
            String placementId = "YOUR_BATMOBI_DRAWER_PLACEMENT_ID";
            int adType = BatAdType.NATIVE.getType();
            BatAdBuild build = (new BatAdBuild.Builder(this.context, placementId, adType, adListener)).build();
            BatmobiLib.load(build);
         }

         result = null;
      }

      return result;
   }

   /**
    * Converts every Ad into a type-1 OfferItem. The given list is cleared and refilled, or a new
    * list is created when null is passed. The url and callback fields are empty, so clicks on
    * these rows depend on the attached nativeAd.
    */
   public static ArrayList toItems(BatNativeAd nativeAd, ArrayList items) {
      if(items == null) {
         items = new ArrayList();
      }

      items.clear();
      if(nativeAd != null) {
         List ads = nativeAd.getAds();
         int count = ads.size();

         for(int index = 0; index < count; ++index) {
            Ad ad = (Ad)ads.get(index);
            OfferItem item = new OfferItem();
            item.type = 1;
            item.title = ad.getName();
            item.id = Integer.valueOf(ad.getCampId());
            item.packageName = ad.getPackageName();
            item.iconUrl = ad.getIcon();
            item.description = ad.getDescription();
            item.iconPath = AppPicksConfigService.getIconPath(item.packageName);
            item.extra1 = "";
            item.url = "";
            item.clickCallbackUrl = "";
            item.nativeAd = ad;
            items.add(item);
         }
      }

      return items;
   }

   /**
    * Does the same conversion as toItems but keeps only ads whose getAppType() is 2. Unlike
    * toItems, it needs a non-null list, because the list is cleared first.
    */
   public static ArrayList toAppItems(BatNativeAd nativeAd, ArrayList items) {
      items.clear();
      if(nativeAd != null) {
         List ads = nativeAd.getAds();
         int count = ads.size();

         for(int index = 0; index < count; ++index) {
            Ad ad = (Ad)ads.get(index);
            if(ad.getAppType() == 2) {
               OfferItem item = new OfferItem();
               item.type = 1;
               item.title = ad.getName();
               item.id = Integer.valueOf(ad.getCampId());
               item.packageName = ad.getPackageName();
               item.iconUrl = ad.getIcon();
               item.description = ad.getDescription();
               item.iconPath = AppPicksConfigService.getIconPath(item.packageName);
               item.extra1 = "";
               item.url = "";
               item.clickCallbackUrl = "";
               item.nativeAd = ad;
               items.add(item);
            }
         }
      }

      return items;
   }

   /**
    * Builds at most two drawer entries. A BatMobi list and a MobiOffer list, each capped at
    * getAdLimit, are merged, stripped of installed packages and shuffled. Entries are then taken
    * in order, and an entry is kept only if its icon bitmap is already set once the Picasso call
    * returns.
    */
   public static final ArrayList loadMixedList(Context context) {
      ArrayList result = new ArrayList();
      // The first call forces a fresh drawer load. The second returns whatever drawerAd holds at
      // that moment, or starts another load and returns null when nothing is cached.
      getInstance(context).getDrawerAd(true);
      BatNativeAd nativeAd = getInstance(context).getDrawerAd(false);
      ArrayList batItems = toItems(nativeAd, null);
      ArrayList emptyOffers = new ArrayList();
      ArrayList offerItems;
      // Offers are read only when MobiOffer is enabled, and a JSON parse failure is treated as
      // having no offers.
      if(ChargingVersionService.isMobiOfferEnabled(context)) {
         try {
            offerItems = MobiOfferService.getOffers(context);
         } catch (JSONException e) {
            offerItems = emptyOffers;
         }
      } else {
         offerItems = emptyOffers;
      }

      ArrayList mixedItems = new ArrayList();
      int limit = ChargingVersionService.getAdLimit(context);
      // Example: a limit of 3 with 5 BatMobi ads and 1 offer adds 3 + 1 = 4 items; a limit of 0
      // adds none.
      mixedItems.addAll(batItems.subList(0, Math.min(limit, batItems.size())));
      mixedItems.addAll(offerItems.subList(0, Math.min(limit, offerItems.size())));
      AdAppRecommendActivity.removeInstalledPackages(context, mixedItems);
      Collections.shuffle(mixedItems);

      // at most two items, and only those whose icon bitmap is available
      for(int index = 0; result.size() < 2 && index < mixedItems.size(); ++index) {
         OfferItem offer = (OfferItem)mixedItems.get(index);
         RecommendAdItem adItem = new RecommendAdItem();
         if(TextUtils.isEmpty(offer.iconUrl)) {
            MobclickAgent.reportError(context, "Drawer Bat iconUrl == null");
         } else {
            // The check below sees iconBitmap only if it was set by the time into() returns;
            // otherwise this entry is skipped.
            com.squareup.picasso.Picasso.with(context).load(offer.iconUrl).into(new BitmapTarget(adItem));
         }

         if(adItem.iconBitmap != null) {
            adItem.title = offer.title;
            adItem.batAd = offer.nativeAd;
            // campaignId records the source: 103 for a BatMobi ad, otherwise 104 for type 6, 106
            // for type 8 and 105 for the rest, with the platform stored in clickCallbackUrl.
            if(adItem.batAd != null) {
               adItem.campaignId = 103;
            } else {
               adItem.clickCallbackUrl = offer.platform;
               if(offer.type == 6) {
                  adItem.campaignId = 104;
               } else if(offer.type == 8) {
                  adItem.campaignId = 106;
               } else {
                  adItem.campaignId = 105;
               }
            }

            // Fields are stored crosswise: the package goes to name, the callback url to iconUrl,
            // and the numeric id, as text, to packageName. Any code that reads a RecommendAdItem
            // must follow this mapping.
            adItem.name = offer.packageName;
            adItem.clickUrl = offer.url;
            adItem.iconUrl = offer.clickCallbackUrl;
            adItem.packageName = "" + offer.id;
            result.add(adItem);
         }
      }

      return result;
   }

   /**
    * Each call starts a new request with no cache check; listAd is overwritten when the load
    * finishes.
    */
   public final void loadListAd(IAdListener listener) {
      ListAdListener adListener = new ListAdListener(this, listener);
      String placementId = "YOUR_BATMOBI_LIST_PLACEMENT_ID";
      int adType = BatAdType.NATIVE.getType();
      BatAdBuild build = new BatAdBuild(new BatAdBuild.Builder(this.context, placementId, adType, adListener));
      BatmobiLib.load(build);
   }

   public final BatNativeAd getRecommendAd() {
      return this.recommendAd;
   }

   /**
    * Like loadListAd, this always issues a request, and recommendAd holds the latest result that
    * getRecommendAd returns.
    */
   public final void loadRecommendAd(IAdListener listener) {
      RecommendAdListener adListener = new RecommendAdListener(this, listener);
      String placementId = "YOUR_BATMOBI_RECOMMEND_PLACEMENT_ID";
      int adType = BatAdType.NATIVE.getType();
      BatAdBuild build = new BatAdBuild(new BatAdBuild.Builder(this.context, placementId, adType, adListener));
      BatmobiLib.load(build);
   }
}

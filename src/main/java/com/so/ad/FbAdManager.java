/*
 * Keeps one shared NativeAdsManager for a recent-ads placement and turns loaded ads into
 * RecommendAdItem entries. The constructor reads the placement and starts the first load. getAd
 * hands out the manager once the state is LOADED, and starts a reload when the success time in
 * shared preferences is older than the configured expiry. getAdItems uses either this manager or
 * FacebookAdManager and builds up to two items. The state field gates requestAd, so only one load
 * runs at a time.
 */
package com.so.ad;

import com.so.launcher.util.BitmapTarget;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.lib.ch.ChargingVersionService;
import com.lib.facebookad.AdState;
import com.lib.facebookad.FacebookAdManager;

import java.util.ArrayList;

public class FbAdManager {
    public static final String TAG = FbAdManager.class.getName();

    final int refreshWhat = 1001;

    /**
     * Static, so every instance shares it; a placement id of "0" is stored as null, and a null or
     * empty id makes requestAd return early.
     */
    private static String placementId = null;
    private static int adLimit = 2;

    Context appContext;

    private static FbAdManager instance;
    private RecentAdHandler refreshHandler;
    int state = AdState.IDLE;
    private NativeAdsManager adsManager;

    // Records when an ad last loaded.
    static void recordAdSuccessTime(Context context) {
        context.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS).edit()
                .putLong("pref_fb_ad_recent_suc_time", System.currentTimeMillis()).apply();
    }

    public static FbAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new FbAdManager(context);
        }
        return instance;
    }

    private FbAdManager(Context context) {
        appContext = context.getApplicationContext();
        refreshHandler = new RecentAdHandler(this);
        String placementId = ChargingVersionService.getRecentAdPlacementId(context);
        if (TextUtils.equals(placementId, "0")) {
            placementId = null;
        }
        adLimit = 2;
        FbAdManager.placementId = placementId;
        requestAd();
    }

    public final NativeAdsManager getAd() {
        if (state == AdState.IDLE || state == AdState.FAILED) {
            requestAd();
        } else if (state == AdState.LOADED) {
            NativeAdsManager ad = adsManager;
            // A missing success time reads as -1, which counts as expired. Example: with a 30
            // minute expiry and a success 31 minutes ago, expired is true, so the state drops to
            // IDLE and a new load starts, while the old manager is still returned this time.
            long successTime = appContext.getSharedPreferences("charging_version_name", Context.MODE_MULTI_PROCESS).getLong("pref_fb_ad_recent_suc_time", -1);
            int interval = ChargingVersionService.getRecentAdExpireMinutes(appContext);
            boolean expired = !(successTime >= 0 && System.currentTimeMillis() - successTime <= interval * 60 * 1000);
            if (expired) {
                state = AdState.IDLE;
                requestAd();
            }

            return ad;
        }
        // IDLE, FAILED and LOADING all return null; the first two also start a load.
        return null;
    }

    private void requestAd() {
        if (!ChargingVersionService.shouldShowAppWallAd(appContext)) {
            return;
        }

        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        if (state == AdState.LOADED || state == AdState.LOADING) {
            return;
        }

        RecentAdListener listener = new RecentAdListener(this);
        // Each load replaces the previous manager, asks for adLimit ads with all media cached, and
        // reports to a new RecentAdListener.
        adsManager = new NativeAdsManager(appContext, placementId, adLimit);
        adsManager.setListener(listener);
        state = AdState.LOADING;
        adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);

        if (refreshHandler != null) {
            Message msg = refreshHandler.obtainMessage();
            msg.what = refreshWhat;
            // Posts a refreshWhat message to RecentAdHandler five minutes after each load starts.
            refreshHandler.sendMessageDelayed(msg, 5 * 60 * 1000);
        }
    }


    public static ArrayList getAdItems(Context context) {
        ArrayList items = new ArrayList();

        String facebookPlacementId = ChargingVersionService.getFacebookAdPlacementId(context);

        NativeAdsManager adsManager = null;
        // A facebook placement other than "0" takes its ads from FacebookAdManager instead of this
        // manager.
        if (!TextUtils.equals("0", facebookPlacementId)) {
            adsManager = FacebookAdManager.getInstance(context).getAvailableAd();
        } else {
            adsManager = getInstance(context).getAd();
        }

        if (adsManager != null) {
            if (adsManager.getUniqueNativeAdCount() > 0) {
                for (int i = 0; i < adsManager.getUniqueNativeAdCount(); i++) {
                    // i counts ads drawn, not items kept, so a null ad or a missing icon uses up
                    // one of the two slots. Example: three unique ads where the first has no icon
                    // give one item.
                    if (i >= 2) {
                        break;
                    }

                    NativeAd adData = adsManager.nextNativeAd();
                    if (adData == null)
                        continue;

                    RecommendAdItem ad = new RecommendAdItem();
                    com.squareup.picasso.Picasso.with(context).load(adData.getAdIcon().getUrl()).into(new BitmapTarget(ad));
                    // The item is kept only if BitmapTarget has set iconBitmap by the time into()
                    // returns.
                    if (ad.iconBitmap == null) {
                        continue;
                    }

                    ad.sourceId = adData.getAdTitle();
                    ad.campaignId = 102;
                    ad.facebookAd = adData;

                    items.add(ad);
                }
            }
        }

        return items;
    }

}

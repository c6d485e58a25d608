package com.so.launcher;

import android.content.Context;

import com.charging.model.MobiOfferService;
import com.lib.ch.ChargingVersionService;
import com.so.ad.AdManager;
import com.so.ad.BatMobiAdService;
import com.so.ad.DynBatMobiAdService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Collects the cached desktop ads and the offers, then refreshes the desktop ad slots with them.
 */
final class LoadAdsTask implements Runnable {

    final Context context;

    LoadAdsTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // Starts with the cached desktop ads; the offers parsed below are added to this same list.
        ArrayList batAds = AdManager.toItems(AdManager.getInstance(context).getDesktopAd(), null);
        // Then the offers DynBatMobiAdService fetched for the desktop slots.
        try {
            BatMobiAdService.parseOffers(batAds, new JSONObject(DynBatMobiAdService.readCachedResponse()), null);
        } catch (Exception e) {
        }
        // Stays empty when offers are off or fail to parse, so the slots still refresh with the
        // ads alone.
        ArrayList offers = new ArrayList();
        try {
            if (ChargingVersionService.isOfferEnabled(context)) {
                offers = MobiOfferService.getOffers(context);
            }
        } catch (JSONException e) {
        }
        LauncherModel.updateDynamicAdIcons(context, false, batAds, offers);
    }
}

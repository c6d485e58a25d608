// Stand-in for the charging library's offer click handler (com.charging.ads.OfferManager): opens the tracked URL; no offer server.
package com.charging.ads;

import android.content.Context;

import com.charging.model.MobiOfferService;

public class OfferManager {
    public static void handleOfferClick(Context context, String url, String offerId, String platform, String clientId, String packageName) {
        MobiOfferService.openClickUrl(context, url);
    }
}

/*
 * Handles a tap on an offer view in the clean-result dialog: it reads the OfferItem from the
 * view's tag, reports a click event with the offer's platform, then routes the click by offer
 * type. Types 6 and 8 build a tracking URL and hand it to OfferManager, then log whether the link
 * goes straight to the store or needs a redirect. Every other type opens its click URL directly. A
 * final event records the click for the booster screen.
 */
package com.so.widget.cleaner;

import android.view.View;

import com.charging.ads.OfferManager;
import com.charging.model.OfferItem;
import com.so.adtrack.UmengEventLogger;

final class AdClickListener implements View.OnClickListener {
    final ClearAdDialogActivity activity;

    AdClickListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be the OfferItem bound to this view. Another type throws
        // ClassCastException, and a null tag fails at adItem.platform with a NullPointerException.
        OfferItem adItem = (OfferItem) v.getTag();
        String adPlatform = adItem.platform;

        UmengEventLogger.reportEventWithType(activity, "kkad_user_click", adPlatform);

        if (adItem.type == 6) {
            String offerType = "ypidsob";
            String url = com.charging.model.MobiOfferService.getYpClickUrl(activity, adItem.url, offerType);
            String offerId = "" + adItem.id;
            OfferManager.handleOfferClick(activity, url, offerId, adPlatform, com.charging.model.MobiOfferService.getClientId(activity), adItem.packageName);
            if (adItem.url.contains("play.google.com") || adItem.url.startsWith("market://")) {
                com.charging.model.MobiOfferService.logOfferClick(activity, adItem.id, offerType + "_real_direct_gp");
            } else {
                com.charging.model.MobiOfferService.logOfferClick(activity, adItem.id, offerType + "_real_need_302");
            }
        } else if (adItem.type == 8) {
            // Unlike type 6, the logged tag here is prefixed with the platform, so platform "abc"
            // logs "abcpidsob_real_need_302". The URL builder still gets the plain "pidsob".
            String offerType = adPlatform + "pidsob";
            String url = com.charging.model.MobiOfferService.getPidClickUrl(activity, adItem.url, "pidsob");
            String offerId = "" + adItem.id;
            OfferManager.handleOfferClick(activity, url, offerId, adPlatform, com.charging.model.MobiOfferService.getClientId(activity), adItem.packageName);
            if (adItem.url.contains("play.google.com") || adItem.url.startsWith("market://")) {
                com.charging.model.MobiOfferService.logOfferClick(activity, adItem.id, offerType + "_real_direct_gp");
            } else {
                com.charging.model.MobiOfferService.logOfferClick(activity, adItem.id, offerType + "_real_need_302");
            }
        } else {
            // This fallback skips OfferManager and opens the URL with the application context. The
            // event is logged with the bare "mpidsob" tag and no store or redirect suffix.
            String offerType = "mpidsob";
            String clickUrl = com.charging.model.MobiOfferService.getMpClickUrl(activity, adItem.url, offerType);
            com.charging.model.MobiOfferService.openClickUrl(activity.getApplicationContext(), clickUrl);
            com.charging.model.MobiOfferService.logOfferClick(activity, adItem.id, offerType);
        }

        UmengEventLogger.reportEventWithType(activity.getApplicationContext(), "fbad_booster_action_para", "click");
    }
}

/*
 * Click handler with the same routing as the dialog's other offer listener. It casts the tapped
 * view's tag to an OfferItem and reports a platform click. It then builds a yp, pid or mp tracking
 * URL by offer type. Types 6 and 8 go through OfferManager with a store-or-redirect log suffix,
 * and the rest open the URL directly. It ends with the booster click event.
 */
package com.so.widget.cleaner;

import android.view.View;

import com.charging.ads.OfferManager;
import com.charging.model.OfferItem;
import com.so.adtrack.UmengEventLogger;

final class AdTagClickListener implements View.OnClickListener {
    final ClearAdDialogActivity activity;

    AdTagClickListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A view without an OfferItem tag throws here or at ad.platform on the next line.
        OfferItem ad = (OfferItem) v.getTag();
        UmengEventLogger.reportEventWithType(activity, "kkad_user_click", ad.platform);
        // Each branch assigns only the locals it uses: offerType only for type 8, and type and url
        // for the others.
        String offerType;
        String type;
        String url;
        if (ad.type == 6) {
            type = "ypidsob";
            url = com.charging.model.MobiOfferService.getYpClickUrl(activity, ad.url, type);
            OfferManager.handleOfferClick(activity, url, ad.id + "", ad.platform, com.charging.model.MobiOfferService.getClientId(activity), ad.packageName);
            if (ad.url.contains("play.google.com") || ad.url.startsWith("market://")) {
                com.charging.model.MobiOfferService.logOfferClick(activity, ad.id, type + "_real_direct_gp");
            } else {
                com.charging.model.MobiOfferService.logOfferClick(activity, ad.id, type + "_real_need_302");
            }
        } else if (ad.type == 8) {
            // The logged tag carries the platform prefix, but getPidClickUrl still receives the
            // plain "pidsob".
            offerType = ad.platform + "pidsob";
            String pidClickUrl = com.charging.model.MobiOfferService.getPidClickUrl(activity, ad.url, "pidsob");
            OfferManager.handleOfferClick(activity, pidClickUrl, ad.id + "", ad.platform, com.charging.model.MobiOfferService.getClientId(activity), ad.packageName);
            if (ad.url.contains("play.google.com") || ad.url.startsWith("market://")) {
                com.charging.model.MobiOfferService.logOfferClick(activity, ad.id, offerType + "_real_direct_gp");
            } else {
                com.charging.model.MobiOfferService.logOfferClick(activity, ad.id, offerType + "_real_need_302");
            }
        } else {
            // Any type other than 6 or 8, including unknown ones, lands here and is opened without
            // OfferManager.
            type = "mpidsob";
            url = com.charging.model.MobiOfferService.getMpClickUrl(activity, ad.url, type);
            com.charging.model.MobiOfferService.openClickUrl(activity.getApplicationContext(), url);
            com.charging.model.MobiOfferService.logOfferClick(activity, ad.id, type);
        }
        UmengEventLogger.reportEventWithType(activity.getApplicationContext(), "fbad_booster_action_para", "click");
    }
}

/*
 * Row cache for AdAppListAdapter. It holds the views found once at inflation and the OfferItem
 * currently bound, which AdItemClickListener reads back from the row tag.
 */
package com.so.ad;

import android.widget.ImageView;
import android.widget.TextView;

import com.charging.model.OfferItem;

final class AdItemViewHolder {
   final AdAppRecommendActivity activity;
   OfferItem item;
   ImageView iconView;
   ImageView secondaryIconView;
   TextView subtitleView;
   TextView titleView;

   AdItemViewHolder(AdAppRecommendActivity activity) {
      this.activity = activity;
   }
}

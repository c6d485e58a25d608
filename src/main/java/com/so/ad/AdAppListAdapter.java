/*
 * Feeds the offer list held by AdAppRecommendActivity into a ListView. Counts and items come
 * straight from the activity's items list. Each row is inflated once, cached with an
 * AdItemViewHolder in its tag, and then rebound on every call with title, description and a
 * Picasso-loaded icon. The constructor stores a LayoutInflater on the activity, so it must run
 * before any getView call. Each bind attaches an AdItemClickListener, which finds the row's item
 * again through the holder tag.
 */
package com.so.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.charging.model.OfferItem;
import com.so.launcher.R;

public final class AdAppListAdapter extends BaseAdapter {
   final AdAppRecommendActivity activity;
   private OfferItem currentItem;

   public AdAppListAdapter(AdAppRecommendActivity activity, Context context) {
      super();
      this.activity = activity;
      this.activity.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   public final int getCount() {
      return this.activity.items.size();
   }

   public final Object getItem(int position) {
      return this.activity.items.get(position);
   }

   public final long getItemId(int position) {
      // The row id is simply the position, so ids shift whenever the activity's list is reordered
      // or shortened.
      return position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      this.currentItem = (OfferItem)this.activity.items.get(position);
      AdItemViewHolder holder = null;
      if(convertView == null) {
         convertView = this.activity.inflater.inflate(R.layout.ad_app_list_item, parent, false);
         holder = new AdItemViewHolder(this.activity);
         holder.item = this.currentItem;
         holder.titleView = (TextView)convertView.findViewById(R.id.ad_item_title);
         holder.subtitleView = (TextView)convertView.findViewById(R.id.ad_item_description);
         holder.iconView = (ImageView)convertView.findViewById(R.id.ad_item_icon);
         holder.secondaryIconView = (ImageView)convertView.findViewById(R.id.ad_item_secondary_icon);
         convertView.setTag(holder);
      }

      // The holder is still null only for a recycled row; its holder was set as the tag when that
      // row was first inflated.
      if(holder == null) {
         holder = (AdItemViewHolder)convertView.getTag();
      }

      // This is reassigned on every bind so that a recycled row's click handler sees the item
      // shown now, not the one the row was created for.
      holder.item = this.currentItem;
      if(holder.iconView != null) {
         if(TextUtils.isEmpty(this.currentItem.iconUrl)) {
            com.squareup.picasso.Picasso.with(this.activity.getApplicationContext()).load("null").placeholder(R.mipmap.ad_icon_placeholder).into(holder.iconView);
         } else {
            com.squareup.picasso.Picasso.with(this.activity.getApplicationContext()).load(this.currentItem.iconUrl).placeholder(R.mipmap.ad_icon_placeholder).into(holder.iconView);
         }
      }

      holder.titleView.setText(this.currentItem.title);
      holder.subtitleView.setText(this.currentItem.description);
      // A new listener is made on each bind; it reads the item from the view's tag instead of
      // capturing it, so it stays correct after recycling.
      convertView.setOnClickListener(new AdItemClickListener(this));
      return convertView;
   }
}

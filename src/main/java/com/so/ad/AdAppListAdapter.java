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

/**
 * Adapter over activity.items. The constructor also sets the activity's inflater, which getView
 * depends on.
 */
public final class AdAppListAdapter extends BaseAdapter {
   final AdAppRecommendActivity activity;
   private OfferItem currentItem;

   public AdAppListAdapter(AdAppRecommendActivity activity, Context context) {
      super();
      this.activity = activity;
      this.activity.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
   }

   public final int getCount() {
      return this.activity.items.size();
   }

   public final Object getItem(int position) {
      return this.activity.items.get(position);
   }

   public final long getItemId(int position) {
      return (long)position;
   }

   /**
    * A new row gets its holder stored as the tag. A recycled row reads its holder back from the
    * tag.
    */
   public final View getView(int position, View convertView, ViewGroup parent) {
      this.currentItem = (OfferItem)this.activity.items.get(position);
      AdItemViewHolder holder = null;
      if(convertView == null) {
         convertView = this.activity.inflater.inflate(2130968690, parent, false);
         AdItemViewHolder newHolder = new AdItemViewHolder(this.activity);
         newHolder.item = this.currentItem;
         newHolder.titleView = (TextView)convertView.findViewById(2131755156);
         newHolder.subtitleView = (TextView)convertView.findViewById(2131755157);
         newHolder.iconView = (ImageView)convertView.findViewById(2131755154);
         newHolder.secondaryIconView = (ImageView)convertView.findViewById(2131755155);
         convertView.setTag(newHolder);
         holder = newHolder;
      }

      if(holder == null) {
         holder = (AdItemViewHolder)convertView.getTag();
      }

      // Set again on every call because a recycled row still carries an earlier position's item.
      // The click listener reads the item from here.
      holder.item = this.currentItem;
      if(holder.iconView != null) {
         // An empty icon url is still passed to the loader, as the string "null". Skipping the
         // load would leave a recycled row showing the previous item's icon.
         if(TextUtils.isEmpty(this.currentItem.iconUrl)) {
            com.squareup.picasso.Picasso.with(this.activity.getApplicationContext()).load("null").placeholder(2130903042).into(holder.iconView);
         } else {
            com.squareup.picasso.Picasso.with(this.activity.getApplicationContext()).load(this.currentItem.iconUrl).placeholder(2130903042).into(holder.iconView);
         }
      }

      holder.titleView.setText(this.currentItem.title);
      holder.subtitleView.setText(this.currentItem.description);
      convertView.setOnClickListener(new AdItemClickListener(this));
      return convertView;
   }
}

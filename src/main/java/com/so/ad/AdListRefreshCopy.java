package com.so.ad;

final class AdListRefreshCopy implements Runnable {
   final AdAppRecommendActivity activity;

   AdListRefreshCopy(AdAppRecommendActivity activity) {
      this.activity = activity;
   }

   /**
    * Same steps as AdListRefresher: refresh the adapter, then remove the empty view if one is set.
    */
   public final void run() {
      this.activity.adapter.notifyDataSetChanged();
      if(this.activity.emptyView != null) {
         this.activity.listContainer.removeView(this.activity.emptyView);
      }

   }
}

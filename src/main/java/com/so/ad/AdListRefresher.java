/*
 * Runnable that refreshes the activity's list after its items change and removes the empty
 * placeholder view if there is one. It touches views, so it must run on the UI thread.
 */
package com.so.ad;

final class AdListRefresher implements Runnable {
   final AdAppRecommendActivity activity;

   AdListRefresher(AdAppRecommendActivity activity) {
      this.activity = activity;
   }

   public final void run() {
      this.activity.adapter.notifyDataSetChanged();
      if(this.activity.emptyView != null) {
         this.activity.listContainer.removeView(this.activity.emptyView);
      }

   }
}

package com.so.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.facebookad.AdState;

/**
 * Gets message 1001 five minutes after each load starts. A load still pending then has timed out:
 * it counts as failed, so the next getAd starts a new one.
 */
final class RecentAdHandler extends Handler {
   final FbAdManager manager;

   RecentAdHandler(FbAdManager manager) {
      super(Looper.getMainLooper());
      this.manager = manager;
   }

   @Override
   public final void handleMessage(Message msg) {
      if(msg.what == this.manager.refreshWhat && this.manager.state == AdState.LOADING) {
         this.manager.state = AdState.FAILED;
      }
   }
}

package com.so.ad;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Fires when resolving a click url takes too long: the resolve task is cancelled, the wait dialog
 * closed and the unresolved url opened. Runs on the timer thread, so the work is posted to the
 * main thread.
 */
final class AdOpenTimeoutTask extends TimerTask {
   final AdUrlResolveTask task;
   final ProgressDialog dialog;
   final Context context;
   final String url;
   final String tpUrl;

   AdOpenTimeoutTask(AdUrlResolveTask task, ProgressDialog dialog, Context context, String url, String tpUrl) {
      this.task = task;
      this.dialog = dialog;
      this.context = context;
      this.url = url;
      this.tpUrl = tpUrl;
   }

   @Override
   public final void run() {
      this.task.timer.cancel();
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override
         public void run() {
            // The task finished first: it opened the resolved url already.
            if(task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
               return;
            }
            task.cancel(true);
            if(dialog != null) {
               dialog.dismiss();
            }
            AdAppRecommendActivity.openUrl(context, url, tpUrl);
         }
      });
   }
}

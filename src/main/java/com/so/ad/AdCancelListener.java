package com.so.ad;

import android.content.DialogInterface;

/**
 * Backing out of the wait dialog stops resolving the click url, and its timeout with it.
 */
final class AdCancelListener implements DialogInterface.OnCancelListener {
   final AdUrlResolveTask task;

   AdCancelListener(AdUrlResolveTask task) {
      this.task = task;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.task.cancel(true);
      this.task.timer.cancel();
   }
}

/*
 * Turns an asynchronous service bind into a blocking call: onServiceConnected places the binder in
 * a one-slot queue, and takeBinder waits for it. Connection callbacks normally arrive on the main
 * thread, so takeBinder must be called from another thread or the wait never ends.
 */
package com.so.ad;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

final class AdServiceConnection implements ServiceConnection {
   private final LinkedBlockingQueue binderQueue;
   boolean consumed;

   AdServiceConnection() {
      this.consumed = false;
      this.binderQueue = new LinkedBlockingQueue(1);
   }

   public final void onServiceConnected(ComponentName name, IBinder binder) {
      try {
         this.binderQueue.put(binder);
      } catch (InterruptedException e) {
      }
   }

   public final void onServiceDisconnected(ComponentName name) {}

   // the binder can be taken only once
   public final IBinder takeBinder() throws InterruptedException {
      // consumed is set before take, so an interrupted wait still counts as the single allowed
      // use.
      if(this.consumed) {
         throw new IllegalStateException();
      } else {
         this.consumed = true;
         return (IBinder)this.binderQueue.take();
      }
   }
}

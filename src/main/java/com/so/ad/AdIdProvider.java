package com.so.ad;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;

/**
 * Reads the Google advertising id and its limit-ad-tracking flag from Google Play services'
 * identifier service, without the Play services library. Blocks, so never on the main thread.
 */
public final class AdIdProvider {
   private static final String GMS_PACKAGE = "com.google.android.gms";
   private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

   public static AdIdInfo getAdIdInfo(Context context) throws Exception {
      if(Looper.myLooper() == Looper.getMainLooper()) {
         throw new IllegalStateException("Cannot be called from the main thread");
      }

      // Throws NameNotFoundException when Play services is not installed.
      context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
      AdServiceConnection connection = new AdServiceConnection();
      Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
      intent.setPackage(GMS_PACKAGE);
      if(!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
         throw new IOException("Google Play services not available");
      }

      try {
         IBinder binder = connection.takeBinder();
         return new AdIdInfo(getId(binder), isLimitAdTrackingEnabled(binder));
      } finally {
         context.unbindService(connection);
      }
   }

   private static String getId(IBinder binder) throws Exception {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken(DESCRIPTOR);
         binder.transact(1, data, reply, 0);
         reply.readException();
         return reply.readString();
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

   private static boolean isLimitAdTrackingEnabled(IBinder binder) throws Exception {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken(DESCRIPTOR);
         data.writeInt(1);
         binder.transact(2, data, reply, 0);
         reply.readException();
         return reply.readInt() != 0;
      } finally {
         reply.recycle();
         data.recycle();
      }
   }
}

package com.so.ad;

/**
 * The advertising id with its limit-ad-tracking flag. Only the id is exposed.
 */
public final class AdIdInfo {
   private final boolean limitAdTrackingEnabled;
   private final String id;

   AdIdInfo(String id, boolean limitAdTrackingEnabled) {
      this.id = id;
      this.limitAdTrackingEnabled = limitAdTrackingEnabled;
   }

   public final String getId() {
      return this.id;
   }
}

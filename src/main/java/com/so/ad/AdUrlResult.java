package com.so.ad;

/**
 * Pairs a url with an enabled flag. Only the url is exposed.
 */
public final class AdUrlResult {
   private final boolean enabled;
   private final String url;

   AdUrlResult(String url, boolean enabled) {
      this.url = url;
      this.enabled = enabled;
   }

   public final String getUrl() {
      return this.url;
   }
}

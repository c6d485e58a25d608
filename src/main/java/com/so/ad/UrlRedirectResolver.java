package com.so.ad;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Follows an ad click url's redirects by hand, with the browser's user agent, until a store link
 * (market:// or play.google.com) or a page that does not redirect. Must run off the main thread.
 */
public final class UrlRedirectResolver {
   private static final int MAX_HOPS = 10;
   private static final int TIMEOUT_MS = 10 * 1000;

   /**
    * Returns the last url reached, or null when a hop fails (an error status, a redirect without
    * a location, or more than MAX_HOPS redirects).
    */
   public static String resolveRedirectUrl(String url, String userAgent) throws IOException, URISyntaxException {
      String current = url;
      for(int hop = 0; hop <= MAX_HOPS; ++hop) {
         if(isStoreUrl(current)) {
            return current;
         }

         HttpURLConnection conn = (HttpURLConnection)new URL(current).openConnection();
         try {
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if(userAgent != null && userAgent.length() > 0) {
               conn.setRequestProperty("User-Agent", userAgent);
            }
            int code = conn.getResponseCode();
            if(code >= 300 && code < 400) {
               String location = conn.getHeaderField("Location");
               if(location == null) {
                  return null;
               }
               // A relative location counts from the url that sent it.
               current = new URI(current).resolve(new URI(location.trim().replace(" ", "%20"))).toString();
            } else {
               return code >= 200 && code < 300 ? current : null;
            }
         } finally {
            conn.disconnect();
         }
      }

      return null;
   }

   private static boolean isStoreUrl(String url) {
      return url.startsWith("market://") || url.contains("play.google.com");
   }
}

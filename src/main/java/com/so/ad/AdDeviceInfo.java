/*
 * Provides static helpers for device details: a cached Android ID, the WebView user agent, an
 * upper-case country code and a lowercase language_country tag. The country code and the locale
 * tag both prefer the SIM country and fall back to the default Locale.
 */
package com.so.ad;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.Locale;

public final class AdDeviceInfo {
   /**
    * Filled on the first getAndroidId call and reused after that; a null result is fetched again
    * on the next call.
    */
   private static String cachedAndroidId = null;

   public static String getAndroidId(Context context) {
      if(cachedAndroidId == null) {
         cachedAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      }

      return cachedAndroidId;
   }

   public static String getUserAgent(Context context) {
      String userAgent = "";

      try {
         // Any exception while building the WebView or reading its settings leaves the empty
         // string as the result.
         userAgent = (new WebView(context)).getSettings().getUserAgentString();
      } catch (Exception e) {
      }

      return userAgent;
   }

   public static String getCountryCode(Context context) {
      Locale locale = Locale.getDefault();

      String countryCode;
      try {
         // For example, a SIM country of "gb" becomes "GB". A missing telephony service throws,
         // the exception is printed, and the code falls through to the locale.
         countryCode = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
      } catch (Throwable e) {
         e.printStackTrace();
         countryCode = null;
      }

      // fall back to the locale when there is no SIM country
      if(TextUtils.isEmpty(countryCode)) {
         countryCode = locale.getCountry().toUpperCase();
      }

      if(countryCode == null) {
         countryCode = "error";
      }

      return countryCode;
   }

   public static String getLocaleTag(Context context) {
      Locale locale = Locale.getDefault();
      String localeTag = null;

      try {
         TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
         localeTag = telephonyManager.getSimCountryIso();
         if(!TextUtils.isEmpty(localeTag)) {
            // Example: language "en" with SIM country "GB" gives "en_gb".
            localeTag = String.format("%s_%s", locale.getLanguage().toLowerCase(), localeTag.toLowerCase());
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      if(TextUtils.isEmpty(localeTag)) {
         // Without a SIM country the locale supplies both parts, so en_US gives "en_us", and a
         // locale with no country gives "en_".
         localeTag = String.format("%s_%s", locale.getLanguage().toLowerCase(), locale.getCountry().toLowerCase());
      }

      if(localeTag == null) {
         localeTag = "error";
      }

      return localeTag;
   }
}

/*
 * Handles the result of a redirect lookup started from DynBatMobiAdService. A non-null redirect
 * that differs from the starting url is saved through AdAppRecommendActivity.addParseUrl as
 * "url;;redirect".
 */
package com.so.ad;

import android.content.Context;

import com.so.adtrack.ResultCallback;

final class DynBatMobiRedirectListener implements ResultCallback {
   Context context;
   final DynBatMobiAdService service;
   String url;

   public DynBatMobiRedirectListener(DynBatMobiAdService service, String url, Context context) {
      this.service = service;
      this.url = url;
      this.context = context.getApplicationContext();
   }

   @Override
   public final void onResult(String redirectUrl) {
      // Null or identical results are ignored, so only actual redirects reach the stored list.
      if(redirectUrl != null && !this.url.equals(redirectUrl)) {
         AdAppRecommendActivity.addParseUrl(this.context, this.url + ";;" + redirectUrl);
      }
   }
}

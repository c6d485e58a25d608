/*
 * Receives the result of a redirect lookup started from BatMobiAdService. When the resolved
 * address differs from the starting url, it stores the pair through
 * AdAppRecommendActivity.addParseUrl in the form "url;;redirect".
 */
package com.so.ad;

import android.content.Context;

import com.so.adtrack.ResultCallback;

final class AdBatMobiRedirectListener implements ResultCallback {
   Context context;
   final BatMobiAdService service;
   String url;

   public AdBatMobiRedirectListener(BatMobiAdService service, String url, Context context) {
      this.service = service;
      this.url = url;
      this.context = context.getApplicationContext();
   }

   @Override
   public final void onResult(String redirectUrl) {
      // A null result or an unchanged url is dropped, so only real redirects are recorded.
      if(redirectUrl != null && !this.url.equals(redirectUrl)) {
         AdAppRecommendActivity.addParseUrl(this.context, this.url + ";;" + redirectUrl);
      }
   }
}

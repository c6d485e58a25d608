/*
 * Background task that resolves an ad url's redirect and then opens the result. doInBackground
 * receives two strings, follows the first through UrlRedirectResolver and records any resolved
 * pair with addParseUrl. onPostExecute then opens the final url along with the second string,
 * closes the progress dialog and cancels the timer.
 */
package com.so.ad;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Timer;

import org.apache.http.client.ClientProtocolException;

import com.so.adtrack.UmengEventLogger;

public final class AdUrlResolveTask extends AsyncTask {
   Context context;
   ProgressDialog dialog;
   String userAgent;
   String url;
   Timer timer;

   public AdUrlResolveTask(ProgressDialog dialog, Context context, Timer timer, String userAgent) {
      this.dialog = dialog;
      this.context = context;
      this.timer = timer;
      this.userAgent = userAgent;
   }

   /**
    * urlPair[0] is the url to resolve, and urlPair[1] is kept in the url field for openUrl, so at
    * least two strings are required.
    */
   private String resolveUrl(String ... urlPair) {
      String resultUrl = null;
      this.url = urlPair[1];

      // on any failure the original url is used
      try {
         resultUrl = UrlRedirectResolver.resolveRedirectUrl(urlPair[0], this.userAgent);
      } catch (ClientProtocolException e) {
      } catch (IOException | URISyntaxException e) {
      } catch (Exception e) {
      }

      if(resultUrl != null) {
         AdAppRecommendActivity.addParseUrl(this.context, urlPair[0] + ";;" + resultUrl);
      }

      return resultUrl == null?urlPair[0]:resultUrl;
   }

   protected final Object doInBackground(Object[] params) {
      return this.resolveUrl((String[])params);
   }

   protected final void onPostExecute(Object result) {
      String resultStr = (String)result;
      if(resultStr.contains("play.google.com") || resultStr.startsWith("market://")) {
         UmengEventLogger.reportEvent(this.context, "click_ad_opening_please_wait_then_with_playstore");
      }

      AdAppRecommendActivity.openUrl(this.context, resultStr, this.url);
      if(this.dialog != null) {
         this.dialog.dismiss();
      }

      // The timer is cancelled unconditionally, so the task needs a non-null Timer.
      this.timer.cancel();
      super.onPostExecute(result);
   }
}

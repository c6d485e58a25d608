package com.so.ad;

import android.graphics.Bitmap;

import com.batmobi.Ad;
import com.facebook.ads.NativeAd;
import com.so.launcher.util.BitmapTarget;

/**
 * One "recommended" entry: a BatMobi ad (campaignId 103), an offer (104-106) or a Facebook ad
 * (102). The icon arrives through onBitmapLoaded when it is loaded.
 */
public final class RecommendAdItem implements BitmapTarget.Callback {
   public Bitmap iconBitmap;
   public String title;
   public String name;
   public String packageName;
   public String iconUrl;
   public String clickUrl;
   public String clickCallbackUrl;
   public String sourceId;
   public int campaignId;
   public Ad batAd;
   public NativeAd facebookAd;

   @Override
   public final void onBitmapLoaded(Bitmap bitmap) {
      this.iconBitmap = bitmap;
   }
}

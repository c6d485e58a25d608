// Stand-in for the BatMobi SDK entry point (com.batmobi.BatmobiLib): no network; a load answers "no ad" unless a test handed it ads.
package com.batmobi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BatmobiLib {
    private static List<Ad> available = new ArrayList<Ad>();
    private static int adsNum = Integer.MAX_VALUE;

    /** Test hook: the ads that later loads deliver (at most the configured ads count each). */
    public static synchronized void setAds(List<Ad> ads) {
        available = new ArrayList<Ad>(ads);
    }

    public static synchronized void init(Context context, String appKey, BatAdConfig config) {
        adsNum = config.adsNum;
    }

    /** Answers on the main thread, as the SDK does: onAdLoadFinish(BatNativeAd) or onAdError. */
    public static void load(final BatAdBuild build) {
        final List<Ad> ads;
        synchronized (BatmobiLib.class) {
            ads = new ArrayList<Ad>(available.subList(0, Math.min(adsNum, available.size())));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    build.listener.onAdError(new AdError("no ad"));
                } else {
                    build.listener.onAdLoadFinish(new BatNativeAd(ads));
                }
            }
        });
    }
}

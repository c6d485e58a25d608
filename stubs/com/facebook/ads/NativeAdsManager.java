// Stand-in for Facebook Audience Network's NativeAdsManager: no network; a load answers "no fill" unless a test handed it ads.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class NativeAdsManager {
    private static List<NativeAd> available = new ArrayList<NativeAd>();

    private final int count;
    private Listener listener;
    private final List<NativeAd> ads = new ArrayList<NativeAd>();
    private int next;

    /** Test hook: the native ads that later loads deliver (at most the requested count each). */
    public static synchronized void setAds(List<NativeAd> ads) {
        available = new ArrayList<NativeAd>(ads);
    }

    /**
     * The placement id is ignored and every manager draws from the same test ads; Audience Network
     * requests ads for that placement.
     */
    public NativeAdsManager(Context context, String placementId, int count) {
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Loads; the listener hears on the main thread, as with the SDK. */
    public void loadAds(EnumSet<NativeAd.MediaCacheFlag> cacheFlags) {
        final List<NativeAd> loaded;
        synchronized (NativeAdsManager.class) {
            loaded = new ArrayList<NativeAd>(available.subList(0, Math.min(count, available.size())));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ads.clear();
                ads.addAll(loaded);
                next = 0;
                if (listener == null) {
                    return;
                }
                if (loaded.isEmpty()) {
                    listener.onAdError(new AdError("No fill"));
                } else {
                    listener.onAdsLoaded();
                }
            }
        });
    }

    /** Number of distinct ads loaded. */
    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    /** The next ad, round robin; null when none is loaded. */
    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        NativeAd ad = ads.get(next % ads.size());
        next++;
        return ad;
    }

    /** Hears how a load ended: onAdsLoaded, or onAdError. */
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}

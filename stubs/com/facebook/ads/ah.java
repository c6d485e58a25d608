// Stand-in for Facebook Audience Network's NativeAdsManager (scrambled name ah): no network; a load answers "no fill" unless a test handed it ads.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class ah {
    private static List<w> available = new ArrayList<w>();

    private final int count;
    private ak listener;
    private final List<w> ads = new ArrayList<w>();
    private int next;

    /** Test hook: the native ads that later loads deliver (at most the requested count each). */
    public static synchronized void setAds(List<w> ads) {
        available = new ArrayList<w>(ads);
    }

    public ah(Context context, String placementId, int count) {
        this.count = count;
    }

    public void a(ak listener) {
        this.listener = listener;
    }

    /** Loads; the listener hears on the main thread, as with the SDK. */
    public void a(EnumSet<aa> cacheFlags) {
        final List<w> loaded;
        synchronized (ah.class) {
            loaded = new ArrayList<w>(available.subList(0, Math.min(count, available.size())));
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
                    listener.a(new g("No fill"));
                } else {
                    listener.a();
                }
            }
        });
    }

    /** Number of distinct ads loaded. */
    public int a() {
        return ads.size();
    }

    /** The next ad, round robin; null when none is loaded. */
    public w b() {
        if (ads.isEmpty()) {
            return null;
        }
        w ad = ads.get(next % ads.size());
        next++;
        return ad;
    }
}

// Stand-in for the BatMobi SDK's loaded native ad set (com.batmobi.BatNativeAd): holds the ads, records clicks and shows.
package com.batmobi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BatNativeAd {
    /** Every clickAd / show call, in order, as "click:<package>" / "show:<package>". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final List<Ad> ads;

    public BatNativeAd(List<Ad> ads) {
        this.ads = ads;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void clickAd(Ad ad) {
        events.add("click:" + ad.getPackageName());
    }

    public void show(Ad ad) {
        events.add("show:" + ad.getPackageName());
    }
}

// Stand-in for the charging library's offer record (com.charging.model.OfferItem): one field per fact, shared by picks, offers and ads.
package com.charging.model;

import com.batmobi.Ad;

public class OfferItem {
    /** Source: 0 own pick, 1 BatMobi ad, 6/7/8 offer kinds. */
    public int type;
    public int id;
    public String title;
    public String description;
    public String packageName;
    public String iconUrl;
    /** Cached icon file. */
    public String iconPath;
    /** Name of a bundled drawable to show while no icon is loaded. */
    public String iconResName;
    /** The icon at iconUrl changed: load it again. */
    public boolean iconFlag;
    public String coverImageUrl;
    /** Where a click goes (store or redirecting link). */
    public String url;
    /** Tracking URL requested after a click. */
    public String clickCallbackUrl;
    /** The offer's platform tag, the prefix of its click events. */
    public String platform;
    public String extra1;
    /** The BatMobi ad this item shows, if any. */
    public Ad nativeAd;
}

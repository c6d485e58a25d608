// Stand-in for Facebook Audience Network's NativeAd.MediaCacheFlag (scrambled name aa); e is the set of all flags.
package com.facebook.ads;

import java.util.EnumSet;

public enum aa {
    ICON, IMAGE;

    public static final EnumSet<aa> e = EnumSet.allOf(aa.class);
}

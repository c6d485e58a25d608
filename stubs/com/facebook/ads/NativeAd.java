// Stand-in for Facebook Audience Network's NativeAd: getAdIcon() its icon image, getAdTitle() its title.
package com.facebook.ads;

import java.util.EnumSet;

public class NativeAd {
    private final String title;
    private final Image icon;

    public NativeAd(String title, String iconUrl) {
        this.title = title;
        this.icon = new Image(iconUrl);
    }

    public Image getAdIcon() {
        return icon;
    }

    public String getAdTitle() {
        return title;
    }

    /** The ad's image; getUrl() is its URL. */
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /** What a load caches ahead; ALL is the set of all flags. */
    public enum MediaCacheFlag {
        ICON, IMAGE;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }
}

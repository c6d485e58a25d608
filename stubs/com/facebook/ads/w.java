// Stand-in for Facebook Audience Network's NativeAd (scrambled name w): c() its icon image, e() its title.
package com.facebook.ads;

public class w {
    private final String title;
    private final Image icon;

    public w(String title, String iconUrl) {
        this.title = title;
        this.icon = new Image(iconUrl);
    }

    public Image c() {
        return icon;
    }

    public String e() {
        return title;
    }

    /** The ad's image; a() is its URL. */
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String a() {
            return url;
        }
    }
}

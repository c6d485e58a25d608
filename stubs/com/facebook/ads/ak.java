// Stand-in for Facebook Audience Network's NativeAdsManager.Listener (scrambled name ak): a() ads loaded, a(g) error.
package com.facebook.ads;

public interface ak {
    void a();

    void a(g error);
}

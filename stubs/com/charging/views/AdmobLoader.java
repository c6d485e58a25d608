// Stand-in for the charging library's AdMob loader (com.charging.views.AdmobLoader): one NativeExpressAdView per load, over the AdMob stand-in.
package com.charging.views;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdmobLoader {
    private static AdmobLoader instance;
    private final Context context;
    private NativeExpressAdView view;

    private AdmobLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdmobLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdmobLoader(context);
        }
        return instance;
    }

    public NativeExpressAdView loadAd(AdListener listener, int width, int height) {
        destroy();
        view = new NativeExpressAdView(context);
        view.setAdListener(listener);
        view.loadAd();
        return view;
    }

    public void destroy() {
        if (view != null) {
            view.setAdListener(null);
            view = null;
        }
    }
}

package com.so.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.so.adtrack.UmengEventLogger;
import com.so.launcher.R;

/**
 * Card for one Facebook native ad (the root of fb_ad_recommend_view): its title and a
 * call-to-action that reports a "click" under the event name given to setClickUrl.
 */
public class FacebookAdRecommendView extends LinearLayout implements View.OnClickListener {
    private NativeAd ad;
    private String clickEvent;

    public FacebookAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindAd(NativeAd nativeAd) {
        ad = nativeAd;
        ((TextView) findViewById(R.id.fb_ad_title)).setText(nativeAd.getAdTitle());
        findViewById(R.id.fb_ad_action).setOnClickListener(this);
    }

    /** Drops the card's own margins, so it fills the host container. */
    public void resetMargins() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).setMargins(0, 0, 0, 0);
            setLayoutParams(lp);
        }
    }

    public void showAltCallToAction() {
        findViewById(R.id.fb_ad_action).setVisibility(View.VISIBLE);
    }

    public void setClickUrl(String eventName) {
        clickEvent = eventName;
    }

    @Override
    public void onClick(View v) {
        if (ad != null && clickEvent != null) {
            UmengEventLogger.reportEventWithType(getContext(), clickEvent, "click");
        }
    }
}

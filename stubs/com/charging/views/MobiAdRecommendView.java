// Stand-in for the charging library's offer card (com.charging.views.MobiAdRecommendView): shows an offer's title and description.
package com.charging.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.charging.model.OfferItem;

public class MobiAdRecommendView extends LinearLayout {
    private TextView text;

    public MobiAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void bindOffer(OfferItem offer) {
        if (text == null) {
            text = new TextView(getContext());
            addView(text);
        }
        text.setText(offer.title + (offer.description == null ? "" : "\n" + offer.description));
    }
}

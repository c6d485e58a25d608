// Stand-in for the charging library's large offer card (com.charging.views.FacebookAdRecommendView): shows an offer's title and description.
package com.charging.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.charging.model.OfferItem;

public class FacebookAdRecommendView extends LinearLayout {
    private TextView text;

    public FacebookAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(View.INVISIBLE);
    }

    public void bindOffer(OfferItem offer) {
        if (text == null) {
            text = new TextView(getContext());
            addView(text);
        }
        text.setText(offer.title + (offer.description == null ? "" : "\n" + offer.description));
    }

    /** Drops the card's own margins, so it fills the host container. */
    public void resetMargins() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).setMargins(0, 0, 0, 0);
            setLayoutParams(lp);
        }
    }

    public void showContainer() {
        setVisibility(View.VISIBLE);
    }
}

package com.so.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The last tile of a game folder's ad row: a tap opens the App Picks screen. The folder keeps it
 * unclickable while the row flips to new offers.
 */
public class GameFolderAdRecommendView extends TextView implements View.OnClickListener {

    public GameFolderAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AdAppRecommendActivity.launch(getContext());
    }
}

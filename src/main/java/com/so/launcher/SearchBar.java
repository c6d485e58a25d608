package com.so.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The search bar above the desktop (R.id.search_bar). While the launcher switches between desktop
 * and drawer it is drawn from a layer.
 */
public class SearchBar extends TextView {

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitioning(boolean transitioning) {
        // The hardware layer exists only while transitioning. Going back to LAYER_TYPE_NONE
        // releases it.
        setLayerType(transitioning ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
    }
}

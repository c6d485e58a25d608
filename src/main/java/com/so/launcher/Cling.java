package com.so.launcher;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A first-run hint laid over the desktop (Launcher.showCling); once dismissed it stays hidden.
 */
public class Cling extends TextView {

    public Cling(Context context) {
        super(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.cling_padding);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setBackgroundColor(getResources().getColor(R.color.cling_background));
        setTextColor(getResources().getColor(R.color.cling_text));
    }

    /**
     * GONE rather than INVISIBLE, so the hint no longer takes layout space; nothing in this class
     * makes it visible again.
     */
    public void hide() {
        setVisibility(GONE);
    }
}

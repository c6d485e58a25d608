package com.so.launcher;

import android.graphics.Rect;

/**
 * A view that keeps its content clear of the system bars: it is given their insets.
 */
public interface InsetsCallback {

    void onInsetsChanged(Rect insets);
}

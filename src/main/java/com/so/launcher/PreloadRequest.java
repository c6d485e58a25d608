package com.so.launcher;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * The items of one drawer page for a PreloadTask: backgroundCallback fills labels and icons on
 * the task's thread, postCallback binds them on the main thread.
 */
final class PreloadRequest {

    interface Callback {
        void handle(PreloadTask task, PreloadRequest request);
    }

    final int page;
    final List<Object> items;
    final CharSequence[] labels;
    final Drawable[] icons;
    final Callback backgroundCallback;
    final Callback postCallback;

    PreloadRequest(int page, List<Object> items, Callback backgroundCallback, Callback postCallback) {
        this.page = page;
        this.items = items;
        // labels and icons are parallel to items and sized once, so items must keep its size after
        // construction.
        this.labels = new CharSequence[items.size()];
        this.icons = new Drawable[items.size()];
        this.backgroundCallback = backgroundCallback;
        this.postCallback = postCallback;
    }
}

package com.so.launcher;

import android.support.v4.widget.AutoScrollHelper;
import android.widget.ScrollView;

/**
 * Scrolls the folder's content while a drag stays near its top or bottom edge.
 */
final class FolderAutoScrollHelper extends AutoScrollHelper {

    private final ScrollView scrollView;

    FolderAutoScrollHelper(ScrollView scrollView) {
        super(scrollView);
        this.scrollView = scrollView;
    }

    @Override
    public void scrollTargetBy(int deltaX, int deltaY) {
        // Moves the ScrollView by the deltas the helper computes.
        scrollView.scrollBy(deltaX, deltaY);
    }

    @Override
    public boolean canTargetScrollVertically(int direction) {
        // Lets the helper stop at the ends: a negative direction asks about scrolling up.
        return scrollView.canScrollVertically(direction);
    }
}

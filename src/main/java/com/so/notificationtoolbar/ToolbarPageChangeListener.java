/*
 * Keeps the tab strip in step with the pager: the child tab at the selected index is marked
 * selected and every other child unselected.
 */
package com.so.notificationtoolbar;

import android.support.v4.view.ViewPager;

final class ToolbarPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final ToolbarPager toolbarPager;

    ToolbarPageChangeListener(final ToolbarPager toolbarPager) {
        super();
        this.toolbarPager = toolbarPager;
    }

    @Override
    public final void onPageSelected(final int position) {
        for (int i = 0; i < toolbarPager.container.getChildCount(); i++) {
            toolbarPager.container.getChildAt(i).setSelected(i == position);
        }
    }
}

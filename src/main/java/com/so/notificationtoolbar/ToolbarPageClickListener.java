/*
 * Turns a tab click into a page change, using itemPositions to map the clicked tab view to its
 * page index.
 */
package com.so.notificationtoolbar;

import android.view.View;

final class ToolbarPageClickListener implements View.OnClickListener {

    final ToolbarPager toolbarPager;

    ToolbarPageClickListener(final ToolbarPager toolbarPager) {
        this.toolbarPager = toolbarPager;
    }

    @Override
    public final void onClick(final View view) {
        toolbarPager.viewPager.setCurrentItem((Integer) toolbarPager.itemPositions.get(view));
    }
}

package com.so.notificationtoolbar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pages are existing child views found by id, so nothing is added or removed and identity is
 * enough to match them.
 */
final class ToolbarPagerAdapter extends PagerAdapter {

    final ToolbarPager toolbarPager;

    ToolbarPagerAdapter(final ToolbarPager toolbarPager) {
        super();
        this.toolbarPager = toolbarPager;
    }

    @Override
    public final int getCount() {
        return this.toolbarPager.viewIds.size();
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        // The view is returned without being attached, because it is already inside the pager;
        // the pager lays out only the pages it knows, so a page joining them needs a layout.
        container.requestLayout();
        return this.toolbarPager.viewPager.findViewById(
                (int) this.toolbarPager.viewIds.get(position));
    }

    /**
     * Left empty because the pages belong to the layout and must survive paging.
     */
    @Override
    public final void destroyItem(final ViewGroup viewGroup, final int position,
            final Object anObject) {
    }
}

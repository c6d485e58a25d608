/*
 * Keeps the carousel's page dots in step with the selected page. The dot whose child index equals
 * the page shows as focused and all others as normal; scroll callbacks are ignored.
 */
package com.so.widget;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.so.launcher.R;

final class PicksPageChangeListener implements ViewPager.OnPageChangeListener {
	final PicksFirstView owner;

	PicksPageChangeListener(PicksFirstView owner) {
		this.owner = owner;
	}

	@Override
	public final void onPageSelected(int position) {
		for (int i = 0; i < this.owner.indicatorLayout.getChildCount(); i++) {
			ImageView dot = (ImageView) this.owner.indicatorLayout.getChildAt(i);
			// The indicator layout must hold one dot per page, in page order, for this index match
			// to work.
			if (i == position) {
				dot.setImageResource(R.drawable.small_dot_focused);
			} else {
				dot.setImageResource(R.drawable.small_dot_normal);
			}
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}

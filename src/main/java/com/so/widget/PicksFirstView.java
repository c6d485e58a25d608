package com.so.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.charging.model.OfferItem;
import com.so.launcher.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Row 0 of the picks list: a pager with one page per top pick and a dot for each page.
 */
public final class PicksFirstView extends FrameLayout {
	final PicksShowAllActivity activity;
	final int picksType;
	final ViewGroup indicatorLayout;
	private final ViewPager viewPager;
	private final ArrayList topPicks;

	public PicksFirstView(PicksShowAllActivity activity, ViewGroup parent, ArrayList topPicks, int startPage,
			Object firstViewParam, Object firstViewOption, int picksType) {
		super(activity);
		this.activity = activity;
		this.picksType = picksType;
		this.topPicks = topPicks;
		LayoutInflater.from(activity).inflate(R.layout.g_picks_first_view, this, true);
		viewPager = (ViewPager) findViewById(R.id.g_picks_pager);
		indicatorLayout = (ViewGroup) findViewById(R.id.g_picks_indicator);
		// One dot per top pick, added in page order, so indicator child i stands for page i.
		for (int i = 0; i < topPicks.size(); i++) {
			ImageView dot = new ImageView(activity);
			dot.setImageResource(R.drawable.small_dot_normal);
			indicatorLayout.addView(dot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		try {
			// ViewPager keeps its scroller in the private mScroller field, so SlowScroller can
			// only be put in by reflection. If that field is absent, the catch keeps the default.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scrollerField.set(viewPager, new SlowScroller(this, activity));
		} catch (Exception e) {
			// The default scroller stays.
		}
		// The listener is set before the adapter and start page, so it is in place for the first
		// selection.
		PicksPageChangeListener pageListener = new PicksPageChangeListener(this);
		viewPager.setOnPageChangeListener(pageListener);
		viewPager.setAdapter(new TopPicksAdapter());
		viewPager.setCurrentItem(startPage);
		// The pager may not report the start page, for example page 0, which it already shows, so
		// the listener is told directly.
		pageListener.onPageSelected(startPage);
	}

	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
	}

	private final class TopPicksAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return topPicks.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			OfferItem item = (OfferItem) topPicks.get(position);
			ImageView page = new ImageView(activity);
			page.setScaleType(ImageView.ScaleType.FIT_CENTER);
			page.setImageResource(R.mipmap.ic_def_appicon_shadow_36dp);
			// Every page starts with the default icon, and a task replaces it only when the pick
			// has an icon URL.
			if (!TextUtils.isEmpty(item.iconUrl)) {
				PicksFirstImageTask task = new PicksFirstImageTask(PicksFirstView.this);
				task.setTargetView(page);
				// Task parameters, in order: the icon URL, the package name, and iconFlag as text.
				task.execute(new String[] { item.iconUrl, item.packageName, "" + item.iconFlag });
			}
			// The tag carries the pick to the click listener.
			page.setTag(item);
			page.setOnClickListener(new PicksFirstClickListener(PicksFirstView.this));
			// The page itself is the key object, which isViewFromObject compares by identity.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

package com.so.widget;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.charging.model.OfferItem;
import com.so.ad.AdAppRecommendActivity;
import com.so.launcher.R;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * The full list of app picks. Row 0 is a pager of the top picks that moves on every 3 s.
 */
public class PicksShowAllActivity extends Activity {
	/** Number of picks shown in the top pager. */
	private static final int TOP_COUNT = 3;

	LayoutInflater inflater;
	ArrayList picks = new ArrayList();
	ArrayList topPicks = new ArrayList();
	int topIndex;
	PicksFirstView firstView;
	Object firstViewParam;
	Object firstViewOption;
	int picksType;
	PicksAdapter adapter;
	/**
	 * Written on the main thread in onResume and onPause; volatile so that other threads see each
	 * change.
	 */
	volatile boolean autoSwitchRunning;
	private PicksUpdateReceiver updateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g_picks_show_all);
		loadPicks();
		adapter = new PicksAdapter(this, this);
		((ListView) findViewById(R.id.g_picks_list)).setAdapter(adapter);
		updateReceiver = new PicksUpdateReceiver(this);
		IntentFilter filter = new IntentFilter("com.kk.launcher.ACTION_UPDATE_APP_PICKS");
		filter.addAction("com.kk.launcher.ACTION_UPDATE_PICKS_TOP_ITEM");
		registerReceiver(updateReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before the thread starts, so the new thread sees true. Each resume starts a new
		// thread.
		autoSwitchRunning = true;
		new PicksAutoSwitchThread(this).start();
	}

	@Override
	protected void onPause() {
		// Only the flag is cleared here; no thread is stopped or joined.
		autoSwitchRunning = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	/**
	 * Reads the cached and bundled picks. The first ones go to the pager, and row 0 of picks holds
	 * its place.
	 */
	void loadPicks() {
		ArrayList all = AdAppRecommendActivity.loadBatMobiPicks(this);
		try {
			AdAppRecommendActivity.loadAppPicks(this, all);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AdAppRecommendActivity.removeInstalledPackages(this, all);
		// With 5 picks, topPicks gets the first 3 and picks becomes [topPicks, pick 4, pick 5].
		// With 2 picks both go to the pager, and picks holds only that list.
		int top = Math.min(TOP_COUNT, all.size());
		topPicks = new ArrayList(all.subList(0, top));
		picks = new ArrayList();
		if (top > 0) {
			picks.add(topPicks);
		}
		picks.addAll(all.subList(top, all.size()));
		if (top == 0) {
			// With no picks there is no row 0, so no pager view is kept.
			firstView = null;
		}
	}

	static void openItem(PicksShowAllActivity activity, OfferItem item) {
		AdAppRecommendActivity.openUrl(activity, item.url, item.clickCallbackUrl);
	}
}

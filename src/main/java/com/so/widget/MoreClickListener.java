/*
 * Opens the full recommendation screen when the widget's more button is tapped, then records the
 * same click event with two analytics loggers.
 */
package com.so.widget;

import android.view.View;

import com.so.ad.AdAppRecommendActivity;
import com.so.adtrack.StatsReporter;
import com.so.adtrack.UmengEventLogger;

final class MoreClickListener implements View.OnClickListener {
	final AppPicksWidget owner;

	MoreClickListener(AppPicksWidget owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		AdAppRecommendActivity.launch(this.owner.context);
		StatsReporter.getInstance(this.owner.context).logEvent("click_app_picks_widget_more");
		UmengEventLogger.reportEvent(this.owner.context, "click_app_picks_widget_more");
	}
}

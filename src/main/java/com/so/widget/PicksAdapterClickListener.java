/*
 * Opens the item of the tapped list row through the owning activity, then records an in-list click
 * with the item's title. The record is skipped when the activity's picks type is 101.
 */
package com.so.widget;

import android.view.View;

import com.charging.model.OfferItem;
import com.so.launcher.LauncherSetting;

final class PicksAdapterClickListener implements View.OnClickListener {
	final PicksAdapter owner;

	PicksAdapterClickListener(PicksAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Each row carries its OfferItem as its tag.
		final OfferItem item = (OfferItem) v.getTag();

		PicksShowAllActivity.openItem(this.owner.owner, item);
		switch (this.owner.owner.picksType) {
		case 101:
			break;
		default:
			LauncherSetting.recordEvent("clickInsideItem", item.title);
			break;
		}
	}
}

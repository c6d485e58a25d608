/*
 * Opens the tapped item in the top picks carousel through the owning activity, then records an
 * in-list click with its title. The record is skipped when the carousel's picks type is 101.
 */
package com.so.widget;

import android.view.View;

import com.charging.model.OfferItem;
import com.so.launcher.LauncherSetting;

final class PicksFirstClickListener implements View.OnClickListener {
	final PicksFirstView owner;

	PicksFirstClickListener(PicksFirstView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Each clickable view carries its OfferItem as its tag.
		final OfferItem item = (OfferItem) v.getTag();

		PicksShowAllActivity.openItem(this.owner.activity, item);
		switch (this.owner.picksType) {
		case 101:
			break;
		default:
			LauncherSetting.recordEvent("clickInsideItem", item.title);
			break;
		}
	}
}

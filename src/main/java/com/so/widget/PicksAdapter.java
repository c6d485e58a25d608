/*
 * Backs the list of all recommendations in PicksShowAllActivity. When the activity has top picks,
 * row 0 is a PicksFirstView carousel of them. That view is stored on the activity so its receiver
 * can advance it. The other rows show picks by position, each with an icon, title and description.
 * Icons come either from a cached file, decoded once per package and kept in bitmapCache, or from
 * their URL on a PicksAdapterImageTask, and failures fall back to the default icon.
 */
package com.so.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.charging.model.OfferItem;
import com.so.launcher.R;
import com.so.launcher.util.BitmapLoader;
import com.so.launcher.util.StorageUtil;

import java.io.File;
import java.util.HashMap;

public final class PicksAdapter extends BaseAdapter {
	/**
	 * Maps package name to a one-element bitmap array. A failed decode leaves the slot null, so
	 * the next call tries again.
	 */
	private HashMap bitmapCache;
	private OfferItem currentItem;
	final PicksShowAllActivity owner;

	public PicksAdapter(PicksShowAllActivity owner, Context context) {
		this.bitmapCache = new HashMap();

		this.owner = owner;
		// Sets the activity's shared inflater, which getView uses for each row.
		owner.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		// Counts picks only. With top picks, row 0 shows the carousel instead of picks.get(0), so
		// that pick gets no row of its own.
		return this.owner.picks.size();
	}

	@Override
	public final Object getItem(int index) {
		// For row 0 with top picks, this returns the topPicks list, not a OfferItem.
		if ((this.owner.topPicks.size() > 0) && (index == 0)) {
			return this.owner.topPicks;
		}
		return this.owner.picks.get(index);
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final View rowView;
		// The first row shows the rotating top picks when there are any
		if ((this.owner.topPicks.size() > 0) && (position == 0)) {
			// The modulo keeps the start page in range; for example, topIndex 7 with 3 top picks
			// starts on page 1.
			this.owner.firstView = new PicksFirstView(this.owner, parent, this.owner.topPicks, this.owner.topIndex % this.owner.topPicks.size(), this.owner.firstViewParam, this.owner.firstViewOption, this.owner.picksType);
			rowView = this.owner.firstView;
			return rowView;
		}

		this.currentItem = (OfferItem) this.owner.picks.get(position);

		// convertView is not reused; each call inflates a new row.
		rowView = this.owner.inflater.inflate(R.layout.g_picks_row, parent, false);
		final ImageView appIcon = (ImageView) rowView.findViewById(R.id.g_picks_app_icon);
		if (appIcon != null) {
			loadImg(appIcon, this.currentItem);
		}
		final TextView title = (TextView) rowView.findViewById(R.id.g_picks_title);
		final TextView subTitle = (TextView) rowView.findViewById(R.id.g_picks_sub_title);
		title.setText(this.currentItem.title);
		subTitle.setText(this.currentItem.description);
		// The tag lets PicksAdapterClickListener find the row's item.
		rowView.setTag(this.currentItem);
		rowView.setOnClickListener(new PicksAdapterClickListener(this));

		return rowView;
	}

	private void loadImg(ImageView appIcon, OfferItem item) {
		try {
			if (StorageUtil.fileExists(item.iconPath)) {
				try {
					Bitmap bitmap = loadBitmap(item.packageName, item.iconPath);
					if (bitmap == null) {
						appIcon.setImageResource(R.mipmap.ic_def_appicon_shadow_36dp);
						// The unreadable file is removed, so the next load for this item takes the
						// URL path.
						StorageUtil.deleteFile(item.iconPath);
					} else {
						appIcon.setImageBitmap(bitmap);
					}
				} catch (OutOfMemoryError e) {
					System.gc();
					appIcon.setImageResource(R.mipmap.ic_def_appicon_shadow_36dp);
				}
			} else {
				if (!TextUtils.isEmpty(item.iconUrl)) {
					PicksAdapterImageTask imageTask = new PicksAdapterImageTask(this);
					imageTask.setTargetView(appIcon);
					// iconFlag travels as a string, which the task compares with "true" to get the
					// flag back.
					imageTask.execute(new String[] { item.iconUrl, item.packageName, "" + item.iconFlag });
				} else {
					appIcon.setImageResource(R.mipmap.ic_def_appicon_shadow_36dp);
				}
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			appIcon.setImageResource(R.mipmap.ic_def_appicon_shadow_36dp);
		} catch (Exception e) {
			appIcon.setImageResource(R.mipmap.ic_def_appicon_shadow_36dp);
		}
	}

	private Bitmap loadBitmap(String packageName, String filePath) {
		// Decoded bitmaps are reused across rows of the same package, even when filePath differs.
		Bitmap[] bitmaps = (Bitmap[]) this.bitmapCache.get(packageName);
		if (bitmaps == null) {
			bitmaps = new Bitmap[1];
			this.bitmapCache.put(packageName, bitmaps);
		}

		if (bitmaps[0] == null) {
			bitmaps[0] = BitmapLoader.decodeFile(filePath);
			// A file that cannot be decoded is removed
			if (bitmaps[0] == null) {
				try {
					File file = new File(filePath);
					file.delete();
				} catch (Exception e) {
				}
			}
		}
		return bitmaps[0];
	}
}

/*
 * Downloads one list icon off the main thread through AppPicksConfigService and sets it on the
 * target view when done. The arguments are the URL, the package name and the flag as text.
 */
package com.so.widget;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.so.launcher.theme.store.config.AppPicksConfigService;

public final class PicksAdapterImageTask extends AsyncTask<String, Integer, Bitmap> {
	private ImageView imageView;
	final PicksAdapter owner;

	public PicksAdapterImageTask(PicksAdapter owner) {
		this.owner = owner;
	}

	@Override
	protected final Bitmap doInBackground(String... strings) {
		return AppPicksConfigService.loadIcon(strings[0], strings[1], TextUtils.equals(strings[2], "true"));
	}

	@Override
	protected final void onPostExecute(Bitmap result) {
		// If setTargetView was not called before completion, the result is dropped.
		if (this.imageView != null) {
			this.imageView.setImageBitmap(result);
		}
	}

	public final void setTargetView(ImageView target) {
		this.imageView = target;
	}
}

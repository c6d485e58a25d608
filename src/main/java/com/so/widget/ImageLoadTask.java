package com.so.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.charging.model.OfferItem;

import java.lang.ref.WeakReference;

/**
 * Loads an offer's bitmap off the main thread and binds it to an icon view. The view is held
 * weakly so a discarded view can still be collected.
 */
final class ImageLoadTask extends AsyncTask {
  final WeakReference viewRef;
  final AppPicksWidget owner;
  OfferItem offer;

  @Override
  protected final Object doInBackground(final Object[] params) {
    if (offer == null) {
      return null;
    } else {
      return AppPicksWidget.loadBitmap(offer);
    }
  }

  @Override
  protected final void onPostExecute(final Object result) {
    final Bitmap bitmap = (Bitmap) result;
    super.onPostExecute(bitmap);
    // The view may have been collected while loading; in that case nothing is bound.
    final RecyclingImageView iconView = (RecyclingImageView) viewRef.get();
    if (iconView != null) {
      // The listener reads task.offer when clicked.
      if (bitmap != null || offer != null) {
        iconView.setOnClickListener(new AppPickClickListener(this));
      }
      // Fall back to another bitmap when none was loaded.
      Bitmap loadedIcon = bitmap;
      if (bitmap == null && offer != null) {
        loadedIcon = AppPicksWidget.getDefaultIcon(owner, offer);
      }
      // loadedIcon stays null when there is no offer and no bitmap.
      // Only a bitmap decoded for this view may be recycled; the default icon is shared by Resources.
      iconView.setImageDrawable(bitmap != null ? new RecyclingBitmapDrawable(owner.getResources(), bitmap)
          : new BitmapDrawable(owner.getResources(), loadedIcon));
    }
  }

  public ImageLoadTask(final AppPicksWidget owner, final RecyclingImageView iconView, final OfferItem item) {
    super();
    this.owner = owner;
    offer = item;
    viewRef = new WeakReference(iconView);
  }
}

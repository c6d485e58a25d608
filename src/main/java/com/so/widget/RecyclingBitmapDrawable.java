package com.so.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that keeps track of whether it is being displayed or cached.
 */
public final class RecyclingBitmapDrawable extends BitmapDrawable {

  /**
   * The number of caches holding this drawable.
   */
  private int mCacheRefCount = 0;
  /**
   * The number of times this BitmapDrawable is currently being displayed.
   */
  private int mDisplayRefCount = 0;
  /**
   * Whether the drawable has been displayed at least once.
   */
  private boolean mHasBeenDisplayed;

  public RecyclingBitmapDrawable(final Resources res, final Bitmap bitmap) {
    super(res, bitmap);
  }

  /**
   * Notifies the drawable that its displayed state has changed.
   *
   * @param isInUse Whether the drawable is being displayed.
   */
  public final void setInUse(final boolean isInUse) {
    synchronized (this) {
      if (isInUse) {
        mDisplayRefCount++;
        mHasBeenDisplayed = true;
      } else {
        // The count is not clamped. Each true call should be paired with one false, and
        // recycleIfUnused treats any value <= 0 as not displayed.
        mDisplayRefCount--;
      }
    }
    // Runs after the count update has left the block. recycleIfUnused also locks this, so its
    // check sees the new count.
    recycleIfUnused();
  }

  /**
   * Recycles the bitmap once it is neither cached nor displayed and has been displayed before.
   */
  private synchronized void recycleIfUnused() {
    // mHasBeenDisplayed keeps a bitmap that was never shown from being recycled before its first
    // display.
    if (mCacheRefCount <= 0 && mDisplayRefCount <= 0 && mHasBeenDisplayed
        && isBitmapValid()) {
      // A recycled bitmap can no longer be drawn. isBitmapValid keeps this from running twice on
      // the same bitmap.
      getBitmap().recycle();
    }
  }
  /**
   * Check if the bitmap has not yet been recycled.
   *
   * @return True if the bitmap is not recycled.
   */
  private synchronized boolean isBitmapValid() {
    Bitmap bitmap = getBitmap();
    return (bitmap != null && !bitmap.isRecycled());
  }
}

package com.so.launcher.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A Picasso Target that hands the loaded bitmap to a one-method callback. Picasso holds its targets
 * weakly, so a target is kept here until its load ends.
 */
public final class BitmapTarget implements Target {

    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * HashSet with no equals override: targets are held by identity. Strong references keep each
     * one alive while Picasso holds it only weakly.
     */
    private static final Set<BitmapTarget> pending = Collections.synchronizedSet(new HashSet<BitmapTarget>());

    private final Callback callback;

    public BitmapTarget(Callback callback) {
        this.callback = callback;
        // Leaves the set only through onBitmapLoaded or onBitmapFailed.
        pending.add(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Removed first, so the target leaves the set even if the callback throws.
        pending.remove(this);
        callback.onBitmapLoaded(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        pending.remove(this);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}

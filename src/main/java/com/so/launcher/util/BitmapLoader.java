package com.so.launcher.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapLoader {

    private BitmapLoader() {
    }

    /** Decodes the image file at the path; null when the path is empty or the file is missing or unreadable. */
    public static Bitmap decodeFile(String path) {
        if (!StorageUtil.fileExists(path)) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Decodes the whole image at the path, at full size; null when it is missing or unreadable. Running
     * out of memory throws an IllegalStateException, so a caller can fall back to a sampled decode.
     */
    public static Bitmap loadBitmap(String path) {
        if (!StorageUtil.fileExists(path)) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            throw new IllegalStateException("out of memory decoding " + path, e);
        }
    }

    /**
     * Decodes the image at the path, subsampled by the largest power of two that still leaves it at
     * least width x height.
     */
    public static Bitmap loadBitmap(String path, int width, int height) {
        if (!StorageUtil.fileExists(path)) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts, width, height);
        opts.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** As loadBitmap(String, int, int), for a drawable resource; null for id 0 or a missing resource. */
    public static Bitmap loadBitmap(Resources res, int id, int width, int height) {
        if (res == null || id == 0) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, id, opts);
            opts.inSampleSize = sampleSize(opts, width, height);
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(res, id, opts);
        } catch (Resources.NotFoundException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options opts, int width, int height) {
        int sample = 1;
        if (width > 0 && height > 0) {
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return sample;
    }

    /** The bitmap scaled by the factor; the same bitmap for a factor of 1 (or a null bitmap). */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null || scale == 1.0f || scale <= 0f) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}

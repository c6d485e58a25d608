package com.so.launcher.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapLoader {

    private BitmapLoader() {
    }

    /** Decodes the image file at the path; null when the path is empty or the file is missing or unreadable. */
    public static Bitmap decodeFile(String path) {
        // fileExists also turns away a null or empty path.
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
        // Bounds pass: only outWidth and outHeight are filled, and no pixels are allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts, width, height);
        // Must be cleared, or the second decode would also return no bitmap.
        opts.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** As loadBitmap(String, int, int), for a drawable resource; null for id 0 or a missing resource. */
    public static Bitmap loadBitmap(Resources res, int id, int width, int height) {
        // Id 0 is never a valid resource id.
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

    /**
     * Halves while both sides stay at least the target. 4000x3000 for 1000x700: 2 gives 2000x1500,
     * 4 gives 1000x750, 8 would give 500 wide, so the result is 4. A target of 0 or less, or
     * unknown bounds, leaves 1.
     */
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
        // A scale of 0 or less returns the bitmap unscaled.
        if (bitmap == null || scale == 1.0f || scale <= 0f) {
            return bitmap;
        }
        // At least 1 pixel: 100 px at 0.004 rounds to 0 and becomes 1, since createScaledBitmap
        // rejects a size of 0.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Fetches the image at url and saves it as a PNG in file; null when it can't be had. */
    public static Bitmap download(String url, File file) {
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        Bitmap bitmap = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 10 s each to connect and to read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            is = conn.getInputStream();
            // Decoded before anything is written, so a body that is not an image leaves no file
            // behind.
            bitmap = BitmapFactory.decodeStream(is);
            if (bitmap != null) {
                file.getParentFile().mkdirs();
                os = new FileOutputStream(file);
                // PNG is lossless; the quality argument has no effect for it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        } catch (Exception e) {
            // If saving fails after decoding, the decoded bitmap is still returned.
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(is);
            IoUtil.closeQuietly(os);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }
}

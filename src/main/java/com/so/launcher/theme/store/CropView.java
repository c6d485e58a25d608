package com.so.launcher.theme.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the image to crop. crop() cuts the centre of a bitmap to the crop size's aspect ratio; the
 * result is then the source bitmap that gets applied.
 */
public class CropView extends ImageView {
    private Bitmap sourceBitmap;
    private int cropWidth;
    private int cropHeight;

    public CropView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void setCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
    }

    public void crop(Bitmap bitmap) {
        // An unset or non-positive crop size makes crop a no-op.
        if (bitmap == null || cropWidth <= 0 || cropHeight <= 0) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Cross-multiplying in long compares the aspect ratios without division or int overflow,
        // and the wider side is trimmed. For example, 1000x500 at a 1:1 crop gives w = 500.
        if ((long) w * cropHeight > (long) h * cropWidth) {
            w = (int) ((long) h * cropWidth / cropHeight);
        } else {
            h = (int) ((long) w * cropHeight / cropWidth);
        }
        // The offsets centre the cut. Math.max keeps both sides at least 1, which createBitmap
        // requires.
        setSourceBitmap(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2,
                Math.max(1, w), Math.max(1, h)));
    }
}

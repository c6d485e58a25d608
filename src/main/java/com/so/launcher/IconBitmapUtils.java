package com.so.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Icon bitmaps at the launcher's icon size, and their looks: unavailable, rounded, badged.
 */
public final class IconBitmapUtils {

    /**
     * Shared scratch objects, used only inside the lock on canvas.
     */
    private static final Rect oldBounds = new Rect();
    private static final Canvas canvas = new Canvas();

    private IconBitmapUtils() {
    }

    static int getIconSize(Context context) {
        // Uses the device profile once the app context exists, else 56 dp: at density 3.0 that is
        // 168 px.
        if (LauncherApp.getContext() != null) {
            return LauncherApp.getInstance().getDynamicGrid().getDeviceProfile().iconSizePx;
        }
        return Math.round(56 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The drawable drawn centred into an icon-size square, keeping its aspect ratio.
     */
    public static Bitmap createIcon(Drawable icon, Context context) {
        // The lock guards the shared canvas and oldBounds across threads.
        synchronized (canvas) {
            int size = getIconSize(context);
            int width = size;
            int height = size;
            int w = icon.getIntrinsicWidth();
            int h = icon.getIntrinsicHeight();
            // A drawable with no intrinsic size fills the whole square.
            if (w > 0 && h > 0) {
                if (w > h) {
                    // With size 100, a 200x100 drawable becomes 100x50, drawn at top 25.
                    height = (int) (size * h / (float) w);
                } else if (h > w) {
                    width = (int) (size * w / (float) h);
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            int left = (size - width) / 2;
            int top = (size - height) / 2;
            // The drawable's bounds are saved and restored, so its other users see them unchanged.
            oldBounds.set(icon.getBounds());
            icon.setBounds(left, top, left + width, top + height);
            icon.draw(canvas);
            icon.setBounds(oldBounds);
            // Detaches the bitmap so the shared canvas does not keep it.
            canvas.setBitmap(null);
            return bitmap;
        }
    }

    /**
     * The bitmap at icon size; null stays null.
     */
    public static Bitmap createIcon(Bitmap icon, Context context) {
        if (icon == null) {
            return null;
        }
        int size = getIconSize(context);
        // An icon already at icon size is returned itself, not a new bitmap.
        if (icon.getWidth() == size && icon.getHeight() == size) {
            return icon;
        }
        return createIcon(new BitmapDrawable(context.getResources(), icon), context);
    }

    /**
     * Grey and half transparent: the look of an app that is not installed.
     */
    public static Bitmap createUnavailableIcon(Context context, Bitmap icon) {
        // icon must not be null. Saturation 0 makes it grey; alpha 0x99 is 153 of 255, about 60%
        // opaque.
        Bitmap out = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        paint.setAlpha(0x99);
        new Canvas(out).drawBitmap(icon, 0, 0, paint);
        return out;
    }

    /**
     * A drawable of the icon with icon-size bounds, for setCompoundDrawables. kind is where the
     * icon is shown (4 = in a folder); every place uses the same size.
     */
    public static Drawable createIconDrawable(Context context, Bitmap icon, int kind) {
        if (icon == null) {
            return null;
        }
        Drawable d = new BitmapDrawableWrapper(icon);
        int size = getIconSize(context);
        d.setBounds(0, 0, size, size);
        return d;
    }

    /**
     * Rounds the corners of an icon that comes from outside (an ad), to match the launcher's.
     */
    public static Bitmap processIcon(Context context, Bitmap icon) {
        Bitmap out = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Corners are a sixth of the width: a 96 px icon gets 16 px corners.
        float radius = icon.getWidth() / 6f;
        c.drawRoundRect(new RectF(0, 0, icon.getWidth(), icon.getHeight()), radius, radius, paint);
        // SRC_IN keeps icon pixels only where the rounded rectangle was drawn, so the mask must be
        // drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(icon, 0, 0, paint);
        return out;
    }

    /**
     * A red dot at the top right, the "new" mark.
     */
    public static Bitmap addRedPoint(Context context, Bitmap icon) {
        // The copy is mutable; the input bitmap is left unchanged.
        Bitmap out = icon.copy(Bitmap.Config.ARGB_8888, true);
        drawBadge(new Canvas(out), out.getWidth(), null);
        return out;
    }

    /**
     * The icon at scale times the icon size, with the "new" dot when showBadge is set.
     */
    public static Bitmap decorateIcon(Context context, Bitmap icon, boolean showBadge, float scale) {
        Bitmap out = scaled(context, icon, scale);
        if (showBadge) {
            drawBadge(new Canvas(out), out.getWidth(), null);
        }
        return out;
    }

    /**
     * The icon at scale times the icon size, with the count in a red circle when it is above 0.
     */
    public static Bitmap decorate(Context context, Bitmap icon, int count, float scale) {
        Bitmap out = scaled(context, icon, scale);
        if (count > 0) {
            // Counts above 99 show as "99+".
            drawBadge(new Canvas(out), out.getWidth(), count > 99 ? "99+" : String.valueOf(count));
        }
        return out;
    }

    private static Bitmap scaled(Context context, Bitmap icon, float scale) {
        // At least 1 px, so a scale of 0 still yields a bitmap. A null icon gives a blank one.
        int size = Math.max(1, Math.round(getIconSize(context) * scale));
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (icon != null) {
            // A null source rect takes the whole bitmap, stretched to the square without keeping
            // the aspect ratio.
            new Canvas(out).drawBitmap(icon, null, new Rect(0, 0, size, size), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return out;
    }

    private static void drawBadge(Canvas c, int size, String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffe53935);
        // A plain dot has a radius of a tenth of the size, one with text a sixth: 120 px gives 12
        // or 20.
        float radius = text == null ? size / 10f : size / 6f;
        // The circle touches the top and right edges.
        float cx = size - radius;
        float cy = radius;
        c.drawCircle(cx, cy, radius, paint);
        if (text != null) {
            paint.setColor(0xffffffff);
            paint.setTextAlign(Paint.Align.CENTER);
            // Three-character text ("99+") is drawn smaller to fit the circle.
            paint.setTextSize(radius * (text.length() > 2 ? 0.9f : 1.2f));
            paint.setFakeBoldText(true);
            // ascent is negative, so this puts the text's vertical middle on cy.
            c.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}

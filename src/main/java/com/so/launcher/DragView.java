package com.so.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * The picture of the dragged item that follows the touch in the DragLayer. The touch stays at the
 * registration point inside the picture.
 */
public class DragView extends View {

    private final Bitmap bitmap;
    /**
     * Filtering smooths the bitmap when the view is drawn scaled.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int registrationX;
    private final int registrationY;
    private Rect dragRegion;
    private Point dragVisualizeOffset;
    /**
     * Set by the first onDraw and never cleared.
     */
    private boolean hasDrawn;
    private boolean animated;

    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY) {
        super(context);
        this.bitmap = bitmap;
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        // The drag region starts as the whole bitmap.
        this.dragRegion = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is always the bitmap's, whatever the parent's specs.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        hasDrawn = true;
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
    }

    public boolean hasDrawn() {
        return hasDrawn;
    }

    /** Marks the picture as animated into place: that animation removes it. */
    @Override
    public ViewPropertyAnimator animate() {
        // Any call sets the flag, and nothing clears it.
        animated = true;
        return super.animate();
    }

    public boolean isAnimated() {
        return animated;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The part of the picture that shows the item, in the picture's coordinates. */
    public Rect getDragRegion() {
        return dragRegion;
    }

    public void setDragRegion(Rect region) {
        dragRegion = region;
    }

    /** Shift of the drop outline against the cell, or null. */
    public Point getDragVisualizeOffset() {
        return dragVisualizeOffset;
    }

    public void setDragVisualizeOffset(Point offset) {
        dragVisualizeOffset = offset;
    }

    public int getRegistrationX() {
        return registrationX;
    }

    public int getRegistrationY() {
        return registrationY;
    }

    /** Adds the picture to the drag layer with the touch at (touchX, touchY). */
    public void show(DragLayer layer, int touchX, int touchY) {
        // Pixel size with customPosition at 0,0: the place on screen comes only from the
        // translation that move sets.
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        lp.customPosition = true;
        lp.x = 0;
        lp.y = 0;
        setLayoutParams(lp);
        // The translation is set before addView, so the first frame already sits under the touch.
        move(touchX, touchY);
        layer.addView(this);
    }

    public void move(int touchX, int touchY) {
        // Example: registration (20, 30) and touch (200, 400) give translation (180, 370), which
        // keeps the touch on the registration point.
        setTranslationX(touchX - registrationX);
        setTranslationY(touchY - registrationY);
    }

    public void remove() {
        // Does nothing when the view is not attached, so repeated calls are harmless.
        if (getParent() != null) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}

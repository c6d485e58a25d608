package com.so.launcher;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The ring that grows under a cell while a dragged item hovers to make or join a folder there.
 * The CellLayout it is shown in (showFolderAccept) calls draw() with the cell's centre; once
 * animateToNormal has shrunk it, isActive() is false and the layout drops it.
 */
public class FolderAcceptAnimator {

    /**
     * Milliseconds for both growing and shrinking.
     */
    private static final int DURATION = 100;

    private final FolderIcon folderIcon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float baseRadius;
    private float scale;
    private boolean active;
    private int cellX;
    private int cellY;
    private CellLayout cellLayout;
    private ValueAnimator animator;

    public FolderAcceptAnimator(Launcher launcher, FolderIcon folderIcon) {
        this.folderIcon = folderIcon;
        DeviceProfile profile = LauncherApp.getInstance().getDynamicGrid().getDeviceProfile();
        // Base radius is 0.6 icon sizes; at the accept scale of 1.3 the ring is 0.78 icon sizes.
        // Example: a 96 px icon gives 57.6 px, growing to about 74.9 px.
        baseRadius = profile.iconSizePx * 0.6f;
        // Translucent white: alpha 0x66 over full RGB.
        paint.setColor(0x66FFFFFF);
    }

    public void setCell(int x, int y) {
        cellX = x;
        cellY = y;
    }

    public int getCellX() {
        return cellX;
    }

    public int getCellY() {
        return cellY;
    }

    public void setCellLayout(CellLayout layout) {
        cellLayout = layout;
    }

    public FolderIcon getFolderIcon() {
        return folderIcon;
    }

    public boolean isActive() {
        return active;
    }

    public void animateToAccept() {
        // Active is set before the grow, so draw shows the ring from the first frame.
        active = true;
        animateTo(1.3f, false);
    }

    public void animateToNormal() {
        animateTo(0.0f, true);
    }

    private void animateTo(float target, final boolean deactivate) {
        // Cancels the running animation so two animators never write scale. The new one starts
        // from the current scale, so a reversal midway has no jump.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(scale, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();
                // Active is cleared only when a shrink reaches its end. A shrink cancelled midway
                // leaves the ring active.
                if (deactivate && animation.getAnimatedFraction() >= 1.0f) {
                    active = false;
                }
                // Without a layout, scale still changes but nothing is redrawn.
                if (cellLayout != null) {
                    cellLayout.invalidate();
                }
            }
        });
        animator.start();
    }

    /** Draws the ring around (centerX, centerY), the centre of the cell in the layout. */
    public void draw(Canvas canvas, int centerX, int centerY) {
        if (active) {
            canvas.drawCircle(centerX, centerY, baseRadius * scale, paint);
        }
    }
}

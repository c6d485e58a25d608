package com.so.launcher.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view once around its vertical axis through (pivotX, pivotY). Halfway, when the view stands
 * edge-on, the listener is told, so it can swap what the view shows; the second half turns the new
 * face in.
 */
public class FlipAnimation extends Animation {

    public interface OnFlipEndListener {
        /** The first half of the flip has ended: the view is edge-on and may change its content now. */
        void onFlipEnd();
    }

    private static final long DURATION_MS = 600;

    private final float pivotX;
    private final float pivotY;
    private final Camera camera = new Camera();
    private OnFlipEndListener listener;
    /**
     * Makes the listener fire once per run; reset() clears it so a reused animation fires again.
     */
    private boolean halfDone;

    public FlipAnimation(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        setDuration(DURATION_MS);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void setOnFlipEndListener(OnFlipEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        super.reset();
        halfDone = false;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 0 to 180 degrees over the 600 ms.
        float degrees = 180f * interpolatedTime;
        // At 0.75, 135 degrees becomes -45, so the second half turns from -90 back to 0 and the
        // face is never shown mirrored.
        if (degrees >= 90f) {
            if (!halfDone) {
                halfDone = true;
                if (listener != null) {
                    // Called from applyTransformation, so on the drawing pass.
                    listener.onFlipEnd();
                }
            }
            // the second half shows the front face again, turning from edge-on back to flat
            degrees -= 180f;
        }
        Matrix matrix = t.getMatrix();
        // save/restore keeps rotations from piling up on the shared Camera from frame to frame.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moves the pivot to the origin before the rotation and back after it, so the view turns
        // about (pivotX, pivotY) and not its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}

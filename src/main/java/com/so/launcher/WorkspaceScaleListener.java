/*
 * Pinch listener that puts the workspace in the gesture touch state for the length of a scale
 * gesture. When the gesture ends it reports a spread or a pinch if the finger span grew or shrank
 * by more than 200 pixels.
 */
package com.so.launcher;

import android.view.ScaleGestureDetector;

final class WorkspaceScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final Workspace workspace;

    private float startSpan;

    private float endSpan;

    WorkspaceScaleListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        workspace.touchState = Workspace.TOUCH_STATE_GESTURE;

        startSpan = detector.getCurrentSpan();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Nothing is scaled while the gesture runs. Only the start and end spans are compared.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

        workspace.touchState = Workspace.TOUCH_STATE_REST;

        endSpan = detector.getCurrentSpan();
        // Example: start 300 and end 550 is a spread, end 80 is a pinch, and a change of exactly
        // 200 does nothing.
        if (endSpan - startSpan > 200) {
            workspace.onGesture(Workspace.GESTURE_SPREAD);
        } else if (startSpan - endSpan > 200) {
            workspace.onGesture(Workspace.GESTURE_PINCH);
        }
        super.onScaleEnd(detector);
    }
}

/*
 * Fling listener that puts the workspace in the gesture touch state for the length of a fling.
 * When the fling ends it reports a fling down or up if the end value moved more than 15 from the
 * start value.
 */
package com.so.launcher;

import com.so.launcher.gesture.FlingDetector;
import com.so.launcher.gesture.SimpleFlingListener;
import com.so.launcher.util.ActivityLauncher;

final class WorkspaceFlingGestureListener extends SimpleFlingListener {

    final Workspace workspace;

    private float startPosition;

    private float endPosition;

    WorkspaceFlingGestureListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final boolean onFlingBegin(FlingDetector event) {
        // TOUCH_STATE_GESTURE here and TOUCH_STATE_REST in onFlingEnd bracket the fling in the
        // workspace's touch state.
        workspace.touchState = Workspace.TOUCH_STATE_GESTURE;

        startPosition = event.getStartValue();
        return super.onFlingBegin(event);
    }

    @Override
    public final boolean handlesFling() {
        return true;
    }

    @Override
    public final void onFlingEnd(FlingDetector gesture) {
        workspace.touchState = Workspace.TOUCH_STATE_REST;

        endPosition = gesture.getEndValue();
        // A change of 15 or less either way fires nothing. Example: start 100 and end 120 is a
        // fling down, while end 90 fires nothing.
        if (endPosition - startPosition > 15) {
            workspace.onGesture(ActivityLauncher.GESTURE_FLING_DOWN);
        } else if (endPosition - startPosition < -15) {
            workspace.onGesture(ActivityLauncher.GESTURE_FLING_UP);
        }
        super.onFlingEnd(gesture);
    }
}

/*
 * Shove listener that puts the workspace in the gesture touch state for the length of a shove.
 * When the shove ends it reports a shove down or up if the end offset moved more than 200 from the
 * start offset.
 */
package com.so.launcher;

import com.so.launcher.gesture.ShoveDetector;
import com.so.launcher.gesture.SimpleShoveListener;
import com.so.launcher.util.ActivityLauncher;

final class WorkspaceShoveGestureListener extends SimpleShoveListener {

    final Workspace workspace;

    private float startPosition;

    private float endPosition;

    WorkspaceShoveGestureListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final boolean onShoveBegin(ShoveDetector event) {

        // TOUCH_STATE_GESTURE here and TOUCH_STATE_REST in onShoveEnd bracket the shove in the
        // workspace's touch state.
        workspace.touchState = Workspace.TOUCH_STATE_GESTURE;

        startPosition = event.getStartOffset();
        return super.onShoveBegin(event);
    }

    @Override
    public final boolean handlesShove() {
        return true;
    }

    @Override
    public final void onShoveEnd(ShoveDetector gesture) {

        workspace.touchState = Workspace.TOUCH_STATE_REST;

        endPosition = gesture.getEndOffset();
        // A change of 200 or less either way fires nothing. Example: start 100 and end 350 is a
        // shove down, while end -50 fires nothing.
        if (endPosition - startPosition > 200) {
            workspace.onGesture(ActivityLauncher.GESTURE_SHOVE_DOWN);
        } else if (endPosition - startPosition < -200) {
            workspace.onGesture(ActivityLauncher.GESTURE_SHOVE_UP);
        }

        super.onShoveEnd(gesture);

    }

}
